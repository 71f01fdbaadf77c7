/*
 * RongIM is the single entry point that ties the messaging client, the local message database and
 * the audio/video signalling client to the app's screens. Static init, which runs only in the main
 * process, builds RongContext, sets up RongIMClient with an app key and registers every message
 * item provider. After that, connect saves the token and installs the receive and connection
 * listeners. Most instance methods forward to RongIMClient and then post an event on RongContext's
 * event bus so that open screens can refresh. Outgoing messages pass through filterSendMessage,
 * which fills their extra JSON, before sending, and through filterSentMessage afterwards. The RTM
 * signalling client and the RTC engine are built from an app id that getSwToken fetches and stores
 * in shared preferences, so that fetch must come before setupAgoraEngine, setAutioInstance or any
 * login.
 */
package com.talrilia.imkit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.zalmevel.platform.xmpp.iq.SetEncrptyGroupIQ;
import com.talrilia.common.RLog;
import com.talrilia.common.SystemUtils;
import com.talrilia.eventbus.EventBus;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imageloader.core.assist.FailReason;
import com.talrilia.imageloader.core.listener.ImageLoadingListener;
import com.talrilia.imageloader.core.listener.ImageLoadingProgressListener;
import com.talrilia.imkit.activity.MiConversationListActivity;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.model.ConversationTypeFilter;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.Event.AddMemberToDiscussionEvent;
import com.talrilia.imkit.model.Event.ConnectEvent;
import com.talrilia.imkit.model.Event.ConversationNotificationEvent;
import com.talrilia.imkit.model.Event.ConversationRemoveEvent;
import com.talrilia.imkit.model.Event.ConversationTopEvent;
import com.talrilia.imkit.model.Event.ConversationUnreadEvent;
import com.talrilia.imkit.model.Event.CreateDiscussionEvent;
import com.talrilia.imkit.model.Event.MessageDeleteEvent;
import com.talrilia.imkit.model.Event.MessageDeleteEvent2;
import com.talrilia.imkit.model.Event.MessageSentStatusEvent;
import com.talrilia.imkit.model.Event.MessagesClearEvent;
import com.talrilia.imkit.model.Event.QuitDiscussionEvent;
import com.talrilia.imkit.model.Event.RemoveMemberFromDiscussionEvent;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.notification.MessageCounter;
import com.talrilia.imkit.notification.MessageNotificationManager;
import com.talrilia.imkit.userInfoCache.RongUserCacheListener;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.CustomShareMsgProvider;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.provider.BiDaNotificationMsgItemProvider;
import com.talrilia.imkit.widget.provider.CommonNotifyMsgItemProvider;
import com.talrilia.imkit.widget.provider.CustomShareNotifyMessageItemProvider;
import com.talrilia.imkit.widget.provider.DiscussionNotificationMessageItemProvider;
import com.talrilia.imkit.widget.provider.ESearchMessageItemProvider;
import com.talrilia.imkit.widget.provider.ExtendInputProvider;
import com.talrilia.imkit.widget.provider.ExtensionMessageProvider;
import com.talrilia.imkit.widget.provider.FileMessageItemProvider;
import com.talrilia.imkit.widget.provider.GifEmojiMessageItemProvider;
import com.talrilia.imkit.widget.provider.HistoryDividerMessageProvider;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;
import com.talrilia.imkit.widget.provider.ImageMessageItemProvider;
import com.talrilia.imkit.widget.provider.InfoNotificationMsgItemProvider;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.imkit.widget.provider.LinkMessageItemProvider;
import com.talrilia.imkit.widget.provider.LocationMessageItemProvider;
import com.talrilia.imkit.widget.provider.MarkdownMsgItemProvider;
import com.talrilia.imkit.widget.provider.NewRichContentMessageProvider;
import com.talrilia.imkit.widget.provider.NoticeMessageItemProvider;
import com.talrilia.imkit.widget.provider.ShakeMessageItemProvider;
import com.talrilia.imkit.widget.provider.ShareUserInfoCardMsgProvider;
import com.talrilia.imkit.widget.provider.SystemMessageItemProvider;
import com.talrilia.imkit.widget.provider.TextMessageItemProvider;
import com.talrilia.imkit.widget.provider.UniteMessageItemProvider;
import com.talrilia.imkit.widget.provider.UnknownMessageItemProvider;
import com.talrilia.imkit.widget.provider.VoIpMessageItemProvider;
import com.talrilia.imkit.widget.provider.VoiceMessageItemProvider;
import com.talrilia.imkit.widget.provider.VoteInfomationMsgProvider;
import com.talrilia.imkit.widget.provider.VoteMessageProvider;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.VoiceMessage;
import com.talrilia.push.RongPushClient;
import com.talrilia.voice.MeetingHelper;
import com.talrilia.voice.VoiceUtils;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.CreateDiscussionCallback;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.Node;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.task.TaskInfoManager;
import weaver.fw.com.util.DraftType;
import weaver.fw.com.util.LanguageUtil;

public class RongIM {
    private static final String TAG = RongIM.class.getSimpleName();
    /**
     * The singleton is created only by init(Context) in the main process, so getInstance returns
     * null before init and in any other process.
     */
    private static RongIM sRongIM;
    /**
     * Set by init; saveToken, getToken and several guards dereference it, so calling them before
     * init throws NullPointerException.
     */
    private static Context mContext;
    /**
     * Stays null until init succeeds. The subprocess guards below test it for null first, so
     * before init they fall through to the RongContext checks.
     */
    private static String mCurrentProcessName;
    /**
     * Plain flag with no logic of its own; it is only written through setisOuting and read through
     * isOuting.
     */
    private boolean isOuting;
    /**
     * Held in a static field, so an invitation set through one instance is visible through any
     * other; nothing in this class clears it.
     */
    private static RemoteInvitation remoteInvitation;// 邀请者

    /**
     * Replaced on each successful setAutioInstance call and read back through getmRtcEngine; it is
     * null until the first success.
     */
    private static RtcEngine mRtcEngine;
    /**
     * Created by setupAgoraEngine and set back to null by a successful logoutRtmClient; callers of
     * getmAgoraAPI must handle null.
     */
    private static RtmClient rtmClient;

    public void setisOuting(boolean value){
        isOuting = value;
    }

    public boolean isOuting(){
        return isOuting;
    }

    /**
     * Stores the token in its own private preferences file, "rc_token", apart from RongContext's
     * preferences, so disconnectionXmpp's clear of those preferences leaves it in place. commit
     * writes synchronously, so an immediate getToken sees the new value.
     */
    public static void saveToken(String token) {
        SharedPreferences.Editor sharedPreferences = mContext.getSharedPreferences("rc_token", Context.MODE_PRIVATE).edit();
        sharedPreferences.putString("token_value", token);
        sharedPreferences.commit();
    }

    /**
     * Returns an empty string, not null, when no token has been saved or after resetChatIdAndPwd.
     */
    public static String getToken() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("rc_token", Context.MODE_PRIVATE);
        return sharedPreferences.getString("token_value", "");
    }

    /**
     * Writes to RongContext's preferences rather than "rc_token". Before RongContext exists it
     * returns silently and nothing is saved.
     */
    private static void saveUdidAndUserId(String udid, String userId) {
        if (RongContext.getInstance() == null) {
            return;
        }
        SharedPreferences.Editor editor = RongContext.getInstance().sharedPreferences.edit();
        editor.putString("ryudid", udid);
        editor.putString("current_msg_userId", userId);
        editor.commit();
    }


    /**
     * Clears by writing empty strings rather than removing keys, so later reads get "" instead of
     * their defaults.
     */
    public static void resetChatIdAndPwd() {
        saveToken("");
        saveUdidAndUserId("", "");
    }

    /**
     * Only the process whose name equals the package name continues, so a push or service
     * subprocess never builds the singleton. The app key comes from RongContext if saved,
     * otherwise from the manifest meta-data RONG_CLOUD_APP_KEY; without either, init throws.
     */
    public static void init(Context context) {
        String curProcessName = SystemUtils.getCurProcessName(context);
        // Process check; other processes log a warning and return, which leaves sRongIM and
        // mContext null there.
        if (!context.getPackageName().equals(curProcessName)) {
            RLog.w(TAG, "Init. Current process : " + curProcessName);
            return;
        }
        RLog.i(TAG, "init : " + curProcessName);
        // The static fields are set before the provider registrations further down, because
        // registerMessageTemplate compares mCurrentProcessName with mContext's package name.
        mCurrentProcessName = curProcessName;
        mContext = context;
        // Each call makes a new instance, so calling init twice swaps the object that getInstance
        // returns.
        sRongIM = new RongIM();
        RongContext.init(context);
        MessageItemLongClickActionManager.getInstance().init();
        // Non-empty here when init(Context, String) saved a key first; in that case the manifest
        // lookup is skipped.
        String appKey = RongContext.getInstance().getAppKey();
        if (TextUtils.isEmpty(appKey)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null) {
                    appKey = appInfo.metaData.getString("RONG_CLOUD_APP_KEY");
                }
                // An empty or absent manifest entry ends init with IllegalArgumentException,
                // before RongIMClient is set up.
                if (TextUtils.isEmpty(appKey)) {
                    throw new IllegalArgumentException("can't find RONG_CLOUD_APP_KEY in AndroidManifest.xml.");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A missing package is turned into ExceptionInInitializerError, so init fails
                // loudly instead of continuing without a key.
                throw new ExceptionInInitializerError("can't find packageName!");
            }

        }
        // The client and the user cache both need the resolved key, so they are set up only after
        // the key is known.
        RongIMClient.init(context, appKey);
        RongUserInfoManager.init(appKey, new RongUserCacheListener());
        // Every built-in bubble renderer is registered through the guarded static method. The
        // guard passes here because mCurrentProcessName was just set to the package name.
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new LocationMessageItemProvider());
        registerMessageTemplate(new VoiceMessageItemProvider(context));
        registerMessageTemplate(new DiscussionNotificationMessageItemProvider());
        registerMessageTemplate(new InfoNotificationMsgItemProvider());
        registerMessageTemplate(new LinkMessageItemProvider());
        registerMessageTemplate(new UnknownMessageItemProvider());
        registerMessageTemplate(new ShakeMessageItemProvider());
        registerMessageTemplate(new FileMessageItemProvider());
        registerMessageTemplate(new NoticeMessageItemProvider());
        registerMessageTemplate(new CustomShareMsgProvider());
        registerMessageTemplate(new ShareUserInfoCardMsgProvider());
        registerMessageTemplate(new ExtensionMessageProvider());
        registerMessageTemplate(new VoteMessageProvider());
        registerMessageTemplate(new NewRichContentMessageProvider());
        registerMessageTemplate(new VoteInfomationMsgProvider());
        registerMessageTemplate(new SystemMessageItemProvider());
        registerMessageTemplate(new VoIpMessageItemProvider());
        registerMessageTemplate(new CommonNotifyMsgItemProvider());
        registerMessageTemplate(new UniteMessageItemProvider());
        registerMessageTemplate(new GifEmojiMessageItemProvider());
        registerMessageTemplate(new ESearchMessageItemProvider());
        registerMessageTemplate(new MarkdownMsgItemProvider());
        registerMessageTemplate(new CustomShareNotifyMessageItemProvider());
        registerMessageTemplate(new HistoryDividerMessageProvider());
        registerMessageTemplate(new BiDaNotificationMsgItemProvider());
    }

    /**
     * Runs the same main-process check, then saves the key into RongContext so that init(Context)
     * finds it and skips the manifest lookup. RongContext.init therefore runs twice on this path:
     * once here and once inside init(Context).
     */
    public static void init(Context context, String appKey) {

        String curProcessName = SystemUtils.getCurProcessName(context);
        if (!context.getPackageName().equals(curProcessName)) {
            RLog.w(TAG, "Init with appKey. Current process : " + curProcessName);
            return;
        }
        RLog.i(TAG, "init with appKey : " + curProcessName);
        RongContext.init(context);
        RongContext.getInstance().saveAppKey(appKey);
        init(context);
    }

    public static void initAudioVideo(Context context) {
        // The signalling client is set up before the RTC engine; each step does nothing when no
        // SWappId has been stored yet.
        setupAgoraEngine();
        setupAudio(context);
    }

    // 初始化音视频引擎
    private static void setupAudio(Context context) {
        // The context argument is not used; the engine is built from RongContext, and the return
        // value is dropped here but kept in mRtcEngine.
        setAutioInstance();
    }

    /**
     * Builds the RTM signalling client from the app id that getSwToken saved as SWappId. With no
     * stored id it does nothing. Any exception is logged and rethrown as RuntimeException, which
     * can end the calling thread.
     */
    public static void setupAgoraEngine() {
        try {
            LogUtils.showErrorLog("TTTTTTTTTTT", "setupAgoraEngine");
            String strAppId = RongContext.getInstance().sharedPreferences.getString("SWappId", "");
            if (!"".equals(strAppId)) {
                String appId = strAppId;
                // Releases any earlier client before creating a new one, so repeated calls leave
                // only one live client.
                if (rtmClient != null) {
                    rtmClient.release();
                    rtmClient = null;
                }
                rtmClient = RtmClient.createInstance(RongContext.getInstance(), appId, new RtmClientListener() {
                    @Override
                    public void onConnectionStateChanged(int state, int i1) {
                        LogUtils.showErrorLog("sw", "onConnectionStateChanged" + state);
                        // Every state change is saved as an int under SWRtmLoginStatus, which
                        // getRtmLoginStatus reads back.
                        RongContext.getInstance().sharedPreferences.edit().putInt("SWRtmLoginStatus", state).commit();
                    }

                    @Override
                    public void onMessageReceived(RtmMessage rtmMessage, String s) {
                        String message = rtmMessage.getText();
                        LogUtils.showErrorLog("sw", "onMessageReceived收到点对点消息：" + message);
                        if (s.contains("_pc")) {
                            s = s.replace("_pc", "");
                        }
                        // The response tag defaults to "inviteCancel" and becomes "changeMeeting"
                        // when the text contains "Meeting"; in that case MeetingHelper is told
                        // about the sender first.
                        String invocationResponse = "inviteCancel";
                        if (message.contains("Meeting")) {
                            invocationResponse = "changeMeeting";
                            MeetingHelper.changeMeetingBefore(s);
                        }
                        Intent intent = new Intent("Receive_signling_callback_Tag");
                        intent.putExtra("account", s);
                        intent.putExtra("message", invocationResponse);
                        intent.putExtra("msg", message);
                        // The broadcast carries the cleaned account, the response tag and the raw
                        // text. It is sent with the app's own ".permission.broadcast" permission,
                        // so only receivers holding it get it.
                        mContext.sendBroadcast(intent, mContext.getPackageName() + ".permission.broadcast");
                    }
                    @Override
                    public void onTokenExpired() {
                        LogUtils.showErrorLog("sw", "onTokenExpired token失效，刷新token");

                    }

                    @Override
                    public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

                    }

                    @Override
                    public void onTokenPrivilegeWillExpire() {

                    }
                });
                LogUtils.showErrorLog("sw", "sw信令初始化成功");
                // Log filtering is set right after creation, and only when a client was actually
                // created.
                if ( null != rtmClient) {
                    rtmClient.setLogFilter(0);
                }
            }
        } catch (Exception e) {
            LogUtils.showErrorLog("sw", "信令初始化异常" + Log.getStackTraceString(e));
            // The rethrow wraps the whole stack trace, so a failed SDK setup surfaces as a crash
            // instead of a silent null client.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    public static void getAudioVideoInsatnce() {
    }

    /**
     * Returns the current signalling client, which is null before setupAgoraEngine succeeds or
     * after logoutRtmClient.
     */
    public RtmClient getmAgoraAPI() {
        return rtmClient;
    }

    /**
     * Returns null instead of throwing when no client exists, so callers must null-check the
     * result.
     */
    public RtmCallManager getRtmCallManager() {
        if (null != rtmClient) {
            return rtmClient.getRtmCallManager();
        }
        return  null;
    }

    /**
     * Calls logout on the current client without a null check, so there must be a client. Only on
     * success is the client released and are the four signalling keys reset; on failure the client
     * and the preferences stay as they were.
     */
    public void logoutRtmClient(){
        getmAgoraAPI().logout(new ResultCallback<Void>(){

            @Override
            public void onSuccess(Void v) {
                getmAgoraAPI().release();
                // The static field is cleared together with the release, so later getmAgoraAPI
                // calls see null instead of a released client.
                rtmClient = null;
                // Each key is committed on its own; clearing SWappId stops setupAgoraEngine and
                // setAutioInstance until getSwToken fetches a new id.
                RongContext.getInstance().sharedPreferences.edit().putString("SWappId", "").commit();
                // Login status goes back to 1, the same default that getRtmLoginStatus uses when
                // nothing is stored.
                RongContext.getInstance().sharedPreferences.edit().putInt("SWRtmLoginStatus", 1).commit();
                RongContext.getInstance().sharedPreferences.edit().putString("signaling_token", "").commit();
                RongContext.getInstance().sharedPreferences.edit().putBoolean("SWRtmLogin", false).commit();

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }
    public void setRemoteInvitation(RemoteInvitation invitation) {
        // Overwrites any earlier invitation; only the latest is kept.
        remoteInvitation = invitation;
        LogUtils.showErrorLog("--onReceive--","setRemoteInvitation");

    }

    public RemoteInvitation getRemoteInvitation() {
        return remoteInvitation;
    }

    public int getRtmLoginStatus(){
        // Returns the last state saved by onConnectionStateChanged, or 1 when none has been saved.
        return RongContext.getInstance().sharedPreferences.getInt("SWRtmLoginStatus", 1);
    }

    private static void setupVideo(Context context) {
    }

    public  RtmClient getRtmClient(){
        return rtmClient;
    }

    /**
     * Creates the RTC engine from the stored SWappId, sets it as broadcaster with audio and video
     * on, and writes a log file when external storage is mounted. Returns the engine, or null when
     * there is no id or creation throws.
     */
    public static RtcEngine setAutioInstance() {
        String strsw = RongContext.getInstance().sharedPreferences.getString("SWappId", "");
        try {
            if (!"".equals(strsw)) {
                String appId = strsw;
                try {
                    // The config takes RongContext as its context, so the engine does not depend
                    // on the caller's lifetime.
                    RtcEngineConfig config = new RtcEngineConfig();
                    config.mContext = RongContext.getInstance();
                    config.mAppId = appId;
                    // Most handler callbacks only log; none of them change state in this class.
                    config.mEventHandler = new IRtcEngineEventHandler() {
                        @Override
                        public void onUserJoined(int uid, int elapsed) {
                            super.onUserJoined(uid, elapsed);
                            LogUtils.showErrorLog("sw", "onUserJoined:111");
                        }

                        @Override
                        public void onUserOffline(int uid, int reason) {
                            LogUtils.showErrorLog("sw", "onUserJoined:111");
                        }

                        @Override
                        public void onUserMuteAudio(int uid, boolean muted) {
                            LogUtils.showErrorLog("sw", "onUserJoined:111");
                        }

                        @Override
                        public void onUserMuteVideo(int uid, boolean muted) {
                            super.onUserMuteVideo(uid, muted);
                        }

                    };

                    // Assigned to the static field before the role and media settings, so
                    // getmRtcEngine returns this engine even if a later step throws.
                    mRtcEngine = RtcEngine.create(config);
                    mRtcEngine.setClientRole(com.zalmevel.platform.util.Constants.CLIENT_ROLE_BROADCASTER);
                    mRtcEngine.enableAudio();
                    mRtcEngine.enableVideo();
                    // 日志文件存储路径，建议用Environment.getExternalStorageDirectory()
                    String sdRoot = Environment.getExternalStorageDirectory().getPath();
                    // 日志保存路径
                    String finalpath = sdRoot + File.separator + "weaverlogcat7/videoLog" + File.separator;
                    // Each engine setup gets a file named from the current time, such as videoLog
                    // followed by year-month-day-hour-minute-second and ".log", so runs do not
                    // overwrite each other.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    String datetime = simpleDateFormat.format(new Date());
                    // Logging to a file happens only when storage is mounted; otherwise the engine
                    // keeps its default log settings.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File file = new File(finalpath);
                        // Creates the directory tree on first use; mkdirs also makes missing
                        // parent directories.
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String fileName = "videoLog"+ datetime +".log";
                        mRtcEngine.setLogFilter(15);
                        mRtcEngine.setLogFile(finalpath + fileName);
                    }

                    LogUtils.showErrorLog("sw", "sw视频初始化成功");
                    return mRtcEngine;

                }catch (Exception e){
                    e.printStackTrace();
                    LogUtils.showErrorLog("sw", "sw视频初始化失败");
                }
            }
        } catch (Exception e) {
            LogUtils.showErrorLog("sw", "sw音频初始化异常" + Log.getStackTraceString(e));
            e.printStackTrace();

        }
        // Reached when SWappId is empty or engine creation threw; mRtcEngine keeps any earlier
        // engine in those cases.
        return null;
    }

    public RtcEngine getmRtcEngine() {
        return mRtcEngine;
    }

    /**
     * 获取信令token与appid
     * @param url
     */
    public static void getSwToken(final String url, boolean isRenewToken, Activity activity){
        // Nothing happens unless the server config enables video and
        // VoiceUtils.isOwnVideoMeetingIm is false. Otherwise an AsyncTask fetches the signalling
        // app id and token in the background, then on the main thread either renews the token or
        // rebuilds the client and logs in.
        if (!WeaverApplication.application.configInfo.enable_video){
            return;
        }
        LogUtils.showErrorLog("TTTTTTTTTTT", "VoiceUtils.isOwnVideoMeetingIm:" + VoiceUtils.isOwnVideoMeetingIm);
        if (VoiceUtils.isOwnVideoMeetingIm){
            return;
        }
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String murl;
                // The base URL is the url argument when non-empty, else the current service URL.
                // The next check overrides that: when the service URL is empty the url argument is
                // used as given, so base "X" gives "X/api/video/getrtmtoken".
                if (StringUtil.isNotEmpty(url)){
                    murl = url + "/api/video/getrtmtoken";
                }else {
                    murl = RongContext.getInstance().getCurrentServiceUrl() + "/api/video/getrtmtoken";
                }
                if (RongContext.getInstance().getCurrentServiceUrl() == null || "".equals(RongContext.getInstance().getCurrentServiceUrl())){
                    murl = url + "/api/video/getrtmtoken";
                }
                // A network or parse error is only printed; object stays null and is still passed
                // to the JSON helper below.
                JSONObject object = null;
                try {
                    object = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJsonWithSingleHttpClient(murl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String appId = ActivityUtil.getDataFromJson(object, "appid");
                LogUtils.showErrorLog("agora","appId:"+appId);
                String signaling_token = ActivityUtil.getDataFromJson(object, "rtm_token");
                // Only non-empty values overwrite the stored ones, so a failed fetch keeps the
                // previous app id and token.
                if (StringUtil.isNotEmpty(appId)){
                    RongContext.getInstance().sharedPreferences.edit().putString("SWappId", appId).commit();
                }
                if (StringUtil.isNotEmpty(signaling_token)){
                    RongContext.getInstance().sharedPreferences.edit().putString("signaling_token", signaling_token).commit();
                }
                // The value returned here reaches onPostExecute, but both branches there read the
                // token back from preferences instead.
                return signaling_token;
            }

            @Override
            protected void onPostExecute(String signaling_token) {
                super.onPostExecute(signaling_token);
                try {
                    // Renewal requires an existing client; if getmAgoraAPI is null, the call
                    // throws and the outer catch only prints it.
                    if (isRenewToken){
                        LogUtils.showErrorLog("--onReceive--","11111111");
                        RongIM.getInstance().getmAgoraAPI().renewToken(RongContext.getInstance().sharedPreferences.getString("signaling_token",""), new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void v) {
                                LogUtils.showErrorLog("sw","sw信令token刷新成功");
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                LogUtils.showErrorLog("sw","sw信令token刷新失败");
                            }
                        });
                    }else {
                        LogUtils.showErrorLog("--onReceive--","222222");
                        LogUtils.showErrorLog("sw", "sw信令setupAgoraEngine");
                        LogUtils.showErrorLog("TTTTTTTTTTT", "getSwToken");
                        // The client is rebuilt from the freshly stored app id. The thread then
                        // sleeps one second before logging in; onPostExecute runs on the main
                        // thread, so that thread is blocked for that second.
                        setupAgoraEngine();
                        Thread.sleep(1000);
                        if (RongIM.getInstance().getmAgoraAPI() != null) {
                            // Login uses the stored token and VoiceUtils' user id, and is skipped
                            // when setupAgoraEngine created no client.
                            RongIM.getInstance().getmAgoraAPI().login(RongContext.getInstance().sharedPreferences.getString("signaling_token",""), VoiceUtils.getMyUserId(), new ResultCallback<Void>() {
                                @Override
                                public void onSuccess(Void v) {
                                    LogUtils.showErrorLog("--onReceive--","sw信令登录成功");

                                    LogUtils.showErrorLog("sw", "sw信令登录成功");
                                    // Success marks SWRtmLogin true and then hands the activity to
                                    // VoiceUtils.onSinlingCallback.
                                    RongContext.getInstance().sharedPreferences.edit().putBoolean("SWRtmLogin", true).commit();
                                    VoiceUtils.onSinlingCallback(activity);
                                }

                                @Override
                                public void onFailure(ErrorInfo errorInfo) {
                                    // Failures are ignored when video has been turned off or the
                                    // user flagged isLogOut since the request started; an
                                    // exception while reading those settings is also treated as a
                                    // reason to stop.
                                    boolean isLogOut;
                                    try {
                                        if (!WeaverApplication.application.configInfo.enable_video) {
                                            return;
                                        }
                                        isLogOut = WeaverApplication.mPref.getBoolean("isLogOut",false);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        return;
                                    }
                                    if(isLogOut)
                                        return;
                                    LogUtils.showErrorLog("sw", "sw信令登录失败：" + errorInfo.getErrorDescription()  + errorInfo.getErrorCode());
                                    // A failure that means the user is already logged in (that
                                    // description or code 8) is stored as logged in. Any other
                                    // failure clears the token, so the next loginSWSigning fetches
                                    // a new one through getSwToken.
                                    if ("LOGIN_ERR_ALREADY_LOGGED_IN".equals(errorInfo.getErrorDescription()) || 8 == errorInfo.getErrorCode()){
                                        RongContext.getInstance().sharedPreferences.edit().putBoolean("SWRtmLogin", true).commit();
                                    }else {
                                        RongContext.getInstance().sharedPreferences.edit().putString("signaling_token", "").commit();
                                        RongContext.getInstance().sharedPreferences.edit().putBoolean("SWRtmLogin", false).commit();
                                    }
                                }
                            });
                        }
                        LogUtils.showErrorLog("sw", "sw信令setupAgoraEngine结束");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        task.execute();
    }

    /**
     * Does nothing without a user id or a signalling client. With a stored token it logs in
     * directly; with an empty token it calls getSwToken(null, false, ...), which fetches a token
     * and then logs in.
     */
    public static void loginSWSigning(Activity context) {
        if (StringUtil.isNotEmpty(VoiceUtils.getMyUserId())){
            LogUtils.showErrorLog("sw","信令未登录，开始登录");
            if (RongIM.getInstance() != null && RongIM.getInstance().getmAgoraAPI() != null){
                String token = RongContext.getInstance().sharedPreferences.getString("signaling_token","");
                if (StringUtil.isNotEmpty(token)){
                    try {
                        RongIM.getInstance().getmAgoraAPI().login(token, VoiceUtils.getMyUserId(), new ResultCallback<Void>() {
                            @Override
                            public void onSuccess(Void v) {
                                LogUtils.showErrorLog("sw", "sw信令登录成功");
                                VoiceUtils.stopNotice();
                                VoiceUtils.onSinlingCallback(context);
                            }

                            @Override
                            public void onFailure(ErrorInfo errorInfo) {
                                LogUtils.showErrorLog("sw", "sw信令登录失败：" + errorInfo.getErrorDescription() + "___errorcode:" +errorInfo.getErrorCode());
                                // An already-logged-in result keeps the stored token and login
                                // flag unchanged.
                                if ("LOGIN_ERR_ALREADY_LOGGED_IN".equals(errorInfo.getErrorDescription()) || 8 == errorInfo.getErrorCode()){
                                    return;
                                }
                                // Clearing the token sends the next call down the getSwToken
                                // branch instead of retrying the same token.
                                RongContext.getInstance().sharedPreferences.edit().putString("signaling_token", "").commit();
                                RongContext.getInstance().sharedPreferences.edit().putBoolean("SWRtmLogin", false).commit();
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    getSwToken(null, false, context);
                }
            }
        }
    }

    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        // The subprocess guard only applies once init has recorded a process name; before that,
        // the RongContext check below catches the call.
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }
        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerMessageType RongCloud SDK not init");
            return;
        }
        try {
            // Registration failures are printed and swallowed, so an unregistered type only shows
            // up later when such a message is parsed.
            RongIMClient.registerMessageType(messageContentClass);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送米聊消息广播
     *
     * @param context
     * @param message
     */
    public void sendMiMessageBroadcast(Context context, Message message) {
        // The message travels only through LocalBroadcastManager, so only receivers added with
        // registerMiMessageListener inside this app get it.
        Intent intent = new Intent("mi_liao_message");
        intent.putExtra("miliao_message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 注册米聊消息接收器
     *
     * @param context
     * @param receiver
     */
    public void registerMiMessageListener(Context context, BroadcastReceiver receiver) {
        // The filter matches the same "mi_liao_message" action that sendMiMessageBroadcast uses.
        IntentFilter intentFilter = new IntentFilter("mi_liao_message");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * 注销米聊消息接收器
     *
     * @param context
     * @param receiver
     */
    public void unregisterMiMessageListener(Context context, BroadcastReceiver receiver) {
        // A null receiver is ignored, and an error such as unregistering a receiver twice is
        // printed instead of thrown.
        if (receiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same guard as registerMessageType. Registration is skipped silently before RongContext
     * exists, so providers added before init never take effect.
     */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }
        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerMessageTemplate RongCloud SDK not init");
            return;
        }
        RongContext.getInstance().registerMessageTemplate(provider);
    }


    public void setCurrentUserInfo(UserInfo userInfo) {
        // setMessageAttachedUserInfo reads this stored user first, before falling back to the user
        // cache.
        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerMessageTemplate RongCloud SDK not init");
            return;
        }
        RongContext.getInstance().setCurrentUserInfo(userInfo);
    }

    // 清理消息相关缓存与数据并断开连接
    public void disconnectionXmpp() {

        // Teardown order: failed messages, in-memory caches, preferences, input extensions, user
        // data, red packet settings, push, XMPP connection, message database, a pause, and finally
        // logout. Most steps catch their own exceptions, so one failure does not stop the later
        // steps.
        try {
            MessageDatabaseManager.getInstance().clearAllFailedMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This app-level cache is cleared even when RongContext was never created.
        WeaverApplication.application.AUTH_USER_CACHE.clear();
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().clearTimerData();
            // The flag is set to true, and the conversation adapter, conversation cache,
            // message-id cache and withdraw cache are emptied, each only when it exists.
            RongContext.getInstance().shouldUpDataAtMessageCache = true;
            if (RongContext.getInstance().getConversationListAdapter() != null)
                RongContext.getInstance().getConversationListAdapter().clear();
            if (RongContext.getInstance().conversationCacheData != null)
                RongContext.getInstance().conversationCacheData.clear();
            if (RongContext.getInstance().CacheMessageId != null)
                RongContext.getInstance().CacheMessageId.clear();
            try {
                RongContext.getInstance().withdrawCache.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clears every key in RongContext's preferences, including SWappId, signaling_token,
            // ryudid and current_msg_userId. Signalling setup therefore does nothing until
            // getSwToken stores a new app id.
            RongContext.getInstance().sharedPreferences.edit().clear().commit();
           try {
               //移除扩展输入栏
               RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.PRIVATE, ExtendInputProvider.class);
               RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.DISCUSSION, ExtendInputProvider.class);
           }catch (Exception e){
               e.printStackTrace();
           }

        }

        MessageUtils.clearUserInfoData();
        
        // Both red packet values go back to null so the next user starts without them.
        Constants.redPacketToken = null;
        Constants.enableRedPacket = null;
        //解绑pusId
        try {
            // Push unregistration is started, but its result is ignored, because both callbacks
            // are empty.
            XmppClient.getInstance().unRegisterPush(new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String mode, Object attr) {

                }

                @Override
                public void onFailed(String mode, Object attr) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The XMPP connection is closed before the database reset, so no incoming message is
            // written while the database is torn down.
            XmppConnection.closeConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RongIM_DBHelper.resetMessageDB();
        try {
            // The calling thread pauses for 1500 ms between the database reset and logout.
            Thread.sleep(1500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (RongIM.getInstance() != null) {
                // Logout also clears the message counter cache; see logout below.
                RongIM.getInstance().logout();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void startMiConversationListActivity(Activity activity,String server,String unreadCount) {
        // Both extras are passed as strings, including the unread count.
        Intent conversationListIntent = new Intent(activity, MiConversationListActivity.class);
        conversationListIntent.putExtra("server",server);
        conversationListIntent.putExtra("unreadCount", unreadCount);
        activity.startActivity(conversationListIntent);
    }

    /**
     * Returns null in a subprocess and throws when RongContext was never created. Otherwise it
     * saves the token, installs the listeners and starts the connection, then returns the
     * singleton at once, before the connection result arrives.
     */
    public static RongIM connect(String token, ConnectCallback callback) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            LogUtils.showErrorLog("Uri123", "RONG_SDK Rong SDK should not be initialized at subprocess");
            return null;
        }

        if (RongContext.getInstance() == null) {
            LogUtils.showErrorLog("Uri123", "RongCloud SDK not init");
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }
        // The token is saved before connecting, so getToken returns it even if the connection
        // later fails.
        saveToken(token);
        // Listeners are installed before connect so that messages arriving right after the
        // connection are not missed.
        initData();
        RongIMClient.connect(token, new ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // Each result is passed on only when the caller gave a callback.
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }

            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onSuccess(s);
                    LogUtils.showErrorLog("Uri123", "RongIMClient.connect callback.onSuccess");
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
                // Posted after the caller's callback and even when there is none, so screens learn
                // about a failed connection through the event bus.
                RongContext.getInstance().getEventBus().post(ConnectEvent.obtain(false));
            }
        });
        return sRongIM;
    }

    private static void initData() {
        // Return value: true when the app's listener handled the message or the current user sent
        // it; false when a notification was raised or the tag is not counted or persisted. Only
        // when the app's listener returns false, the flag equals ISCOUNTED or ISPERSISTED, and
        // someone else sent the message is a notification shown.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {

                boolean hasPackage;
                // sMessageListener is read on every message, so a listener set after connect still
                // takes effect.
                if (sMessageListener == null) {
                    hasPackage = false;
                } else {
                    hasPackage = sMessageListener.onReceived(message, left);
                }

                // A content class without MessageTag gives a null tag and takes the last branch,
                // returning false.
                Class<? extends MessageContent> msgClass = message.getContent().getClass();
                MessageTag msgTag = msgClass.getAnnotation(MessageTag.class);
                if (msgTag != null && (msgTag.flag() == MessageTag.ISCOUNTED || msgTag.flag() == MessageTag.ISPERSISTED)) {
                    if (!hasPackage) {
                        // Messages sent by the current user, for example from another device, are
                        // never turned into notifications.
                        if (message.getSenderUserId().equals(sRongIM.getCurrentUserId())) {
                            return true;
                        }

                        MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), message, left);

                        return false;
                    } else {

                        return true;
                    }
                } else {
                    return false;
                }
            }
        });
        // The internal listener forwards to any app listener and also posts the status on the
        // event bus.
        RongIMClient.setConnectionStatusListener(mConnectionStatusListener);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        // Stored statically and called first by the listener that initData installs; see that
        // method for how its return value is used.
        RLog.i(TAG, "RongIM setOnReceiveMessageListener");
        sMessageListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        // Installs the internal listener again and then saves the app listener, which the internal
        // one calls before posting on the event bus.
        RongIMClient.setConnectionStatusListener(mConnectionStatusListener);
        sConnectionStatusListener = listener;
    }

    @Deprecated
    public void disconnect(boolean receivePush) {
        RongIMClient.getInstance().disconnect(receivePush);
    }

    public void logout() {
        // The client logs out first; the counter cache is cleared only when RongContext and its
        // counter logic exist.
        RongIMClient.getInstance().logout();

        if (RongContext.getInstance() != null && RongContext.getInstance().getMessageCounterLogic() != null) {
            RongContext.getInstance().getMessageCounterLogic().clearCache();
        }
    }

    public static void setLocationProvider(LocationProvider provider) {
        // Ignored before RongContext exists, so the provider must be set after init.
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().setLocationProvider(provider);
        }
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    public static RongIM getInstance() {
        // Null before init(Context) runs in the main process, and always null in other processes.
        return sRongIM;
    }


    /**
     * Package-private static holders, set by the two static setters and read by the listeners
     * defined here.
     */
    static RongIMClient.OnReceiveMessageListener sMessageListener;
    static RongIMClient.ConnectionStatusListener sConnectionStatusListener;

    /**
     * A null status is dropped. Otherwise the app listener runs first, then the status object
     * itself is posted on the event bus for any subscriber.
     */
    private static RongIMClient.ConnectionStatusListener mConnectionStatusListener = new RongIMClient.ConnectionStatusListener() {
        @Override
        public void onChanged(ConnectionStatusListener.ConnectionStatus st) {
            if (st == null) {
                return;
            }

            RLog.d(TAG, "ConnectionStatusListener onChanged : " + st.toString());

            if (sConnectionStatusListener != null) {
                sConnectionStatusListener.onChanged(st);
            }
            RongContext.getInstance().getEventBus().post(st);
        }
    };

    /**
     * The ids must be stored before the database is opened; the database is opened per user id.
     */
    public void setMessageConfig(final String udid, final String userId) {
        saveUdidAndUserId(udid, userId);
        initMessageDataBase(userId);
    }


    private void initMessageDataBase(final String userId) {
        // The database is chosen by user id plus a form of the server address, so the same user on
        // two servers gets separate stores. Every step runs inside a catch that only prints
        // errors.
        String address = null;
        try {
            address = WeaverApplication.application.getServerAddressNoEmp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String add;
            // The address goes through the helper, then "https" is removed before "http"; the
            // other order would leave a stray "s" from every "https".
            if (StringUtil.isNotEmpty(address))
                add = ActivityUtil.getEnglishOrNomberForString(address).replace("https", "").replace("http", "");
            else
                add = null;
            // When no server address is known, add is null and only the user id selects the
            // database.
            RongUserInfoManager.connectDB(RongContext.getInstance(), userId, add);
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_MESSAGE_ID();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_CONVERSATION();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_GROUP();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_MESSAGE();
            String branD = Build.BRAND;
            // The extra message-table index is built only for devices whose brand starts with
            // "Nokia" or "nokia".
            if (StringUtil.isNotEmpty(branD) && (branD.startsWith("Nokia") || branD.startsWith("nokia")))
                RongIM_DBHelper.getRongIM_DBHelper().createMessageTableIndex();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_MEMBER();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_SESSION();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_USER();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_SYNC();
            // Returns true only when the version table is new, so the version row is inserted once
            // per database, not on every open.
            boolean isCreate = RongIM_DBHelper.getRongIM_DBHelper().createRCT_VERSION();
            if (isCreate) {
                SQLiteDatabase db = RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase();
                db.beginTransaction();
                // create_time is worked out by SQLite as Unix seconds times 1000, giving
                // milliseconds.
                String sql = "INSERT INTO RCT_VERSION(" + "database_version,sdk_version,create_time"
                        + ") VALUES (" + "'1.2000'" + ",'2000',"
                        + "cast(strftime('%s','now') as INTEGER)*1000)";
                db.execSQL(sql);
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到会话列表页面
     */
    @Deprecated
    public void startConversationList(Context context) {

        if (context == null) {
            throw new IllegalArgumentException();
        }
        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon().appendPath("conversationlist").build();
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到会话列表页面
     */
    public void startConversationList(Context context, Map<String, Boolean> supportedList) {

        // Like the deprecated variant, but each map entry becomes a query flag; {"private": true}
        // gives "?private=true", while other values give "false".
        if (context == null) {
            throw new IllegalArgumentException();
        }
        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversationlist")
                .build();
        if (supportedList != null && supportedList.size() > 0) {
            Uri.Builder builder = uri.buildUpon();
            Iterator<String> it = supportedList.keySet().iterator();
            while (it.hasNext()) {
                String name = it.next();
                builder.appendQueryParameter(name, supportedList.get(name) ? "true" : "false");
            }
            uri = builder.build();
        }
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * 跳转到单一会话类型会话列表页面
     *
     * @param context context
     * @param type    单一会话的 type
     */
    public void startSubConversationList(Context context, Conversation.ConversationType type) {
        // Unlike the list methods, this sends an implicit VIEW intent with no class set, so the
        // activity that opens depends on which one declares a matching intent filter for the URI.
        if (context == null) {
            throw new IllegalArgumentException();
        }
        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }
        // The type's name becomes the "type" query parameter for the sub-list screen.
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                .buildUpon().appendPath("subconversationlist")
                .appendQueryParameter("type", type.getName())
                .build();
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        // Listener setters are skipped in subprocesses; this one also logs and returns before
        // RongContext exists.
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }
        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "RongIM RongCloud hasn't been init!!!!");
            return;
        }
        RongContext.getInstance().setConversationBehaviorListener(listener);
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        // Only the subprocess guard runs here; the RongContext check found in the sibling setter
        // is not repeated.
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }
        RongContext.getInstance().setConversationListBehaviorListener(listener);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        // An empty target id throws before any other work. The online-status lookup and the launch
        // are wrapped so that their errors are printed instead of reaching the caller.
        if (context == null || TextUtils.isEmpty(targetUserId)) {
            throw new IllegalArgumentException();
        }
        try {
            // Without RongContext the user sees a short toast and no screen opens.
            if (RongContext.getInstance() == null) {
                Toast.makeText(context, "消息未启用", Toast.LENGTH_SHORT).show();
                return;
            }


            try {
                // Ids starting with "s_" or "a_" skip the trimming and the status lookup below.
                if (!targetUserId.startsWith("s_") && !targetUserId.startsWith("a_")) {
                    try {
                        // The pipe is escaped because split takes a regex. An id with three or
                        // more segments loses its last one, so "u1|srv|x" becomes "u1|srv".
                        if (targetUserId.split("\\|").length > 2) {
                            int endOfGroup = targetUserId.lastIndexOf("|");
                            targetUserId = targetUserId.substring(0, endOfGroup);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    List<String> userIds = new ArrayList<>();
                    userIds.add(targetUserId);
                    // The online status is requested only when the global online_state switch is
                    // on.
                    if (Constants.online_state) {
                        MessageUtils.getUserOnlineStatus(userIds);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The trimmed id, not the original argument, becomes the targetId of the conversation
            // URI.
            Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                    .buildUpon()
                    .appendPath("conversation")
                    .appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetUserId)
                    .appendQueryParameter("title", title)
                    .build();

            Intent intent = new Intent();
            intent.setData(uri);
            intent.setClass(context, ConversationActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        // A null type also throws here, unlike startPrivateChat, which fixes the type to PRIVATE.
        if (context == null || TextUtils.isEmpty(targetId) || type == null) {
            throw new IllegalArgumentException();
        }

        // The URI authority comes from processName instead of packageName as in the other launch
        // methods.
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName)
                .buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();

        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, ConversationActivity.class);
        // NEW_TASK lets a non-activity context, such as the application context, start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startEncrptyConversation(Context context, Conversation.ConversationType type, String targetId, String title, String encrpty_realTarget_Id) {
        if (context == null || TextUtils.isEmpty(targetId) || type == null) {
            throw new IllegalArgumentException();
        }

        // Same as startConversation plus the encrpty_realTarget_Id query parameter that the
        // conversation screen can read.
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName)
                .buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .appendQueryParameter("encrpty_realTarget_Id", encrpty_realTarget_Id)
                .build();

        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, ConversationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startConversationForAt(Context context, String targetId, String title, boolean isAtMessage, int unreadCount) {
        if (context == null || TextUtils.isEmpty(targetId)) {
            throw new IllegalArgumentException();
        }

        // The discussion screen is opened with isAtStyle as "true" or "false" and the unread count
        // as text, for example 5 gives "5".
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName)
                .buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .appendQueryParameter("isAtStyle", String.valueOf(isAtMessage))
                .appendQueryParameter("unreadCount", "" + unreadCount)
                .build();

        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, ConversationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void createDiscussionChat(final Context context, final List<String> userIds, final String title) {
        // An empty or null member list throws before any request. On success the new discussion
        // opens; a failure is only logged, and the caller gets no signal.
        if (context == null || userIds == null || userIds.size() == 0) {
            throw new IllegalArgumentException();
        }

        RongIMClient.getInstance().createDiscussion(title, null, userIds, new CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                // Members are joined with commas and the delimiter is sent too, so ["u1","u2"]
                // gives targetIds "u1,u2" with delimiter ",".
                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                        .buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                        .appendQueryParameter("targetIds", TextUtils.join(",", userIds))
                        .appendQueryParameter("delimiter", ",")
                        .appendQueryParameter("targetId", discussionId)
                        .appendQueryParameter("title", title)
                        .build();
                Intent intent = new Intent();
                intent.setData(uri);
                intent.setClass(context, ConversationActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void onError(ErrorCode e) {
                RLog.d(TAG, "createDiscussionChat createDiscussion not success." + e);
            }

        });

    }

    public void createDiscussionChat(final Context context, List<String> userIds, String name, String extra, final RongIMClient.CreateDiscussionCallback callback) {
        if (context == null || userIds == null || userIds.size() == 0) {
            throw new IllegalArgumentException();
        }

        // The screen is started before the caller's callback runs, so the callback cannot stop the
        // launch.
        RongIMClient.getInstance().createDiscussion(name, extra, userIds, new CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                        .buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                        .appendQueryParameter("targetIds", TextUtils.join(",", userIds))
                        .appendQueryParameter("delimiter", ",")
                        .appendQueryParameter("targetId", discussionId)
                        .appendQueryParameter("title", name)
                        .build();
                Intent intent = new Intent();
                intent.setData(uri);
                intent.setClass(context, ConversationActivity.class);
                context.startActivity(intent);
                if (callback != null) {
                    callback.onSuccess(discussionId);
                }
            }

            @Override
            public void onError(ErrorCode e) {
                RLog.d(TAG, "createDiscussionChat createDiscussion not success." + e);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void createDiscussionChat(final Context context, final List<String> userIds, final String discussionId, final String name, String extra, String extraInfo, String targetId, SetEncrptyGroupIQ.GroupEncrptyType type, final RongIMClient.CreateDiscussionCallback callback) {
        if (context == null || userIds == null || userIds.size() == 0) {
            throw new IllegalArgumentException();
        }
        // The server-returned id given to onSuccess shadows the discussionId argument, so the
        // screen and the callback get the id the server confirmed.
        RongIMClient.getInstance().createDiscussion(discussionId, name, extra, userIds, extraInfo, targetId, type, new CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                        .buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                        .appendQueryParameter("targetIds", TextUtils.join(",", userIds))
                        .appendQueryParameter("delimiter", ",")
                        .appendQueryParameter("targetId", discussionId)
                        .appendQueryParameter("title", name)
                        .build();
                Intent intent = new Intent();
                intent.setData(uri);
                intent.setClass(context, ConversationActivity.class);
                context.startActivity(intent);
                if (callback != null) {
                    callback.onSuccess(discussionId);
                }
            }

            @Override
            public void onError(ErrorCode e) {
                RLog.d(TAG, "createDiscussionChat createDiscussion not success." + e);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void createDiscussionChat(final boolean isOpen, final Context context, final List<String> userIds, final String discussionId, final String name, String extra, String extraInfo, String targetId, SetEncrptyGroupIQ.GroupEncrptyType type, final RongIMClient.CreateDiscussionCallback callback) {
        if (context == null || userIds == null || userIds.size() == 0) {
            throw new IllegalArgumentException();
        }
        RongIMClient.getInstance().createDiscussion(discussionId, name, extra, userIds, extraInfo, targetId, type, new CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
               // isOpen decides only whether the screen opens; the caller's callback runs in both
               // cases.
               if (isOpen){
                   Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                           .buildUpon()
                           .appendPath("conversation")
                           .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                           .appendQueryParameter("targetIds", TextUtils.join(",", userIds))
                           .appendQueryParameter("delimiter", ",")
                           .appendQueryParameter("targetId", discussionId)
                           .appendQueryParameter("title", name)
                           .build();
                   Intent intent = new Intent();
                   intent.setData(uri);
                   intent.setClass(context, ConversationActivity.class);
                   context.startActivity(intent);
                }
                if (callback != null) {
                    callback.onSuccess(discussionId);
                }
            }

            @Override
            public void onError(ErrorCode e) {
                RLog.d(TAG, "createDiscussionChat createDiscussion not success." + e);
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    public void startDiscussionChat(Context context, String targetDiscussionId, String title) {
        if (context == null || TextUtils.isEmpty(targetDiscussionId)) {
            throw new IllegalArgumentException();
        }

        // Opens a known discussion directly, without any request to the client.
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                .appendQueryParameter("targetId", targetDiscussionId)
                .appendQueryParameter("title", title)
                .build();

        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, ConversationActivity.class);
        context.startActivity(intent);
    }

    public void startEncrptyDiscussionChat(Context context, String targetDiscussionId, String title, String encrpty_realTarget_Id) {
        if (context == null || TextUtils.isEmpty(targetDiscussionId)) {
            throw new IllegalArgumentException();
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                .appendQueryParameter("targetId", targetDiscussionId)
                .appendQueryParameter("title", title)
                .appendQueryParameter("encrpty_realTarget_Id", encrpty_realTarget_Id)
                .build();

        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, ConversationActivity.class);
        context.startActivity(intent);
    }

    public static void setUserInfoProvider(UserInfoProvider userInfoProvider, boolean openCache) {
        // Unlike most setters this one throws instead of logging when RongContext is missing.
        // openCache is passed through to RongContext.
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }
        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        RongContext.getInstance().setGetUserInfoProvider(userInfoProvider, openCache);
    }

    /**
     * 刷新群组中 Discussion 缓存信息
     *
     * @param discussion
     */
    public void refreshDiscussionCache(Discussion discussion) {
        // A null discussion is ignored, so the cache keeps its earlier entry.
        if (discussion == null) {
            return;
        }
        RongUserInfoManager.getInstance().setDiscussionInfo(discussion);
    }

    /**
     * 刷新本地缓存中的个人信息内容
     *
     * @param userInfo
     * @param userId
     */
    public void refreshUserInfoCache(UserInfo userInfo, String userId) {
        // A null user is ignored instead of removing the cached entry.
        if (userInfo == null) {
            return;
        }
        RongUserInfoManager.getInstance().setUserInfo(userInfo, userId);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {

        // The listener is used both before sending, where onSend can replace the message or cancel
        // it by returning null, and after sending, where onSent returning true skips the default
        // error handling.
        if (listener == null) {
            throw new IllegalArgumentException();
        }

        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        RongContext.getInstance().setOnSendMessageListener(listener);
    }

    /**
     * 设置是否向聊天内容里加入用户信息
     */
    public void setMessageAttachedUserInfo(boolean state) {
        // The state is read by the private setMessageAttachedUserInfo on every send.
        RongContext.getInstance().setUserInfoAttachedState(state);
    }

    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener, Conversation.ConversationType... conversationTypes) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }

        // A counter is registered only for a non-null listener and at least one type; otherwise
        // the call does nothing. Each call adds a counter and none are removed here.
        if (listener != null && conversationTypes != null && conversationTypes.length > 0) {
            MessageCounter.Counter counter = new MessageCounter.Counter(ConversationTypeFilter.obtain(conversationTypes)) {
                @Override
                public void onMessageIncreased(int num) {
                    listener.onMessageIncreased(num);
                }
            };
            RongContext.getInstance().getMessageCounterLogic().registerMessageCounter(counter);
        }
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }
        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerInputProvider RongCloud SDK not init");
            return;
        }
        // The null check comes after the process and init guards, so the exception is thrown only
        // in a set-up main process.
        if (providers == null) {
            throw new IllegalArgumentException();
        }
        RongContext.getInstance().resetInputExtentionProvider(type, providers);
    }

    /**
     * 在指定会话类型已有的扩展栏 provider 基础上追加自定义 provider。
     */
    public static void addInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "Rong SDK should not be initialized at subprocess");
            return;
        }
        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerInputProvider RongCloud SDK not init");
            return;
        }
        if (providers == null) {
            throw new IllegalArgumentException();
        }
        // Adds to the existing providers for that type, while resetInputExtensionProvider replaces
        // them.
        RongContext.getInstance().addInputExtentionProvider(type, providers);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {

        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }

        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerConversationTemplate RongCloud SDK not init");
            return;
        }
        // Same ordered checks as the input provider methods; only a null provider in a set-up main
        // process throws.
        if (provider == null) {
            throw new IllegalArgumentException();
        }
        RongContext.getInstance().registerConversationTemplate(provider);
    }

    public void setMaxVoiceDurationg(int second) {
        // The limit is passed to the voice input provider in seconds.
        RongContext.getInstance().getVoiceInputProvider().setMaxVoiceDuration(second);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    /**
     * [异步] 获取会话列表。
     *
     * @param callback 获取后，执行回调异步返回。
     * @see RongIMClient#getConversationList(ResultCallback)
     */
    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback) {
        // Plain forward; it posts no event and does not wrap the callback.
        RongIMClient.getInstance().getConversationList(callback);
    }

    /**
     * [同步/代码块-方法' getConversationList(ResultCallback<List<io.rong.imlib.model.Conversation>>)'替代] 获取会话列表。
     *
     * @return 会话列表信息。
     * @see RongIMClient#getConversationList()
     */
    @Deprecated
    public List<Conversation> getConversationList() {
        return RongIMClient.getInstance().getConversationList();
    }

    /**
     * [异步] 获取会话列表。
     *
     * @param callback          获取后，异步返回结果。
     * @param conversationTypes 需要获取的会话类型。
     * @see RongIMClient#getConversationList(ResultCallback, Conversation.ConversationType...)
     */
    public void getConversationList(final RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... conversationTypes) {
        // With no types given, what is returned depends on the client's handling of an empty type
        // list.
        RongIMClient.getInstance().getConversationList(callback, conversationTypes);
    }

    /**
     * [同步/代码块-方法' getConversationList(ResultCallback<List<Conversation>>,Conversation.ConversationType... )'替代] 获取会话列表。
     *
     * @param conversationTypes 需要获取的会话类型。
     * @return 会话列表数据。
     * @see RongIMClient#getConversationList(Conversation.ConversationType...)
     */
    @Deprecated
    public List<Conversation> getConversationList(Conversation.ConversationType... conversationTypes) {
        return RongIMClient.getInstance().getConversationList(conversationTypes);
    }

    /**
     * [异步] 获取单个会话信息。
     *
     * @param conversationType 需要获取的会话类型。
     * @param targetId         需要获取的会话 id。
     * @param callback         获取后异步返回结果。
     * @see RongIMClient#getConversation(Conversation.ConversationType, String, ResultCallback)
     */
    public void getConversation(final Conversation.ConversationType conversationType, final String targetId, final RongIMClient.ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(conversationType, targetId, callback);
    }

    /**
     * [同步/代码块-方法' getConversation(Conversation.ConversationType, String,ResultCallback<Conversation>)'替代] 获取会话详细信息。
     *
     * @param conversationType 需要获取的会话类型。
     * @param targetId         需要获取的会话 id。
     * @return 会话信息。
     * @see RongIMClient#getConversation(Conversation.ConversationType, String)
     */
    @Deprecated
    public Conversation getConversation(Conversation.ConversationType conversationType, String targetId) {
        return RongIMClient.getInstance().getConversation(conversationType, targetId);
    }

    /**
     * [异步] 删除会话。
     *
     * @param conversationType 需要删除的会话类型。
     * @param targetId         需要删除的会话 id。
     * @param callback         获取后异步返回结果。
     * @see RongIMClient#removeConversation(Conversation.ConversationType, String, ResultCallback)
     */
    public void removeConversation(final Conversation.ConversationType conversationType, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        // The wrapper maps errors to onFail. On success it calls the caller first and then posts
        // ConversationRemoveEvent, only when the result is true.
        RongIMClient.getInstance().removeConversation(conversationType, targetId,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onFail(errorCode);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (callback != null) {
                            callback.onSuccess(aBoolean);
                        }

                        if (aBoolean) {
                            RongContext.getInstance().getEventBus().post(new ConversationRemoveEvent(conversationType, targetId));
                        }
                    }
                });
    }

    /**
     * [同步/代码块-方法' removeConversation(Conversation.ConversationType, String,ResultCallback<Boolean>)'替代] 删除会话。
     *
     * @param conversationType 需要删除的会话类型。
     * @param targetId         需要删除的会话 id。
     * @return true 为删除成功， false 为失败。
     * @see RongIMClient#removeConversation(Conversation.ConversationType, String)
     */
    @Deprecated
    public boolean removeConversation(Conversation.ConversationType conversationType, String targetId) {
        // The remove event is posted only on true, so list screens stay unchanged after a failed
        // removal.
        boolean rc = RongIMClient.getInstance().removeConversation(conversationType, targetId);

        if (rc) {
            RongContext.getInstance().getEventBus().post(new ConversationRemoveEvent(conversationType, targetId));
        }

        return rc;
    }

    /**
     * [异步] 设置会话顶置状态。
     *
     * @param conversationType 需要设置的会话类型。
     * @param targetId         需要设置的会话 id。
     * @param topState         true 为置顶状态， false 为非置顶状态。
     * @param callback         获取后异步返回结果。
     * @see RongIMClient#setConversationToTop(Conversation.ConversationType, String, boolean, ResultCallback)
     */
    public void setConversationToTop(final Conversation.ConversationType conversationType, final String targetId, final boolean topState, final RongIMClient.ResultCallback<Boolean> callback) {
        // A successful set posts ConversationTopEvent with the requested state, after the caller's
        // callback.
        RongIMClient.getInstance().setConversationToTop(conversationType, targetId, topState,
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onFail(errorCode);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (callback != null) {
                            callback.onSuccess(aBoolean);
                        }

                        if (aBoolean) {
                            RongContext.getInstance().getEventBus().post(new ConversationTopEvent(conversationType, targetId, topState));
                        }
                    }
                });
    }


    /* *
     * 修改群组中成员的角色为管理员。
     * @param groupId    群组id。
     * @param memberId    群成员ID。
     */
    public void changeGroupAdmin(String groupId, String memberId, final RongIMClient.ResultCallback<Boolean> callback) {
        // Only wraps the callbacks so that a null callback is allowed; no event is posted.
        RongIMClient.getInstance().changeGroupAdmin(groupId, memberId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (callback != null)
                    callback.onSuccess(aBoolean);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                if (callback != null)
                    callback.onFail(e);
            }
        });
    }

    public void getLocalDiscussion(String discussionId,final RongIMClient.ResultCallback callback){
        // The raw callback gets the discussion on success. Any error reaches it as
        // PARAMETER_ERROR, so the client's own error code is lost.
        RongIMClient.getInstance().getLocalDiscussion(discussionId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                if (callback != null){
                    callback.onSuccess(discussion);
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null){
                    callback.onError(ErrorCode.PARAMETER_ERROR);
                }
            }
        });
    }



    /**
     * [同步/代码块-方法' setConversationToTop(Conversation.ConversationType, String, boolean,ResultCallback<Boolean>)'替代] 设置会话置顶状态。
     *
     * @param conversationType 需要设置的会话类型。
     * @param targetId         需要设置的会话 id。
     * @param isTop            true 为置顶状态， false 为非置顶状态。
     * @return true 为成功， false 为失败。
     * @see RongIMClient#setConversationToTop(Conversation.ConversationType, String, boolean)
     */
    @Deprecated
    public boolean setConversationToTop(Conversation.ConversationType conversationType, String targetId, boolean isTop) {
        // The event carries isTop as requested, and is posted only when the client reports
        // success.
        boolean rc = RongIMClient.getInstance().setConversationToTop(conversationType, targetId, isTop);

        if (rc) {
            RongContext.getInstance().getEventBus().post(new ConversationTopEvent(conversationType, targetId, isTop));
        }

        return rc;
    }

    /**
     * [异步] 获取会话的未读信息总数。
     *
     * @param callback 获取后异步返回结果。
     * @see RongIMClient#getTotalUnreadCount(ResultCallback)
     */
    public void getTotalUnreadCount(final RongIMClient.ResultCallback<Integer> callback) {
        // The wrapper turns errors into onFail calls and lets the callback be null.
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }

            @Override
            public void onSuccess(Integer i) {
                if (callback != null) {
                    callback.onSuccess(i);
                }
            }
        });
    }

    /**
     * [同步方法-'getTotalUnreadCount(ResultCallback<Integer>)'替代] 获取总未读消息数。
     *
     * @return 未读消息数。
     * @see RongIMClient#getTotalUnreadCount()
     */
    @Deprecated
    public int getTotalUnreadCount() {
        return RongIMClient.getInstance().getTotalUnreadCount();
    }

    /**
     * [异步] 获取会话的消息未读数。
     *
     * @param conversationType 需要获取的会话类型。
     * @param targetId         会话 id。
     * @param callback         获取后异步返回结果。
     * @see RongIMClient#getUnreadCount(Conversation.ConversationType, String, ResultCallback)
     */
    public void getUnreadCount(Conversation.ConversationType conversationType, String targetId, final RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(conversationType, targetId, callback);
    }

    /**
     * [异步] 获取免打扰会话中的未读消息数量。
     *
     * @param conversationTypeMap String为会话id，ConversationType为会话类型
     * @param callback            返回未接收消息数量。
     * @see RongIMClient#getNotNotifyUnreadCount(Map, ResultCallback)
     */
    public void getNotNotifyUnreadCount(Map<String, Conversation.ConversationType> conversationTypeMap, final RongIMClient.ResultCallback<Integer> callback) {
        // The map's keys are conversation ids and its values their types; the client counts unread
        // messages only in conversations that have notifications turned off.
        RongIMClient.getInstance().getNotNotifyUnreadCount(conversationTypeMap, callback);
    }

    /**
     * [同步/代码块-方法'getUnreadCount(Conversation.ConversationType, String,ResultCallback<Integer>)'替代] 获取会话的消息未读数。
     *
     * @param conversationType 需要获取的会话类型。
     * @param targetId         会话 id。
     * @return 返回消息未读数。
     * @see RongIMClient#getUnreadCount(Conversation.ConversationType, String)
     */
    @Deprecated
    public int getUnreadCount(Conversation.ConversationType conversationType, String targetId) {
        return RongIMClient.getInstance().getUnreadCount(conversationType, targetId);
    }

    /**
     * [异步] 获取会话中的未读消息数量。
     *
     * @param conversationTypes 需要获取的会话类型。
     * @param callback          返回未接收消息数量。
     * @see RongIMClient#getUnreadCount(ResultCallback, Conversation.ConversationType...)
     */
    public void getUnreadCount(final RongIMClient.ResultCallback<Integer> callback, Conversation.ConversationType... conversationTypes) {
        RongIMClient.getInstance().getUnreadCount(callback, conversationTypes);
    }

    /**
     * [同步/代码块-方法'getUnreadCount(ResultCallback<Integer>, Conversation.ConversationType... )'替代] 获取会话中的未读消息数量。
     *
     * @param conversationTypes 需要获取的会话类型。
     * @return 返回未接收消息数量。
     * @see RongIMClient#getUnreadCount(Conversation.ConversationType...)
     */
    @Deprecated
    public int getUnreadCount(Conversation.ConversationType... conversationTypes) {
        return RongIMClient.getInstance().getUnreadCount(conversationTypes);
    }

    /**
     * [异步] 获取会话中的未读消息数量。
     *
     * @param conversationTypes 需要获取的会话类型。
     * @param callback          返回未接收消息数量。
     * @see RongIMClient#getUnreadCount(Conversation.ConversationType[], ResultCallback)
     */
    public void getUnreadCount(Conversation.ConversationType[] conversationTypes, RongIMClient.ResultCallback<Integer> callback) {
        // Array-first overload that forwards the callback unchanged, unlike the wrapped variants
        // above.
        RongIMClient.getInstance().getUnreadCount(conversationTypes, callback);
    }

    /**
     * [异步] 获取最新的历史消息。
     *
     * @param conversationType 需要获取的会话类型。
     * @param targetId         需要获取的会话 id。
     * @param count            需要获取的条数。
     * @param callback         获取后异步返回结果。
     * @see RongIMClient#getLatestMessages(Conversation.ConversationType, String, int, ResultCallback)
     */
    public void getLatestMessages(final Conversation.ConversationType conversationType, final String targetId, final int count, final RongIMClient.ResultCallback<List<Message>> callback) {
        // count limits how many of the newest messages come back.
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, count, callback);
    }

    /**
     * [同步/代码块-方法'getHistoryMessages(Conversation.ConversationType, String, long, int, ResultCallback<List<Message>>)'替代]获取指定时间之前的历史消息。
     *
     * @param conversationType 需要获取的会话类型。
     * @param targetId         会话 id。
     * @param dataTime         起始时间戳。
     * @param count            需要获取的消息数量。
     * @return 历史消息数据。
     * @see RongIMClient#getHistoryMessages(Conversation.ConversationType, String, long, int)
     */
    @Deprecated
    public List<Message> getHistoryMessages(Conversation.ConversationType conversationType, String targetId, long dataTime, int count) {
        // Returns up to count messages older than the dataTime timestamp.
        return RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, dataTime, count);
    }

    /**
     * [同步/代码块-方法'getHistoryMessages(Conversation.ConversationType, String, String, long, int, ResultCallback<List<Message>>)'替代]获取本地指定会话制定消息类型的历史消息。
     *
     * @param conversationType 需要获取的会话类型。
     * @param targetId         会话 id。
     * @param objectName       消息类型的 ObjectName, 如 "RC:TxtMsg"。
     * @param dataTime         起始时间戳。
     * @param count            需要获取的消息数量。
     * @return 历史消息数据。
     * @see RongIMClient#getHistoryMessages(Conversation.ConversationType, String, String, long, int)
     */
    @Deprecated
    public List<Message> getHistoryMessages(Conversation.ConversationType conversationType, String targetId, String objectName, long dataTime, int count) {
        return RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, objectName, dataTime, count);
    }

    /**
     * [异步] 获取本地指定会话制定消息类型的历史消息。
     *
     * @param conversationType 需要获取的会话类型。
     * @param targetId         会话 id。
     * @param objectName       消息类型的 ObjectName, 如 "RC:TxtMsg"。
     * @param dataTime         起始时间戳。
     * @param count            需要获取的消息数量。
     * @param callback         获取后异步返回结果。
     * @see RongIMClient#getHistoryMessages(Conversation.ConversationType, String, String, long, int, ResultCallback)
     */
    public void getHistoryMessages(final Conversation.ConversationType conversationType, final String targetId, final String objectName, final long dataTime, final int count, final RongIMClient.ResultCallback<List<Message>> callback) {
        // objectName limits results to one message type, as in the "RC:TxtMsg" example.
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, objectName, dataTime, count, callback);
    }

    /**
     * [异步] 获取指定时间之前的历史消息。
     *
     * @param conversationType 需要获取的会话类型。
     * @param targetId         需要获取的会话 id。
     * @param dataTime         起始时间戳。
     * @param count            需要获取的消息数量。
     * @param callback         获取后异步返回结果。
     * @see RongIMClient#getHistoryMessages(Conversation.ConversationType, String, long, int, ResultCallback)
     */
    public void getHistoryMessages(final Conversation.ConversationType conversationType, final String targetId, final long dataTime, final int count, final RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, dataTime, count, callback);
    }

    /**
     * [同步] 删除指定本地会话的消息。
     *
     * @param messageIds 需要删除的消息数组。
     * @return true 为删除成功， false 为失败。
     * @see RongIMClient#deleteMessages(int[])
     */
    @Deprecated
    public boolean deleteMessages(int[] messageIds) {
        // The Boolean result is unboxed in the if, and the event lists the numeric ids of the
        // deleted messages.
        Boolean rc = RongIMClient.getInstance().deleteMessages(messageIds);

        if (rc) {
            RongContext.getInstance().getEventBus().post(new MessageDeleteEvent(messageIds));
        }

        return rc;
    }

    /**
     * [同步/代码块-方法'deleteMessages(String, String[], ResultCallback<Boolean>)'替代] 根据消息实体，删除数据库中的消息，同时删除在会话界面的消息。
     *
     * @param targetId   会话Id。
     * @param messageIds 需要删除消息的消息ID数组。
     * @return true 为删除成功， false 为失败。
     * @see RongIMClient#deleteMessages(String, String[])
     */
    @Deprecated
    public boolean deleteMessages(String targetId, String[] messageIds) {
        // The event type differs from the int variant: MessageDeleteEvent2 carries the target id
        // with string message ids.
        Boolean rc = RongIMClient.getInstance().deleteMessages(targetId, messageIds);

        if (rc) {
            RongContext.getInstance().getEventBus().post(new MessageDeleteEvent2(targetId, messageIds));
        }

        return rc;
    }

    /**
     * [异步] 根据消息实体，删除数据库中的消息，同时删除在会话界面的消息。
     *
     * @param targetId   会话Id。
     * @param messageIds 需要删除消息的消息ID数组。
     * @param callback   获取后异步返回结果。
     * @see RongIMClient#deleteMessages(String, String[], ResultCallback)
     */
    public void deleteMessages(final String targetId, final String[] messageIds, final RongIMClient.ResultCallback<Boolean> callback) {
        // The delete event is posted before the callback, and the callback gets the result through
        // onCallback.
        RongIMClient.getInstance().deleteMessages(targetId, messageIds, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (aBoolean) {
                    RongContext.getInstance().getEventBus().post(new MessageDeleteEvent2(targetId, messageIds));
                }
                if (callback != null) {
                    callback.onCallback(aBoolean);
                }
            }
        });
    }

    /**
     * [同步/代码块-方法'clearMessages(Conversation.ConversationType, String,ResultCallback<Boolean>)替代]删除指定本地存储的会话。
     *
     * @param conversationType 需要删除的会话类型。
     * @param targetId         会话 id。
     * @return true 为删除成功， false 为失败。
     * @see RongIMClient#clearMessages(Conversation.ConversationType, String)
     */
    @Deprecated
    public boolean clearMessages(Conversation.ConversationType conversationType, String targetId) {
        // Posts MessagesClearEvent only when the client reports success.
        boolean rc = RongIMClient.getInstance().clearMessages(conversationType, targetId);

        if (rc) {
            RongContext.getInstance().getEventBus().post(new MessagesClearEvent(conversationType, targetId));
        }

        return rc;
    }

    /**
     * [异步] 删除指定本地存储的会话。
     *
     * @param conversationType 需要删除的会话类型。
     * @param targetId         会话 id。
     * @param callback         执行回调通知异步删除结果。
     * @see RongIMClient#clearMessages(Conversation.ConversationType, String, ResultCallback)
     */
    public void clearMessages(final Conversation.ConversationType conversationType, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                // The clear event comes before the callback is told the result.
                if (aBoolean) {
                    RongContext.getInstance().getEventBus().post(new MessagesClearEvent(conversationType, targetId));
                }
                if (callback != null) {
                    callback.onCallback(aBoolean);
                }
            }
        });
    }

    /**
     * [同步/代码块-方法'clearMessagesUnreadStatus(Conversation.ConversationType, String,ResultCallback<Boolean>)'替代] 将某个会话中的所有消息清除未读状态。
     *
     * @param conversationType 需要清除未读消息的会话类型。
     * @param targetId         会话 id。
     * @return true 为清除成功， false 为失败。
     * @see RongIMClient#clearMessagesUnreadStatus(Conversation.ConversationType, String)
     */
    @Deprecated
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType conversationType, String targetId) {
        // Posts ConversationUnreadEvent only when clearing succeeded.
        boolean rc = RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);

        if (rc) {
            RongContext.getInstance().getEventBus().post(new ConversationUnreadEvent(conversationType, targetId));
        }

        return rc;
    }

    /**
     * [同步/代码块-方法'clearMessagesUnreadStatus(Conversation.ConversationType, String,ResultCallback<Boolean>)'替代] 将某个会话中的所有消息清除未读状态。
     *
     * @param conversationType 需要清除未读消息的会话类型。
     * @param targetId         会话 id。
     * @return true 为清除成功， false 为失败。
     * @see RongIMClient#clearMessagesUnreadStatus(Conversation.ConversationType, String)
     */
    @Deprecated
    public boolean clear(Conversation.ConversationType conversationType, String targetId) {
        // Same behaviour as the deprecated clearMessagesUnreadStatus; only the name differs.
        boolean rc = RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);

        if (rc) {
            RongContext.getInstance().getEventBus().post(new ConversationUnreadEvent(conversationType, targetId));
        }

        return rc;
    }

    /**
     * [异步] 将某个会话中的所有消息清除未读状态。
     *
     * @param conversationType 需要清除未读消息的会话类型。
     * @param targetId         会话 id。
     * @param callback         执行回调通知异步更新结果。
     * @see RongIMClient#clearMessagesUnreadStatus(Conversation.ConversationType, String, ResultCallback)
     */
    public void clearMessagesUnreadStatus(final Conversation.ConversationType conversationType, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        // ConversationUnreadEvent is posted after every success callback, even when the result is
        // false.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (callback != null) {
                    callback.onSuccess(aBoolean);
                }

                RongContext.getInstance().getEventBus().post(new ConversationUnreadEvent(conversationType, targetId));
            }
        });
    }


    /* *
     *指定会话清除未读，不发送未读状态事件
     *
     *
     * @param conversationType 需要清除未读的会话类型。
     * @param targetId         会话 id。
     * @param callback         执行回调通知异步更新结果。
     * @see RongIMClient#clearMessagesUnreadStatus(Conversation.ConversationType, String, ResultCallback)
     */
    public void clearMessagesUnreadStatusForPrivate(final Conversation.ConversationType conversationType, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        // Same clearing as clearMessagesUnreadStatus but with no event, so other screens keep
        // their unread badges until they refresh.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (callback != null) {
                    callback.onSuccess(aBoolean);
                }
            }
        });
    }

    /**
     * [同步] 设置指定消息的接收状态。
     *
     * @param messageId        需要设置的消息 id。
     * @param receivedStatus   该消息的接收状态。
     * @param messageDirection 消息方向。
     * @param conversationId   会话id。
     * @return true 为更新成功， false 为失败。
     * @see RongIMClient#setMessageReceivedStatus(int, Message.ReceivedStatus, Message.MessageDirection, String)
     */
    @Deprecated
    public boolean setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, Message.MessageDirection messageDirection, String conversationId) {
        // Blocking variant that returns the client's result directly.
        return RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, messageDirection, conversationId);
    }

    /**
     * [异步] 设置指定消息的接收状态。
     *
     * @param messageId      需要设置的消息 id。
     * @param receivedStatus 该消息的接收状态。
     * @param messageDirection 消息方向。
     * @param conversationId 会话id。
     * @param callback       获取后异步返回结果。
     */
    public void setMessageReceivedStatus(final int messageId, final Message.ReceivedStatus receivedStatus, Message.MessageDirection messageDirection, String conversationId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageReceivedStatus(messageId, receivedStatus, messageDirection, conversationId, callback);
    }


    /**
     * [异步] 设置指定消息的已读状态。
     *
     * @param conversationId 会话id。
     * @param messageUId          消息的uid。
     * @param receivedStatus 该消息的接收状态。
     * @param messageDirection 消息方向。
     * @param callback       获取后异步返回结果。
     */
    public void setMessageReceivedStatus(final String conversationId, final String messageUId, final Message.ReceivedStatus receivedStatus, Message.MessageDirection messageDirection, RongIMClient.ResultCallback<Boolean> callback) {
        // Looks the message up by uid within a conversation, instead of by the local numeric id.
        RongIMClient.getInstance().setMessageReceivedStatus(conversationId, messageUId, receivedStatus, messageDirection, callback);
    }



    /**
     * [同步/代码块-方法' setMessageSentStatus(int,SentStatus,ResultCallback<Boolean>)'替代] 更新指定消息的发送状态。
     *
     * @param messageId    需要更新状态的消息 id。
     * @param sentStatus   该消息的发送状态。
     * @return true 为更新成功， false 为失败。
     * @see RongIMClient#setMessageSentStatus(int, Message.SentStatus)
     */
    @Deprecated
    public boolean setMessageSentStatus(int messageId, Message.SentStatus sentStatus) {
        // A successful update posts MessageSentStatusEvent so the bubble can redraw its status.
        boolean rc = RongIMClient.getInstance().setMessageSentStatus(messageId, sentStatus);

        if (rc) {
            RongContext.getInstance().getEventBus().post(new MessageSentStatusEvent(messageId, sentStatus));
        }

        return rc;
    }


    /**
     * [异步] 更新指定消息的发送状态。
     *
     * @param messageId  需要更新状态的消息 id。
     * @param sentStatus 该消息的发送状态。
     * @param callback   获取后异步执行回调返回结果。
     * @see RongIMClient#setMessageSentStatus(int, Message.SentStatus, ResultCallback)
     */
    public void setMessageSentStatus(final int messageId, final Message.SentStatus sentStatus, RongIMClient.ResultCallback<Boolean> callback) {
        // The caller is told first; the status event follows only when the update returned true.
        RongIMClient.getInstance().setMessageSentStatus(messageId, sentStatus, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                if (callback != null) {
                    callback.onSuccess(aBoolean);
                }

                if (aBoolean) {
                    RongContext.getInstance().getEventBus().post(new MessageSentStatusEvent(messageId, sentStatus));
                }
            }
        });
    }


    /**
     * [同步/代码块-方法'getTextMessageDraft(Conversation.ConversationType, String,ResultCallback<String>)'替代] 获取草稿信息。
     *
     * @param conversationType 需要获取草稿信息的会话类型。
     * @param targetId         会话 id。
     * @return 草稿信息。
     * @see RongIMClient#getTextMessageDraft(Conversation.ConversationType, String)
     */
    @Deprecated
    public String getTextMessageDraft(Conversation.ConversationType conversationType, String targetId) {
        // Blocking read of the draft stored for this conversation.
        return RongIMClient.getInstance().getTextMessageDraft(conversationType, targetId);
    }

    /**
     * [同步/代码块-方法'saveTextMessageDraft(Conversation.ConversationType,String,String,ResultCallback<Boolean>)'替代] 保存草稿信息。
     *
     * @param conversationType 需要保存草稿会话类型。
     * @param targetId         会话 id。
     * @param content          需要保存的草稿内容。
     * @return 草稿信息。
     * @see RongIMClient#saveTextMessageDraft(Conversation.ConversationType, String, String)
     */
    @Deprecated
    public boolean saveTextMessageDraft(Conversation.ConversationType conversationType, String targetId, String content) {
        return RongIMClient.getInstance().saveTextMessageDraft(conversationType, targetId, content);
    }

    /**
     * [同步/代码块-方法'clearTextMessageDraft(Conversation.ConversationType,String,ResultCallback<Boolean>)'替代] 清除草稿信息。
     *
     * @param conversationType 需要清除草稿信息的会话类型。
     * @param targetId         会话 id。
     * @return true 为清除成功， false 为失败。
     * @see RongIMClient#clearTextMessageDraft(Conversation.ConversationType, String)
     */
    @Deprecated
    public boolean clearTextMessageDraft(Conversation.ConversationType conversationType, String targetId) {
        return RongIMClient.getInstance().clearTextMessageDraft(conversationType, targetId);
    }

    /**
     * [异步] 获取草稿信息。
     *
     * @param conversationType 需要获取草稿信息的会话类型。
     * @param targetId         会话 id。
     * @param callback         获取后异步执行回调返回结果。
     * @see RongIMClient#getTextMessageDraft(DraftType, Conversation.ConversationType, String, ResultCallback)
     */
    public void getTextMessageDraft(final Conversation.ConversationType conversationType, final String targetId, final RongIMClient.ResultCallback<String> callback) {
        // The async draft methods always pass DraftType.TEXT_DRAFT, so they only touch the text
        // draft slot.
        RongIMClient.getInstance().getTextMessageDraft(DraftType.TEXT_DRAFT, conversationType, targetId, callback);
    }

    /**
     * [异步] 保存草稿信息。
     *
     * @param conversationType 需要保存草稿会话类型。
     * @param targetId         会话 id。
     * @param content          需要保存的草稿内容。
     * @param callback         - 获取后异步执行回调返回结果。
     * @see RongIMClient#saveTextMessageDraft(DraftType, Conversation.ConversationType, String, String, ResultCallback)
     */
    public void saveTextMessageDraft(final Conversation.ConversationType conversationType, final String targetId, final String content, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().saveTextMessageDraft(DraftType.TEXT_DRAFT, conversationType, targetId, content, callback);
    }

    /**
     * [异步] 清除草稿信息。
     *
     * @param conversationType 需要清除草稿信息的会话类型。
     * @param targetId         会话 id。
     * @param callback         获取后异步执行回调返回结果。
     */
    public void clearTextMessageDraft(final Conversation.ConversationType conversationType, final String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearTextMessageDraft(DraftType.TEXT_DRAFT, conversationType, targetId, callback);
    }

    /**
     * [异步] 获取讨论组信息。
     *
     * @param discussionId 需要获取的讨论组 id。
     * @param callback     获取后异步返回结果。
     * @see RongIMClient#getDiscussion(String, ResultCallback)
     */
    public void getDiscussion(final String discussionId, final RongIMClient.ResultCallback<Discussion> callback) {
        // Plain forward; the result is not written into the discussion cache here.
        RongIMClient.getInstance().getDiscussion(discussionId, callback);
    }

    /**
     * [异步] 设置讨论组名称。
     *
     * @param targetId 讨论组 id。
     * @param name     需要设置的讨论组名称。
     * @param callback 执行异步返回执行结果的状态。
     * @see RongIMClient#setDiscussionName(String, String, OperationCallback)
     */
    public void setDiscussionName(final String targetId, final String name, final RongIMClient.OperationCallback callback) {
        // On success the cache gets a new Discussion holding only the id and new name, with its
        // receive-notify-only flag set. The cache is updated before the caller's callback runs.
        RongIMClient.getInstance().setDiscussionName(targetId, name, new RongIMClient.OperationCallback() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess() {

                Discussion discr = new Discussion(targetId, name);
                discr.setOnlyUseReciveNotifyMessageEncrptyType(true);
                RongUserInfoManager.getInstance().setDiscussionInfo(discr);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * [异步] 创建讨论组。
     *
     * @param title      需要创建的讨论组名称。
     * @param userIdList 需要创建的讨论组成员 id。
     * @param callback   创建后异步执行回调返回结果。
     * @see RongIMClient#createDiscussion(String, String, List, CreateDiscussionCallback)
     */
    public void createDiscussion(final String title, final List<String> userIdList, final RongIMClient.CreateDiscussionCallback callback) {

        // No extra is sent. CreateDiscussionEvent, carrying the returned id, title and members, is
        // posted before the callback's onCallback.
        RongIMClient.getInstance().createDiscussion(title, null, userIdList, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess(String s) {
                RongContext.getInstance().getEventBus().post(new CreateDiscussionEvent(s, title, userIdList));
                if (callback != null) {
                    callback.onCallback(s);
                }
            }
        });
    }

    /**
     * [异步] 向讨论组中添加成员。
     *
     * @param targetId   讨论组 id。
     * @param userIdList 需要添加的成员 ids。
     * @param callback   执行异步回调通知添加结果。
     * @see RongIMClient#addMemberToDiscussion(String, List, ResultCallback)
     */
    public void addMemberToDiscussion(final String targetId, final List<String> userIdList, final RongIMClient.ResultCallback callback) {
        // Raw callback types pass the result object through unchanged; the add event lists the
        // members that were requested.
        RongIMClient.getInstance().addMemberToDiscussion(targetId, userIdList, new RongIMClient.ResultCallback() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess(Object o) {
                RongContext.getInstance().getEventBus().post(new AddMemberToDiscussionEvent(targetId, userIdList));
                if (callback != null) {
                    callback.onSuccess(o);
                }
            }
        });
    }

    /**
     * [异步] 将成员从讨论组中移除。
     *
     * @param targetId 讨论组 id。
     * @param userId   需要移除的成员 id。
     * @param callback 执行异步回调通知移除结果。
     * @see RongIMClient#removeMemberFromDiscussion(String, String, OperationCallback)
     */
    public void removeMemberFromDiscussion(final String targetId, final String userId, final RongIMClient.OperationCallback callback) {
        // The removal event is posted before the caller hears of success.
        RongIMClient.getInstance().removeMemberFromDiscussion(targetId, userId, new RongIMClient.OperationCallback() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess() {
                RongContext.getInstance().getEventBus().post(new RemoveMemberFromDiscussionEvent(targetId, userId));
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void removeMembersFromDiscussion(final String discussModuleId, final List<String> userIds, final RongIMClient.OperationCallback callback) {
        // The event names only the last id in the list, so the list must not be empty; with
        // several ids, only one removal event is posted.
        RongIMClient.getInstance().removeMembersFromDiscussion(discussModuleId, userIds, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                RongContext.getInstance().getEventBus().post(new RemoveMemberFromDiscussionEvent(discussModuleId,userIds.get(userIds.size()-1)));
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * [异步] 从讨论组中退出。
     *
     * @param targetId 讨论组 id。
     * @param callback 执行异步回调通知退出结果。
     * @see RongIMClient#quitDiscussion(String, OperationCallback)
     */
    public void quitDiscussion(final String targetId, final RongIMClient.OperationCallback callback) {
        // QuitDiscussionEvent is posted before the callback, so list screens update first.
        RongIMClient.getInstance().quitDiscussion(targetId, new RongIMClient.OperationCallback() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess() {
                RongContext.getInstance().getEventBus().post(new QuitDiscussionEvent(targetId));
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }


    /**
     * [异步] 向本地会话中插入一条消息。
     *
     * @param conversationType 需要插入消息的会话类型。
     * @param targetId         需要插入消息的会话 id。
     * @param senderUserId     消息的发送方 id。
     * @param content          插入的消息类型。
     * @param callback         回调通知插入结果。
     * @see RongIMClient#insertMessage(Conversation.ConversationType, String, String, MessageContent, ResultCallback)
     */
    public void insertMessage(Conversation.ConversationType conversationType, String targetId, final String senderUserId, MessageContent content,
                              final RongIMClient.ResultCallback<Message> callback) {

        // Only content whose tag has the persisted bit set is inserted; the bitwise test also
        // accepts tags that carry other flags too. Other content is only logged, and the callback
        // is never called.
        final MessageTag msgTag = content.getClass().getAnnotation(MessageTag.class);

        if (msgTag != null && (msgTag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED) {
            RongIMClient.getInstance().insertMessage(conversationType, targetId, senderUserId, content, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {

                    if (callback != null) {
                        callback.onSuccess(message);
                    }

                    // The stored message is posted after the caller's callback so that
                    // conversation screens add it.
                    RongContext.getInstance().getEventBus().post(message);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }

                    // The error code object itself is posted on the bus, after the caller's
                    // callback.
                    RongContext.getInstance().getEventBus().post(errorCode);
                }
            });
        } else {
            RLog.e(TAG, "insertMessage Message is missing MessageTag.ISPERSISTED");
        }
    }

    /**
     * [同步/代码块-废弃代码块insertMessage(Conversation.ConversationType,　String,String,MessageContent,ResultCallback<Message>)方法替代] 向本地会话中插入一条消息。
     *
     * @param conversationType 需要插入消息的会话类型。
     * @param targetId         需要插入消息的会话 id。
     * @param senderUserId     消息的发送方 id。
     * @param content          插入的消息类型。
     * @return 插入的消息实体。
     * @see RongIMClient#insertMessage(Conversation.ConversationType, String, String, MessageContent)
     */
    @Deprecated
    public Message insertMessage(Conversation.ConversationType conversationType, String targetId, String senderUserId, MessageContent content) {
        Message msg;
        // Unlike the async variant, non-persisted content still gets a Message, built locally by
        // obtain and never stored, and that message is posted and returned as well.
        MessageTag msgTag = content.getClass().getAnnotation(MessageTag.class);

        if (msgTag != null && (msgTag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED) {
            msg = RongIMClient.getInstance().insertMessage(conversationType, targetId, senderUserId, content);
        } else {
            msg = Message.obtain(targetId, conversationType, content);
            RLog.e(TAG, "insertMessage Message is missing MessageTag.ISPERSISTED");
        }

        RongContext.getInstance().getEventBus().post(msg);
        return msg;
    }

    /**
     * [异步] 发送消息，不显示到ui上也不插入数据库
     *
     * @param conversationType 发送消息的会话类型。
     * @param targetId         发送消息的会话 id。
     * @param messageContent   消息的内容。
     * @param callback         发送消息的回调，通知当前 message 的状态。
     */
    //"targetId" -> 要发的对象id
    public void sendMessageNotShowAndInsert(Conversation.ConversationType conversationType, String targetId, MessageContent messageContent, final RongIMClient.SendMessageCallback callback) {
        // Goes straight to the XMPP client. It skips filterSendMessage, sensitive-word checks,
        // storage and the event bus, so no bubble appears and the extra is not filled.
        if (conversationType == Conversation.ConversationType.PRIVATE) {

            // Private targets are lower-cased before sending; other types keep their original
            // case.
            XmppClient.getInstance().sendSingleMessage(targetId.toLowerCase(), messageContent, new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String mode, Object attr) {
                    if (callback != null) {
                        // The numbers 1 and 2 given to the callback are fixed values, not message
                        // ids.
                        callback.onSuccess(1);
                    }
                }

                @Override
                public void onFailed(String mode, Object attr) {
                    if (callback != null) {
                        callback.onError(2, RongIMClient.ErrorCode.RC_MSG_SEND_FAIL);
                    }
                }
            });
        } else {
            XmppClient.getInstance().sendMulMessage(targetId, messageContent, new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String mode, Object attr) {
                    if (callback != null) {
                        callback.onSuccess(1);
                    }
                }

                @Override
                public void onFailed(String mode, Object attr) {
                    if (callback != null) {
                        callback.onError(2, RongIMClient.ErrorCode.RC_MSG_SEND_FAIL);
                    }
                }
            });
        }
    }

    /**
     * [使用带有回调结果接口函数-方法'sendMessage(Conversation.ConversationType, String, MessageContent, String, String, SendMessageCallback, ResultCallback<Message>)' 替代]
     * <p>
     * 发送消息。
     *
     * @param conversationType 发送消息的会话类型。
     * @param targetId         发送消息的会话 id。
     * @param messageContent   消息的内容。
     * @param pushContent      当下发 push 消息时，在通知栏里会显示这个字段。
     * @param pushData         push 附加信息。
     * @param callback         发送消息的回调，通过它获知消息发送成功或者失败。
     * @return 发送的消息实体。
     * @see RongIMClient#sendMessage(Conversation.ConversationType, String, MessageContent, String, String, SendMessageCallback)
     */
    @Deprecated
    public Message sendMessage(Conversation.ConversationType conversationType, String targetId, MessageContent messageContent, String pushContent, String pushData, final RongIMClient.SendMessageCallback callback) {

        // The holder links the send callbacks to the message built here. result.t is assigned only
        // at the end of the method, so callbacks that run before that do nothing at all, including
        // not calling the caller.
        final RongIMClient.ResultCallback.Result<Message> result = new RongIMClient.ResultCallback.Result<>();
        Message message = Message.obtain(targetId, conversationType, messageContent);

        // A null from the filter, meaning the send listener cancelled the message, returns null
        // with nothing sent.
        message = filterSendMessage(message);

        if (message == null) {
            return null;
        }

        // User info is attached to the filtered message's content, which may differ from the
        // argument if the send listener replaced it.
        messageContent = setMessageAttachedUserInfo(message.getContent());
        Message sendMessage = RongIMClient.getInstance().sendMessage(conversationType, targetId, messageContent, pushContent, pushData, new RongIMClient.SendMessageCallback() {

            @Override
            public void onSuccess(Integer integer) {
                if (result.t != null) {
                    result.t.setSentStatus(Message.SentStatus.SENT);
                    // A time of 0 means the client found no send time, so the message keeps its
                    // existing time.
                    long sentTime = RongIMClient.getInstance().getSendTimeByMessageId(integer);
                    if (sentTime != 0)
                        result.t.setSentTime(sentTime);
                    filterSentMessage(result.t, null);
                    if (callback != null) {
                        callback.onSuccess(integer);
                    }
                }
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                if (result.t != null) {
                    result.t.setSentStatus(Message.SentStatus.FAILED);
                    filterSentMessage(result.t, errorCode);
                    if (callback != null) {
                        callback.onError(integer, errorCode);
                    }
                }

            }
        });

        // Persisted messages are posted so that they show up at once, except an information
        // notification whose extra has notiType "noti_withdraw"; that one is returned without
        // being posted.
        MessageTag tag = messageContent.getClass().getAnnotation(MessageTag.class);
        if (tag != null && (tag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED) {
            MessageContent mc = sendMessage.getContent();
            if (mc != null && mc instanceof InformationNotificationMessage) {
                String notiType = ActivityUtil.getStringFromJsonStr(((InformationNotificationMessage) mc).getExtra(), "notiType");
                if ("noti_withdraw".equals(notiType)) {
                    result.t = sendMessage;
                    return sendMessage;
                }
            }
            RongContext.getInstance().getEventBus().post(sendMessage);
        }
        result.t = sendMessage;
        return sendMessage;
    }

    /**
     * [异步] 发送消息。
     * @param conversationType 发送消息的会话类型。
     * @param targetId         发送消息的会话 id。
     * @param messageContent   消息的内容。
     * @param pushContent      当下发 push 消息时，在通知栏里会显示这个字段。
     * @param pushData         push 附加信息。
     * @param msgAlert         为 "0" 时不向会话界面投递消息事件
     * @param callback         发送消息的回调，通过它获知消息发送成功或者失败。
     * @param resultCallback   发送消息的回调，消息为已保存的状态。
     * @see RongIMClient#sendMessage(Conversation.ConversationType, String, MessageContent, String, String, SendMessageCallback, ResultCallback)
     */
    public void sendMessage(final Conversation.ConversationType conversationType, final String targetId, MessageContent messageContent, String pushContent, String pushData, String msgAlert, final RongIMClient.SendMessageCallback callback, final RongIMClient.ResultCallback<Message> resultCallback) {
        // If the sensitive-word check says no, resultCallback gets UNKNOWN and nothing is sent. An
        // exception inside the check is printed and the send goes on. msgAlert "0" keeps every
        // event off the bus.
        try {
            if (!MessageUtils.dealSensitive(messageContent)) {
                if (resultCallback != null) {
                    resultCallback.onError(ErrorCode.UNKNOWN);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // result.t is filled by the storage callback, so the send callbacks act only after the
        // message has been stored.
        final RongIMClient.ResultCallback.Result<Message> result = new RongIMClient.ResultCallback.Result<>();
        Message message = Message.obtain(targetId, conversationType, messageContent);

        message = filterSendMessage(message);

        // A null from filterSendMessage ends the call quietly; neither callback is called.
        if (message != null) {

            messageContent = setMessageAttachedUserInfo(message.getContent());

            RongIMClient.getInstance().sendMessage(conversationType, targetId, messageContent, pushContent, pushData, new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer integer) {
                    if (result.t != null) {
                        result.t.setSentStatus(Message.SentStatus.SENT);
                        long sentTime = RongIMClient.getInstance().getSendTimeByMessageId(integer);
                        if (sentTime != 0)
                            result.t.setSentTime(sentTime);
                        filterSentMessage(result.t, null, isCreateChat(msgAlert));
                        if (callback != null) {
                            callback.onSuccess(integer);
                        }
                    }
                }

                @Override
                public void onError(Integer integer, ErrorCode errorCode) {
                    if (result.t != null) {
                        result.t.setSentStatus(Message.SentStatus.FAILED);
                        filterSentMessage(result.t, errorCode, isCreateChat(msgAlert));
                        if (callback != null) {
                            callback.onError(integer, errorCode);
                        }
                    }
                }
            }, new RongIMClient.ResultCallback<Message>() {

                @Override
                public void onSuccess(Message message) {
                    // The stored message is posted for display only when its tag has the persisted
                    // bit and msgAlert is not "0".
                    MessageTag msgTag = message.getContent().getClass().getAnnotation(MessageTag.class);
                    if (msgTag != null && (msgTag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED) {
                        if (isCreateChat(msgAlert)) {
                            RongContext.getInstance().getEventBus().post(message);
                        }
                    }
                    // Set after the optional post and before resultCallback, so later send results
                    // find the stored message.
                    result.t = message;
                    if (resultCallback != null) {
                        resultCallback.onSuccess(message);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    // A storage failure posts the error code object and leaves result.t null, so
                    // any later send callback is ignored.
                    RongContext.getInstance().getEventBus().post(errorCode);
                    if (resultCallback != null) {
                        resultCallback.onError(errorCode);
                    }
                }
            });
        }
    }

    public boolean isCreateChat(String msgAlert){
        // True for everything except exactly "0": "0" gives false, while "", "1" and null all give
        // true.
        return  !"0".equals(msgAlert);
    }
    public void sendMessage(final Conversation.ConversationType conversationType, final String targetId, MessageContent messageContent, String pushContent, String pushData, final RongIMClient.SendMessageCallback callback, final RongIMClient.ResultCallback<Message> resultCallback) {
        // Passes "" as msgAlert, so every display event is posted.
        sendMessage(conversationType, targetId, messageContent, pushContent, pushData, "", callback, resultCallback);
    }


    /**
     * Same flow as the content-based sendMessage, but for a ready Message; its content is replaced
     * by the version with user info. Here result.t is set before the display post.
     */
    public void sendMessage(final Message message, String pushContent, String pushData, String msgAlert, final RongIMClient.SendMessageCallback callback, final RongIMClient.ResultCallback<Message> resultCallback) {
        try {
            if (!MessageUtils.dealSensitive(message.getContent())) {
                if (resultCallback != null) {
                    resultCallback.onError(ErrorCode.UNKNOWN);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final RongIMClient.ResultCallback.Result<Message> result = new RongIMClient.ResultCallback.Result<>();

        final Message filtered = filterSendMessage(message);

        if (filtered != null) {
            // setMessageAttachedUserInfo changes the content in place and returns it, so setting
            // it back keeps the same object.
            filtered.setContent(setMessageAttachedUserInfo(filtered.getContent()));
            RongIMClient.getInstance().sendMessage(filtered, pushContent, pushData, new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer integer) {
                    if (result.t != null) {
                        result.t.setSentStatus(Message.SentStatus.SENT);
                        long sentTime = RongIMClient.getInstance().getSendTimeByMessageId(integer);
                        if (sentTime != 0)
                            result.t.setSentTime(sentTime);
                        filterSentMessage(result.t, null, isCreateChat(msgAlert));
                        if (callback != null) {
                            callback.onSuccess(integer);
                        }
                    }
                }

                @Override
                public void onError(Integer integer, ErrorCode errorCode) {
                    if (result.t != null) {
                        result.t.setSentStatus(Message.SentStatus.FAILED);
                        filterSentMessage(result.t, errorCode, isCreateChat(msgAlert));
                        if (callback != null) {
                            callback.onError(integer, errorCode);
                        }
                    }
                }
            }, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    result.t = message;
                    MessageTag msgTag = message.getContent().getClass().getAnnotation(MessageTag.class);
                    if (msgTag != null && (msgTag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED) {
                        if (isCreateChat(msgAlert)) {
                            RongContext.getInstance().getEventBus().post(message);
                        }
                    }

                    if (resultCallback != null) {
                        resultCallback.onSuccess(message);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    RongContext.getInstance().getEventBus().post(errorCode);
                    if (resultCallback != null) {
                        resultCallback.onError(errorCode);
                    }
                }
            });
        }
    }

    public void sendMessage(final Message message, String pushContent, String pushData, final RongIMClient.SendMessageCallback callback, final RongIMClient.ResultCallback<Message> resultCallback) {
        // Passes "" as msgAlert, so display events are posted as usual.
        sendMessage(message, pushContent, pushData, "", callback, resultCallback);
    }

    /**
     * [使用带有消息实体返回-方法'sendMessage(Message, String, String, SendMessageCallback, ResultCallback<Message>)' 替代] 发送消息。
     *
     * @param message     消息实体。
     * @param pushContent 当下发 push 消息时，在通知栏里会显示这个字段。
     * @param pushData    push 附加信息。
     * @param callback    发送消息的回调。
     * @return 返回发送的消息数据。
     * @see RongIMClient#sendMessage(Message, String, String, SendMessageCallback)
     */
    @Deprecated
    public Message sendMessage(Message message, String pushContent, String pushData, final RongIMClient.SendMessageCallback callback) {
        // Same holder pattern as the deprecated content variant: callbacks that fire before
        // result.t is assigned at the end do nothing.
        final RongIMClient.ResultCallback.Result<Message> result = new RongIMClient.ResultCallback.Result<>();

        message = filterSendMessage(message);

        if (message == null) {
            return null;
        }

        message.setContent(setMessageAttachedUserInfo(message.getContent()));
        Message msg = RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                if (result.t != null) {
                    result.t.setSentStatus(Message.SentStatus.SENT);
                    long sentTime = RongIMClient.getInstance().getSendTimeByMessageId(integer);
                    if (sentTime != 0)
                        result.t.setSentTime(sentTime);
                    filterSentMessage(result.t, null);
                    if (callback != null) {
                        callback.onSuccess(integer);
                    }
                }
            }

            @Override
            public void onError(Integer integer, ErrorCode errorCode) {
                if (result.t != null) {
                    result.t.setSentStatus(Message.SentStatus.FAILED);
                    filterSentMessage(result.t, errorCode);
                    if (callback != null) {
                        callback.onError(integer, errorCode);
                    }
                }
            }
        });

        // The returned message is posted on EventBus.getDefault(), not on RongContext's bus as the
        // other send methods use.
        MessageTag msgTag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (msgTag != null && (msgTag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED) {

            EventBus.getDefault().post(msg);
        }
        result.t = msg;
        return msg;
    }

    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {

        // A rejected sensitive-word check reports UNKNOWN through onError with the original
        // message; an exception in the check lets sending continue.
        try {
            if (!MessageUtils.dealSensitive(message.getContent())) {
                if (callback != null) {
                    callback.onError(message, ErrorCode.UNKNOWN);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        message = filterSendMessage(message);
        if (message == null) {
            return;
        }
        // The direction is forced to SEND so that the message is drawn as outgoing.
        message.setMessageDirection(Message.MessageDirection.SEND);

        message.setContent(setMessageAttachedUserInfo(message.getContent()));
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                // filterSentMessage runs on attach and again on success, so a persisted message is
                // posted twice: once when stored and once when sent.
                filterSentMessage(message, null);
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                filterSentMessage(message, null);
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, ErrorCode e) {
                // Errors go through filterSentMessage first, so the listener and the default error
                // handling run before the caller hears of them.
                filterSentMessage(message, e);
                if (callback != null) {
                    callback.onError(message, e);
                }
            }
        });
    }
    public void sendEncrptyFileMessage(String senderId, Conversation.ConversationType conversationType, String targetId, MessageContent content, final RongIMClient.SendImageMessageCallback callback) {
        // Shares its shape with sendFileMessage and the image senders: filter, attach user info,
        // then send through a wrapper that posts events before calling the caller back.
        Message message = Message.obtain(targetId, conversationType, content);

        message = filterSendMessage(message);

        if (message != null) {
            content = setMessageAttachedUserInfo(message.getContent());

            // One progress event object is reused and changed for every progress step, so a
            // subscriber that keeps it sees later values.
            final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
            result.t = new Event.OnReceiveMessageProgressEvent();

            RongIMClient.SendImageMessageCallback internalCallback = new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    // The message is posted when it is stored, so the bubble appears before the
                    // upload finishes.
                    RongContext.getInstance().getEventBus().post(message);
                    if (callback != null) {
                        callback.onAttached(message);
                    }
                }

                @Override
                public void onError(Message message, ErrorCode code) {
                    filterSentMessage(message, code);
                    if (callback != null) {
                        callback.onError(message, code);
                    }
                }

                @Override
                public void onSuccess(Message message) {
                    filterSentMessage(message, null);
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onProgress(Message message, int progress) {
                    // result.t was created above and is never cleared, so every progress step is
                    // posted before the caller's onProgress.
                    if (result.t != null) {
                        result.t.setMessage(message);
                        result.t.setProgress(progress);
                        RongContext.getInstance().getEventBus().post(result.t);
                        if (callback != null) {
                            callback.onProgress(message, progress);
                        }
                    }

                }
            };
            // The wrapper is handed to the client's encrypted-file send together with the sender
            // id.
            RongIMClient.getInstance().sendEncrptyFileMessage(senderId, conversationType, targetId, content, internalCallback);
        }
    }
    public void sendFileMessage(String recipient, Conversation.ConversationType conversationType, String targetId, MessageContent content, final RongIMClient.SendImageMessageCallback callback) {
        // The same flow as the encrypted variant, but the recipient argument goes to the client's
        // plain file send.
        Message message = Message.obtain(targetId, conversationType, content);

        message = filterSendMessage(message);

        if (message != null) {
            content = setMessageAttachedUserInfo(message.getContent());

            final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
            result.t = new Event.OnReceiveMessageProgressEvent();

            RongIMClient.SendImageMessageCallback internalCallback = new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    RongContext.getInstance().getEventBus().post(message);
                    if (callback != null) {
                        callback.onAttached(message);
                    }
                }

                @Override
                public void onError(Message message, ErrorCode code) {
                    filterSentMessage(message, code);
                    if (callback != null) {
                        callback.onError(message, code);
                    }
                }

                @Override
                public void onSuccess(Message message) {
                    filterSentMessage(message, null);
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onProgress(Message message, int progress) {
                    if (result.t != null) {
                        result.t.setMessage(message);
                        result.t.setProgress(progress);
                        RongContext.getInstance().getEventBus().post(result.t);
                        if (callback != null) {
                            callback.onProgress(message, progress);
                        }
                    }

                }
            };
            RongIMClient.getInstance().sendFileMessage(recipient, conversationType, targetId, content, internalCallback);
        }
    }

    public void sendVoiceMessage(Conversation.ConversationType conversationType, String targetId, MessageContent content, final RongIMClient.SendImageMessageCallback callback) {
        // Voice messages are not posted when stored, and their progress is only logged, so only
        // the final success or error reaches the event bus through filterSentMessage.
        Message message = Message.obtain(targetId, conversationType, content);

        message = filterSendMessage(message);

        if (message != null) {
            content = setMessageAttachedUserInfo(message.getContent());

            final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
            result.t = new Event.OnReceiveMessageProgressEvent();

            RongIMClient.SendImageMessageCallback internalCallback = new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onError(Message message, ErrorCode code) {
                    filterSentMessage(message, code);
                    if (callback != null) {
                        callback.onError(message, code);
                    }
                }

                @Override
                public void onSuccess(Message message) {
                    filterSentMessage(message, null);
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onProgress(Message message, int progress) {
                    LogUtils.showErrorLog("sendVoiceMessage","progress = " +progress);
                    }
            };
            RongIMClient.getInstance().sendVoiceMessage(conversationType, targetId, content, internalCallback);
        }
    }

    /**
     * msgAlert "0" keeps the stored message, the progress steps and the final result off the bus,
     * while the caller's callbacks still run.
     */
    public void sendImageMessage(Conversation.ConversationType conversationType, String targetId, MessageContent content, String pushContent, String pushData, final String msgAlert, final RongIMClient.SendImageMessageCallback callback) {
        Message message = Message.obtain(targetId, conversationType, content);

        message = filterSendMessage(message);

        if (message != null) {
            content = setMessageAttachedUserInfo(message.getContent());

            final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
            result.t = new Event.OnReceiveMessageProgressEvent();

            RongIMClient.SendImageMessageCallback internalCallback = new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) {
                    if (isCreateChat(msgAlert))
                        RongContext.getInstance().getEventBus().post(message);
                    if (callback != null) {
                        callback.onAttached(message);
                    }
                }

                @Override
                public void onError(Message message, ErrorCode code) {
                    filterSentMessage(message, code, isCreateChat(msgAlert));
                    if (callback != null) {
                        callback.onError(message, code);
                    }
                }

                @Override
                public void onSuccess(Message message) {
                    filterSentMessage(message, null, isCreateChat(msgAlert));
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onProgress(Message message, int progress) {
                    if (result.t != null) {
                        // The caller still gets progress when msgAlert is "0"; only the bus post
                        // is skipped.
                        if (isCreateChat(msgAlert)) {
                            result.t.setMessage(message);
                            result.t.setProgress(progress);
                            RongContext.getInstance().getEventBus().post(result.t);
                        }
                        if (callback != null) {
                            callback.onProgress(message, progress);
                        }
                    }

                }
            };
            RongIMClient.getInstance().sendImageMessage(conversationType, targetId, content, pushContent, pushData, internalCallback);
        }
    }

    public void sendImageMessage(Conversation.ConversationType conversationType, String targetId, MessageContent content, String pushContent, String pushData, final RongIMClient.SendImageMessageCallback callback) {
        // Passes "" as msgAlert, so every event is posted.
        sendImageMessage(conversationType, targetId, content, pushContent, pushData, "",callback);
    }



    /**
     * 发送图片消息。
     *
     * @param message     发送的图片消息体。
     * @param pushContent 发送图片消息的推送内容。
     * @param pushData    发送图片消息的推送信息。
     * @param callback    发送图片消息的回调。
     */
    public void sendImageMessage(Message message, String pushContent, String pushData, final RongIMClient.SendImageMessageCallback callback) {
        message = filterSendMessage(message);

        if (message != null) {
            // The return value is not needed, because the content is changed in place.
            setMessageAttachedUserInfo(message.getContent());

            final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
            result.t = new Event.OnReceiveMessageProgressEvent();

            RongIMClient.SendImageMessageCallback internalCallback = new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                            RongContext.getInstance().getEventBus().post(message);
                            if (callback != null) {
                                callback.onAttached(message);
                            }
                        }

                        @Override
                        public void onError(Message message, ErrorCode code) {
                            filterSentMessage(message, code);
                            if (callback != null) {
                                callback.onError(message, code);
                            }
                        }

                        @Override
                        public void onSuccess(Message message) {
                            filterSentMessage(message, null);
                            if (callback != null) {
                                callback.onSuccess(message);
                            }
                        }

                        @Override
                        public void onProgress(Message message, int progress) {
                            if (result.t != null) {
                                result.t.setMessage(message);
                                result.t.setProgress(progress);
                                RongContext.getInstance().getEventBus().post(result.t);
                                if(callback != null) {
                                    callback.onProgress(message, progress);
                                }
                            }

                        }
                    };

            RongIMClient.getInstance().sendImageMessage(message, pushContent, pushData, internalCallback);
        }
    }


    /**
     * 发送图片消息，回调中带上传状态监听。
     *
     * @param message     发送的图片消息体。
     * @param pushContent 发送图片消息的推送内容。
     * @param pushData    发送图片消息的推送信息。
     * @param callback    发送图片消息的回调。
     */
    public void sendImageMessage(Message message, String pushContent, String pushData, final RongIMClient.SendImageMessageWithUploadListenerCallback callback) {

        // This variant attaches no user info. The upload listener from the client is passed on to
        // the caller in onAttached.
        message = filterSendMessage(message);

        if (message != null) {

            final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
            result.t = new Event.OnReceiveMessageProgressEvent();

            RongIMClient.SendImageMessageWithUploadListenerCallback internalCallback = new RongIMClient.SendImageMessageWithUploadListenerCallback() {
                @Override
                public void onAttached(Message message, RongIMClient.UploadImageStatusListener listener) {
                    RongContext.getInstance().getEventBus().post(message);
                    if (callback != null) {
                        callback.onAttached(message, listener);
                    }
                }

                @Override
                public void onError(Message message, ErrorCode code) {
                    filterSentMessage(message, code);
                    if (callback != null) {
                        callback.onError(message, code);
                    }
                }

                @Override
                public void onSuccess(Message message) {
                    filterSentMessage(message, null);
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                }

                @Override
                public void onProgress(Message message, int progress) {
                    if (result.t != null) {
                        result.t.setMessage(message);
                        result.t.setProgress(progress);
                        RongContext.getInstance().getEventBus().post(result.t);
                        if (callback != null) {
                            callback.onProgress(message, progress);
                        }
                    }
                }
            };

            RongIMClient.getInstance().sendImageMessage(message, pushContent, pushData, internalCallback);
        }
    }

    public void downloadMedia(Conversation.ConversationType conversationType, String targetId, RongIMClient.MediaType mediaType, String url, final RongIMClient.DownloadMediaCallback callback) {
        // Plain forward for remote media; the local-path overload below uses the image loader
        // instead.
        RongIMClient.getInstance().downloadMedia(conversationType, targetId, mediaType, url, callback);
    }

    public void downloadMedia(String localPath, final RongIMClient.DownloadMediaCallback callback) {
        // Loads the path through ImageLoader, not the messaging client. Failure is reported as
        // RC_NET_UNAVAILABLE, completion returns the loaded URI string, and a cancel does nothing.
        ImageLoader.getInstance().loadImage(localPath, null, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (callback != null) {
                    callback.onFail(ErrorCode.RC_NET_UNAVAILABLE);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (callback != null) {
                    callback.onCallback(s);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String s, View view, int i, int i1) {
                if (callback != null) {
                    // Progress is current times 100 divided by total in integer math: 512 of 2048
                    // gives 25, and 1 of 3 gives 33.
                    callback.onProgress(i * 100 / i1);
                }
            }
        });
    }

    /**
     * [异步] 获取当前用户在指定会话中的消息通知级别。
     *
     * @param conversationType 需要获取的会话类型。
     * @param targetId         会话 id。
     * @param callback         获取后异步返回结果。
     * @see RongIMClient#getConversationNotificationStatus(Conversation.ConversationType, String, ResultCallback)
     */
    public void getConversationNotificationStatus(Conversation.ConversationType conversationType, String targetId, final RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        // The notification status is served from RongContext's cache when present. On a miss the
        // client is asked, and its answer is cached before the callback.
        Conversation.ConversationNotificationStatus status = RongContext.getInstance().getConversationNotifyStatusFromCache(ConversationKey.obtain(targetId, conversationType));
        if (status != null) {
            callback.onSuccess(status);
        } else {
            RongIMClient.getInstance().getConversationNotificationStatus(conversationType, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    // Caching the result lets later lookups for the same type and target skip the
                    // client call.
                    RongContext.getInstance().setConversationNotifyStatusToCache(ConversationKey.obtain(targetId, conversationType), conversationNotificationStatus);
                    if (callback != null) {
                        callback.onSuccess(conversationNotificationStatus);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }

    }

    /**
     * [异步] 设置会话消息提醒状态。
     *
     * @param conversationType     会话类型
     * @param targetId             会话Id
     * @param notificationStatus   是否接收消息提醒
     * @param callback             方法执行后回调
     * @see RongIMClient#setConversationNotificationStatus(Conversation.ConversationType, String, Conversation.ConversationNotificationStatus, ResultCallback)
     */
    public void setConversationNotificationStatus(final Conversation.ConversationType conversationType, final String targetId, final Conversation.ConversationNotificationStatus notificationStatus, final RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {

        // On success the cache gets the status the client returned, while the posted event carries
        // the requested notificationStatus.
        RongIMClient.getInstance().setConversationNotificationStatus(conversationType, targetId, notificationStatus,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                    }

                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        RongContext.getInstance().setConversationNotifyStatusToCache(ConversationKey.obtain(targetId, conversationType), conversationNotificationStatus);
                        RongContext.getInstance().getEventBus().post(new ConversationNotificationEvent(targetId, conversationType, notificationStatus));
                        if (callback != null) {
                            callback.onSuccess(conversationNotificationStatus);
                        }
                    }
                });
    }

    /**
     * [同步获取] 获取当前用户的 id。
     *
     * @return 当前用户 id。
     * @see RongIMClient#getCurrentUserId()
     */
    public String getCurrentUserId() {
        // Reads the id from the connected client; connect must have succeeded for it to be useful.
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void clearConversations(final RongIMClient.ResultCallback callback, Conversation.ConversationType... conversationTypes) {
        // Forwards the raw callback unchanged; no clear event is posted.
        RongIMClient.getInstance().clearConversations(callback, conversationTypes);
    }

    @Deprecated
    public boolean clearConversations(Conversation.ConversationType... conversationTypes) {
        return RongIMClient.getInstance().clearConversations(conversationTypes);
    }

    public void putCacheId2Memory(CopyOnWriteArrayList<String> cacheList, String key, String value, String senderId) {
        // Plain forward; the list is passed to the client as given.
        RongIMClient.getInstance().putCacheId2Memory(cacheList, key, value, senderId);
    }

    public void getMyConversationsForAddress(int xatPort, int xatHost, final OnMessageSendStatueCallBack callBack) {
        // callBack is called without a null check, so callers must pass one.
        RongIMClient.getInstance().getMyConversationsForAddress(xatPort, xatHost, new OnMessageSendStatueCallBack() {

            @Override
            public void onScuccess(String mode, Object att) {
                callBack.onScuccess(mode, att);
            }

            @Override
            public void onFailed(String mode, Object att) {
                callBack.onFailed(mode, att);
            }
        });

    }

    public void setRequestPermissionListener(RequestPermissionsListener listener) {
        // Stored in RongContext; ignored if RongContext is null only in the sense that this call
        // would fail, so call it after init.
        RongContext.getInstance().setRequestPermissionListener(listener);
    }

    /**
     * 记录Notification的打开或其它事件。
     *
     * @param pushData 打开Notification进入应用的pushData（JSON String格式）
     **/
    public void recordNotificationEvent(String pushData) {
        // Passes the push data JSON string to the push client unchanged.
        RongPushClient.recordNotificationEvent(pushData);
    }


    /**
     * [同步] 在发送消息时，添加UserInfo，不对外开放
     *
     * @param content
     * @return 消息返回的内容
     */
    private MessageContent setMessageAttachedUserInfo(MessageContent content) {

        // User info is added only when the attach state is on and the content has none yet. The
        // current user from RongContext is tried before the cache lookup by id. The same content
        // object is changed and returned.
        if (RongContext.getInstance().getUserInfoAttachedState() && content.getUserInfo() == null) {
            String userId = RongIM.getInstance().getCurrentUserId();
            UserInfo userInfo = RongContext.getInstance().getCurrentUserInfo();
            if (userInfo == null) {
                userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
            }
            if (userInfo != null) {
                content.setUserInfo(userInfo);
            }
        }

        return content;
    }

    /**
     * 发送消息警告。
     *
     * @param message  消息实体。
     * @param callback 回调执行
     */
    public void sendWarningMessage(final Context context, final Message message, final RongIMClient.ResultCallback<Message> callback) {
        // Used for messages already shown or retried: the message is marked SENDING and posted so
        // its bubble updates. Then the extra is prepared and the media uploaded when needed. When
        // no upload is needed, callback.onSuccess runs right away; nothing is sent here.
        MessageContent content = null;
        if (message == null || message.getContent() == null)
            return;
        message.setSentStatus(Message.SentStatus.SENDING);
        RongContext.getInstance().getEventBus().post(message);
        content = message.getContent();
        JSONObject jsonObject = null;
        String extra = null;
        try {
            // Reflection lets any content type with a public getExtra supply its extra; a type
            // without one leaves extra null and gets the default extra instead.
            Method method = content.getClass().getMethod("getExtra");
            extra = (String) method.invoke(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean shareServiceMessage = false;
        if (StringUtil.isNotEmpty(extra)) {
            try {
                jsonObject = new JSONObject(extra);
                String receiverids = ActivityUtil.getDataFromJson(jsonObject, "receiverids");
                // A message with no uuid takes its msg_id from the extra, so a retry keeps the
                // same id.
                if (StringUtil.isEmpty(message.getContent().getUuid())) {
                    String msgID = ActivityUtil.getDataFromJson(jsonObject, "msg_id");
                    message.getContent().setUuid(msgID);
                }
                // Only a CustomShareMessage whose extra has the isEncrpty key is treated as an
                // encrypted share needing upload.
                if (content instanceof CustomShareMessage && jsonObject.has("isEncrpty")) {
                    shareServiceMessage = true;
                }
                // The id, target and receivers are saved through MessageUtils before any upload
                // starts.
                MessageUtils.setSaveData(context, message.getContent().getUuid(), message.getTargetId(), receiverids);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            defaulteSetMessageExtra(message);
        }
        boolean needUload = false;
        Uri localUri;
        // Upload is considered only for voice with msgVoiceFileMode on, images, files, and
        // encrypted shares; anything else goes straight to callback.onSuccess.
        if ((content instanceof VoiceMessage && Constants.msgVoiceFileMode) || content instanceof ImageMessage || (content instanceof FileMessage) || (shareServiceMessage && content instanceof CustomShareMessage)) {
            if (content instanceof VoiceMessage) {
                VoiceMessage voiceMessage = (VoiceMessage) content;
                localUri = voiceMessage.getUri();
                // Voice is uploaded only when its URI is a local "file:" URI; any other URI means
                // it is already remote.
                if (localUri != null && localUri.toString().startsWith("file:")) {
                    needUload = true;
                } else {
                    localUri = null;
                }
            } else if (content instanceof ImageMessage) {
                ImageMessage imgMsg = (ImageMessage) content;
                Uri remoteUri = imgMsg.getRemoteUri();
                // An image needs upload when its remote URI is missing, empty or still local
                // ("file:"), and then the local URI is the source.
                if (remoteUri == null || (remoteUri != null && StringUtil.isEmpty(remoteUri.toString())) || (remoteUri != null && remoteUri.toString().startsWith("file:"))) {
                    needUload = true;
                    localUri = imgMsg.getLocalUri();
                } else {
                    localUri = null;
                }
            } else if (content instanceof FileMessage) {
                FileMessage file = (FileMessage) content;
                String fileId = null;
                try {
                    fileId = ActivityUtil.getDataFromJson(jsonObject, "fileid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A file with a server fileid in the extra is already uploaded. Otherwise the path
                // is encoded so that characters like '#' or '?' cannot split the URI, and getPath
                // later decodes it back.
                if (StringUtil.isEmpty(fileId)) {
                    String filePath = file.getFilepath();
                    filePath = Uri.encode(filePath);
                    if (StringUtil.isNotEmpty(filePath)) {
                        needUload = true;
                        localUri = Uri.parse(filePath);
                    } else
                        localUri = null;
                } else {
                    localUri = null;
                }
            } else {
                String fileId;
                try {
                    fileId = ActivityUtil.getDataFromJson(jsonObject, "shareid");
                } catch (Exception e) {
                    e.printStackTrace();
                    fileId = null;
                }
                // A share with a shareid is already uploaded; otherwise its local file path is
                // parsed as the upload source.
                if (StringUtil.isEmpty(fileId)) {
                    String filePath = ((CustomShareMessage) content).getFilePath();
                    if (StringUtil.isNotEmpty(filePath)) {
                        needUload = true;
                        localUri = Uri.parse(filePath);
                    } else {
                        localUri = null;
                    }
                } else {
                    localUri = null;
                }
            }
            // When an upload is needed but no local URI was found, nothing happens and the
            // callback is never called.
            if (needUload) {
                if (localUri != null) {

                    final RongIMClient.ResultCallback.Result<Event.OnReceiveMessageProgressEvent> result = new RongIMClient.ResultCallback.Result<>();
                    result.t = new Event.OnReceiveMessageProgressEvent();

                    RongIMClient.UploadMediaCallback internalCallback = new RongIMClient.UploadMediaCallback() {
                        @Override
                        public void onSuccess(Message message) {
                            if (callback != null) {
                                callback.onSuccess(message);
                            }
                        }

                        @Override
                        public void onError(Message message, ErrorCode code) {
                            // Any upload error marks the message FAILED and reports
                            // RC_HTTP_SEND_FAIL, whatever the client's own code was.
                            message.setSentStatus(Message.SentStatus.FAILED);
                            if (callback != null) {
                                callback.onError(ErrorCode.RC_HTTP_SEND_FAIL);
                            }
                        }

                        @Override
                        public void onProgress(Message message, int progress) {
                            if (result.t != null) {
                                result.t.setMessage(message);
                                result.t.setProgress(progress);
                                RongContext.getInstance().getEventBus().post(result.t);
                            }

                        }
                    };
                    // Status is set to SENDING again just before the upload, in case the extra
                    // step changed it.
                    message.setSentStatus(Message.SentStatus.SENDING);

                    if (content instanceof FileMessage) {
                        // Files and voice go through uploadMedia with their decoded local path,
                        // and encrypted shares through uploadEncrptyMedia. Images pass a null path
                        // and leave the source to the message itself.
                        RongIMClient.getInstance().uploadMedia(localUri.getPath(), message, RongIMClient.MediaType.FILE, internalCallback);
                    } else if (content instanceof CustomShareMessage) {
                        RongIMClient.getInstance().uploadEncrptyMedia(localUri.getPath(), message, RongIMClient.MediaType.FILE, internalCallback);
                    } else if (content instanceof VoiceMessage) {
                        RongIMClient.getInstance().uploadMedia(localUri.getPath(), message, RongIMClient.MediaType.AUDIO, internalCallback);
                    } else {
                        RongIMClient.getInstance().uploadMedia(null, message, RongIMClient.MediaType.IMAGE, internalCallback);
                    }
                }
            } else if (callback != null) {
                callback.onSuccess(message);

            }
        } else if (callback != null) {

            callback.onSuccess(message);

        }

    }

    // 生成 msgID 并把接收人等信息写入消息 extra
    private void defaulteSetMessageExtra(Message message) {
        // Gives the content a new uuid and writes msg_id and the receiver list into its extra
        // JSON; the shape differs by content type. Content whose tag flag is 0 is left alone.
        MessageContent content = message.getContent();
        Conversation.ConversationType conversationType = message.getConversationType();
        String targetId = message.getTargetId();
        Class<? extends MessageContent> msgClass = content.getClass();
        MessageTag msgTag = msgClass.getAnnotation(MessageTag.class);
        if (msgTag != null && msgTag.flag() == 0)  // 既不存储也不计数的消息不处理
            return;
        String Encrpty_receiversId;
        // Private chats, and discussions with an encrypted target, take the receivers from the
        // ids; plain discussions load them from the database.
        if (conversationType == Conversation.ConversationType.PRIVATE || (conversationType == Conversation.ConversationType.DISCUSSION && StringUtil.isNotEmpty(message.getEncrpty_targetId()))) {
            if (conversationType == Conversation.ConversationType.DISCUSSION && StringUtil.isNotEmpty(message.getEncrpty_targetId())) {
                Encrpty_receiversId = message.getEncrpty_targetId();
            } else {
                // A private target without "|" returns early, leaving no uuid or extra. "u1|srv"
                // gives receivers "u1".
                int indexOfSplit = targetId.indexOf("|");
                if (indexOfSplit < 0) {
                    return;
                } else
                    Encrpty_receiversId = targetId.substring(0, indexOfSplit);
            }

        } else {
            try {
                // A database error or an empty result becomes "", so the extra always has a
                // receivers value for discussions.
                Encrpty_receiversId = MessageDatabaseManager.getInstance().getDiscussionMember(targetId);
            } catch (Exception e) {
                e.printStackTrace();
                Encrpty_receiversId = null;
            }
            if (!StringUtil.isNotEmpty(Encrpty_receiversId)) {
                Encrpty_receiversId = "";
            }

        }
        // A new id is made on every call, so running this twice on one message replaces the first
        // id.
        String msgID = StringUtil.getUUID();
        content.setUuid(msgID);
        if (content instanceof TextMessage) {
            TextMessage textMsg = (TextMessage) content;
            String extra;
            // Mentions are gathered only for discussion texts that contain "@". The mentioned ids
            // are joined with commas, so ["u1","u2"] gives "u1,u2".
            if (textMsg.getContent().contains("@") && conversationType == Conversation.ConversationType.DISCUSSION) {
                MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
                if (mentionedInfo != null) {
                    StringBuffer stringBuffer = new StringBuffer();
                    List<String> listID = mentionedInfo.getMentionedUserIdList();
                    if (!listID.isEmpty()) {
                        for (int i = 0; i < listID.size(); i++) {
                            if (i == listID.size() - 1) {
                                stringBuffer.append(listID.get(i));
                            } else {
                                stringBuffer.append(listID.get(i) + ",");
                            }
                        }
                        extra = MessageUtils.setJsonStr(targetId, msgID, stringBuffer.toString(), Encrpty_receiversId, true, null);
                    } else {
                        extra = MessageUtils.setJsonStr(targetId, msgID, null, Encrpty_receiversId, true, null);
                    }
                } else {
                    extra = MessageUtils.setJsonStr(targetId, msgID, null, Encrpty_receiversId, true, null);
                }
            } else {
                extra = MessageUtils.setJsonStr(targetId, msgID, null, Encrpty_receiversId, true, null);
            }
            // A reply id is added to the JSON; if parsing fails, the extra without it is kept.
            if (StringUtil.isNotEmpty(textMsg.getReply_message_id())) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    jsonObject.put("reply_msg_id", ((TextMessage) content).getReply_message_id());
                    extra = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            textMsg.setExtra(extra);

        } else if (content instanceof ImageMessage) {
            ImageMessage img_msg = (ImageMessage) content;
            String imgInfoExtra = img_msg.getExtra();
            // An existing image extra keeps its fields and gains msg_id and receiverids. A new one
            // is built fresh, with imgUrl added when a remote URI is already known.
            if (StringUtil.isNotEmpty(imgInfoExtra)) {
                try {
                    JSONObject jsonObject = new JSONObject(imgInfoExtra);
                    jsonObject.put("msg_id", msgID);
                    jsonObject.put("receiverids", Encrpty_receiversId);
                    ((ImageMessage) content).setExtra(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String json_imgInfoExtra = MessageUtils.setJsonStr(targetId, msgID, null, Encrpty_receiversId, false, null);
                if (img_msg.getRemoteUri() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json_imgInfoExtra);
                        jsonObject.put("imgUrl", img_msg.getRemoteUri().toString());
                        ((ImageMessage) content).setExtra(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else
                    img_msg.setExtra(json_imgInfoExtra);
            }
        } else if (content instanceof FileMessage) {
            FileMessage file_msg = (FileMessage) content;
            String fileInfoExtra = file_msg.getExtra();
            // An existing file extra also gains file_type, taken from the extension of the file
            // message's content.
            if (StringUtil.isNotEmpty(fileInfoExtra)) {
                try {
                    JSONObject jsonObject = new JSONObject(fileInfoExtra);
                    jsonObject.put("msg_id", msgID);
                    jsonObject.put("receiverids", Encrpty_receiversId);
                    jsonObject.put("file_type", ActivityUtil.getFileExtension(file_msg.getContent()));
                    fileInfoExtra = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                fileInfoExtra = MessageUtils.setJsonStr(targetId, msgID, null, Encrpty_receiversId, false, null);
            }
            file_msg.setExtra(fileInfoExtra);
        } else {
            // Other content types are handled by reflection: bubblecolor is added only when an
            // extra already exists. Types without getExtra or setExtra keep their content
            // unchanged apart from the uuid.
            String extra = null;
            String extra2 = null;
            try {
                Method method = msgClass.getMethod("getExtra");
                extra = (String) method.invoke(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (extra != null && StringUtil.isNotEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    jsonObject.put("msg_id", msgID);
                    jsonObject.put("receiverids", Encrpty_receiversId);
                    jsonObject.put("bubblecolor", ActivityUtil.getPickColorFromCache());
                    extra2 = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                extra2 = MessageUtils.setJsonStr(targetId, msgID, null, Encrpty_receiversId, true, null);
            }
            // A JSON error while adding to an existing extra leaves extra2 empty, so a default
            // extra is built instead.
            if (StringUtil.isEmpty(extra2))
                extra2 = MessageUtils.setJsonStr(targetId, msgID, null, Encrpty_receiversId, true, null);
            try {
                Method method2 = msgClass.getMethod("setExtra", String.class);
                method2.invoke(content, extra2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only flag 3 saves the id, target and receivers through MessageUtils, here using the
        // static context.
        if (msgTag != null && msgTag.flag() == 3) {
            MessageUtils.setSaveData(mContext, msgID, targetId, Encrpty_receiversId);
        }
    }

    // 发送前补全消息 extra，并交给发送监听处理
    private Message filterSendMessage(Message message) {
        // The extra is filled before the send listener sees the message, so onSend can read or
        // change msg_id. If onSend returns null, reading its content below throws; that exception
        // is caught and null is returned, cancelling the send.
        defaulteSetMessageExtra(message);
        if (RongContext.getInstance().getOnSendMessageListener() != null) {
            message = RongContext.getInstance().getOnSendMessageListener().onSend(message);
        }

        try {
            MessageTag msgTag = message.getContent().getClass().getAnnotation(MessageTag.class);
            // A content tag with flag 3 triggers the task manager for the current activity with
            // code 4, when an activity is in front.
            if (msgTag.flag() == 3) {
                Activity context = AppClose.getInstance().getCurrActivity();
                if (context != null) TaskInfoManager.getInstance().deal(context, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }


    // 发送结果的统一处理
    public void filterSentMessage(Message message, ErrorCode exception) {
        // The short form always counts as a screen-visible send, so errors and results are posted.
        filterSentMessage(message, exception, true);
    }


    public void filterSentMessage(Message message, ErrorCode exception, boolean isCreateChat) {
        // The send listener decides first. It gets the ErrorCode mapped to SentMessageErrorCode,
        // or null on success; returning true with an error takes the success path and posts the
        // message instead of the error.
        boolean result = false;
        if (RongContext.getInstance().getOnSendMessageListener() != null) {
            // The mapping goes by numeric value; 405 becomes REJECTED_BY_BLACKLIST, and a value
            // with no match becomes UNKNOWN.
            SentMessageErrorCode code = (exception == null) ? null : SentMessageErrorCode.setValue(exception.getValue());
            result = RongContext.getInstance().getOnSendMessageListener().onSent(message, code);
        }

        if (exception != null && !result) {

            // Only these two errors add a local information notice to the chat, and only when
            // isCreateChat is true; the text comes from LanguageUtil.
            if (exception.equals(RongIMClient.ErrorCode.NOT_IN_DISCUSSION) || exception.equals(RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST)) {

                InformationNotificationMessage informationNotificationMessage = null;
                if (exception.equals(RongIMClient.ErrorCode.NOT_IN_DISCUSSION)) {
                    informationNotificationMessage = InformationNotificationMessage.obtain(LanguageUtil.getText(mContext, "rc_info_not_in_discussion"));
                } else if (exception.equals(RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST)) {
                    informationNotificationMessage = InformationNotificationMessage.obtain(LanguageUtil.getText(mContext, "rc_rejected_by_blacklist_prompt"));
                }

                if (isCreateChat) {
                    // The notice goes through insertMessage with sender "rong", which stores it
                    // only if its class has the persisted bit.
                    insertMessage(message.getConversationType(), message.getTargetId(), "rong", informationNotificationMessage,
                            new RongIMClient.ResultCallback<Message>() {
                                @Override
                                public void onSuccess(Message msg) {
                                }

                                @Override
                                public void onError(ErrorCode e) {
                                }
                            });

                }
            }
            MessageTag msgTag = message.getContent().getClass().getAnnotation(MessageTag.class);
            // Only persisted content posts the error event, so unstored messages fail without any
            // screen update.
            if (msgTag != null && (msgTag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED) {
                if (isCreateChat)
                    RongContext.getInstance().getEventBus().post(new Event.OnMessageSendErrorEvent(message, exception));
            }
        } else {
            // On success, persisted content is posted so the bubble shows its final state.
            if (message != null) {
                MessageTag msgTag = message.getContent().getClass().getAnnotation(MessageTag.class);
                if (msgTag != null && (msgTag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED) {
                    if (isCreateChat)
                        RongContext.getInstance().getEventBus().post(message);
                }
            }
        }
    }


    /**
     * onSend runs before every filtered send and returns the message to send, or null to cancel.
     * onSent runs after the result; true means the app handled it, which skips the default error
     * handling.
     */
    public interface OnSendMessageListener {

        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode error);
    }

    /**
     * Supplies user details for an id; passed to RongContext through setUserInfoProvider.
     */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface RequestPermissionsListener {
        void onPermissionRequest(String[] permission, int requestCode);
    }

    /**
     * Stored through setLocationProvider; the callback returns a LocationMessage or a failure
     * text.
     */
    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        public interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String msg);
        }
    }

    /**
     * Set through setConversationListBehaviorListener; a boolean return lets the app report
     * whether it handled the tap.
     */
    public interface ConversationListBehaviorListener {

        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    /**
     * Set through setConversationBehaviorListener; covers taps and long presses on portraits,
     * bubbles and links.
     */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);


        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);

    }

    public interface OnSelectMemberListener {
        void startSelectMember(Context context, Conversation.ConversationType conversationType, String targetId);
    }

    /**
     * Wrapped by setOnReceiveUnreadCountChangedListener in a MessageCounter for the chosen types.
     */
    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    /**
     * Package-private contract for input hooks: delete and edit events, plus onSendButtonClick
     * returning the mentions to attach.
     */
    interface ITextInputListener {
        void onDeleteClick(Conversation.ConversationType conversationType, String targetId, EditText editText, int time);

        void onTextEdit(Conversation.ConversationType conversationType, String targetId, int textLength, int cursorPos, String result);

        MentionedInfo onSendButtonClick();
    }

    /**
     * A small set of send errors shown to OnSendMessageListener; any other numeric code maps to
     * UNKNOWN.
     */
    public enum SentMessageErrorCode {
        UNKNOWN(-1, "Unknown error."),
        NOT_IN_DISCUSSION(21406, "not_in_discussion"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        NOT_FOLLOWED(29106, "not followed");

        private int code;
        private String msg;

        SentMessageErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return this.code;
        }

        public String getMessage() {
            return this.msg;
        }

        /**
         * get value from code
         *
         * @param code code
         * @return ErrorCode
         */
        public static SentMessageErrorCode setValue(int code) {
            // Linear search over the four values: 21406 gives NOT_IN_DISCUSSION, and a code with
            // no match is logged and gives UNKNOWN.
            for (SentMessageErrorCode errorCode : SentMessageErrorCode.values()) {
                if (code == errorCode.getValue()) {
                    return errorCode;
                }
            }

            RLog.d("RongIMClient", "SentMessageErrorCode---ErrorCode---code:" + code);

            return UNKNOWN;
        }
    }

    /**
     * Called when members are added or removed while a group is being created; each method gets
     * the current member map.
     */
    public interface CreateGroupSettingListener {
        boolean onCreateGroupAddMemberClick(Context context, LinkedHashMap<String, Node> linkedHashMap);

        boolean onCreateGroupRemoveMemberClick(Context context, LinkedHashMap<String, Node> linkedHashMap);
    }
}
