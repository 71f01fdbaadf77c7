/*
 * Acts as the process-wide Application object: it wires process startup, foreground and background
 * tracking, encrypted storage of the login identity, RongIM message handling and a draggable AI
 * floating button. onCreate registers two lifecycle observers. The ActivityLifecycleCallbacks
 * count started activities in mFinalCount, so the 0→1 transition runs VPN reconnect, lock-screen,
 * task and sync work, and the 1→0 transition stamps the background time that the unlock check
 * reads on the next return. onReceived is the RongIM receive hook registered by
 * initDefaultListener; it turns ding, read-receipt, shake and vote messages into local database
 * rows and broadcasts. Shared state lives in the static application reference, the inherited mPref
 * preferences and config, and the window-manager fields that drive the floating button.
 */
package weaver.fw.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jiguang.api.utils.JCollectionAuth;

import com.blankj.utilcode.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.example.base.BaseApplication;
import com.example.base.TextFontUtil;
import com.garsadex.sdk.SFUemSDK;
import com.garsadex.sdk.base.SFAuthStatus;
import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.SFLogoutListener;
import com.garsadex.sdk.base.SFLogoutType;
import com.tecentsoter.FingerPrintActivity;
import com.topsec.sslvpn.IVPNHelper;
import com.zalmevel.app.emlib.im.TalriLiaProvider;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.SuspensionManager;
import com.talrilia.common.ObjectToFile;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.widget.TouchDotViewFloatAi;
import com.talrilia.imkit.widget.provider.EncrptyFileInputProvider;
import com.talrilia.imkit.widget.provider.FileInputProvider;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.imkit.widget.provider.LocationInputProvider;
import com.talrilia.imkit.widget.provider.MiConversationInputProvider;
import com.talrilia.imkit.widget.provider.NoticeInputProvider;
import com.talrilia.imkit.widget.provider.PenPaintInputProvider;
import com.talrilia.imkit.widget.provider.RedPacketMsgInputProvider;
import com.talrilia.imkit.widget.provider.ShakeExtendProvider;
import com.talrilia.imkit.widget.provider.VoiceInputExtendProvider;
import com.talrilia.message.BiDaNotificationMessage;
import com.talrilia.message.CommonNotifyMsg;
import com.talrilia.message.MsgStatusTagMessage;
import com.talrilia.message.QuiteDiscussionMsg;
import com.talrilia.message.ShakeMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.VoteInfomationNotifyMessage;
import com.talrilia.voice.SwVoiceInputProvider;
import com.talrilia.voice.SwVoiceMeetingInputProvider;

import cwj.androidfilemanage.utils.SystemUtil;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.bean.ConfigInfo;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.helper.GarsadexHelper;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.provider.MessageCollectInputProvider;
import weaver.fw.com.provider.QuickCreateDingInputProvider;
import weaver.fw.com.provider.UserCardInputProvider;
import weaver.fw.com.task.TaskConstants;
import weaver.fw.com.task.TaskInfoManager;
import weaver.fw.com.task.TaskInfoUtil;
import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.NetVertifyUtil;
import weaver.fw.com.util.NetworkUtil;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.util.ServiceUtil;
import weaver.fw.com.util.TopVPNHelper;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * initDefaultListener registers this instance with RongIM.setOnReceiveMessageListener, so
 * onReceived below is called for the messages RongIM delivers to the app.
 */
public class WeaverApplication extends BaseApplication implements RongIMClient.OnReceiveMessageListener {
    /**
     * Assigned in onCreate after ConcealManager and the hidden-API step, so anything those steps
     * trigger cannot yet reach the instance through this field; the system-chat refresh in
     * onActivityStarted checks it for null before use.
     */
    public static WeaverApplication application;
    /**
     * Per-instance server configuration whose enable_msg flag gates the foreground message refresh
     * and the system-chat refresh in onActivityStarted.
     */
    public ConfigInfo configInfo = new ConfigInfo();
    public static JSONObject top_info, undisturb_info;
    public static SettingInfo settingInfo = new SettingInfo();
    public static String loginUUID;//登录设备标识uuid
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; because a new activity starts
     * before the old one stops, moving between screens goes 1→2→1, and only leaving the app brings
     * it to 0.
     */
    private int mFinalCount;//记录app的运行状态，在后台和前台
    public boolean showUpdateRedPoint;
    /**
     * While true, the foreground refresh task skips clearing discussion notifications and
     * reconnecting IM.
     */
    public boolean isInConversationView = false;//在会话界面：正在会话页面查看最新消息

    /**
     * Page routes with no host part; the two below are the secondary-verification and QYS wake
     * pages.
     */
    public String GROUP_ENCRPTY_AUTH_URL = "spa/hrm/static4mobile/index.html#/secondaryVerification4em";
    public String QYS_ENCRPTY_AUTH_URL= "spa/hrm/static4mobile/index.html#/loginAwake/isqysAwake";

    /**
     * API paths that begin with "/" and carry no host.
     */
    public String UPLOAD_ENCRPTY_FILE_URL ="/api/doc/upload/em/uploadFile";
    public String AUTH_ENCRPTY_KEY_URL = "/api/hrm/emaddressbook/checkSecondAuthToken";
    public String ENABLE_OPEN_AUTH_ENCRPTY_URL ="/api/hrm/emaddressbook/getSecondAuth";
    public String ENABLE_OPEN_QTS_AUTH_ENCRPTY_URL ="/api/hrm/login/isQysLoginOpen";

    public String ENABLE_OPEN_QTS_CHECK_URL = "/api/hrm/login/checkQysToken";
    public Map<String, String> AUTH_USER_CACHE = new HashMap<>();

    /**
     * Both end in "ids=" or "id=", so callers append the user identifiers directly to the string.
     */
    public String GET_CHAT_RIGHT_BATCH = "/api/baseuser/getchatrightbatch?ids=";
    public String GET_CHAT_RIGHT = "/api/baseuser/getchatright?id=";

    /**
     * Plain-text caches for values that mPref holds only in encrypted form; each getter fills its
     * cache on first read, and each setter refreshes both the cache and the stored preference.
     */
    private String serverAddress, baseUserId, currentUserName;
    public static String login_public_key = null;
    public static final String server_address = "";

    public static boolean isShowChangeServerBtn = true;
    public static boolean isShowVPNBtn = true;


    public static IVPNHelper topVPNService;

    public static Map<String, String> ryMap = new HashMap<>();

    //是否体验百度人脸
    public static boolean isBetaBaiduFaceUse = true;

    /**
     * Floating AI button state: initAiButton fills these, the lifecycle callbacks remove the view
     * when the app goes to the background and add it back on return, and mScrollListener moves it.
     */
    public WindowManager mWindowManager;
    public WindowManager.LayoutParams mTouchDotParams;
    public TouchDotViewFloatAi mTouchDotView = null;
    /**
     * Filled once in initAiButton; onTouchUp snaps against its widthPixels, so the snap edge
     * follows the screen size captured at that call.
     */
    private DisplayMetrics dm = new DisplayMetrics();

    /**
     * Returns at once below API 28, which skips both reflective blocks. From 28 up it makes the
     * hidden PackageParser$Package(String) constructor accessible, then sets the
     * mHiddenApiWarningShown field on the current ActivityThread to true so the framework treats
     * its hidden-API warning as already shown. Each block has its own catch, so a missing class,
     * method or field only logs and the second block still runs.
     */
    private void closeAndroidPDialog() {
        try {
            if (Build.VERSION.SDK_INT < 28) return;
            @SuppressLint("PrivateApi") Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = clazz.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static String getMimeType(File file) {
        String url = file.getPath();
        String suffix = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(suffix)) {
            String name = file.getName();
            // A trailing dot would leave an empty suffix after substring, so it is treated like a
            // missing extension.
            if (TextUtils.isEmpty(name) || name.endsWith(".")) {
                return "*/*";
            }
            int index = name.lastIndexOf(".");
            if (index == -1) {
                return "*/*";
            }
            suffix = name.substring(index + 1);
        }
        // The lookup result can be null or empty for extensions MimeTypeMap does not know; both
        // fall through to the wildcard.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.toLowerCase());
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        return "*/*";
    }



    @Override
    public void onCreate() {
        // By the time this runs, attachBaseContext has already created mPref, which
        // registerAppRuningListener reads immediately.
        super.onCreate();

        // 关闭Android P及以上系统的隐藏API警告弹窗
        closeAndroidPDialog();
        // Creating the ConcealManager singleton here makes it exist before the encrypted getters
        // and setters below call ConcealManager.getInstance(...) to encrypt or decrypt stored
        // identity values.
        ConcealManager.getInstance(WeaverApplication.this);

        application = this;
        // Passes false to the push SDK's collection authorisation on each process start, before
        // any third-party SDK setup below.
        JCollectionAuth.setAuth(this, false);//极光sdk数据采集授权
        //监听app运行状态，在后台运行还是在前台运行
        registerAppRuningListener();
        //监听app是否显示在前台
        registAppFront();
        // 更新app当前语言类型
        LocalManageUtil.setApplicationLanguage(this);





        // Overwrites the stored conversation-pull stamp with an empty string; a storage failure is
        // only logged, so it cannot stop startup.
        try {
            //清空conversation列表最新的获取时间
            ObjectToFile.writeObjectInBackground("", "pull_conversations_stamp");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The privacy-dialog flag decides how much starts: third-party SDKs initialise only once
        // the dialog has been shown; before that only the Huawei push receiver is notified.
        boolean hasShow = SPUtil.getInstance(getApplicationContext()).getPrivacyAlertDialogHasShow();
        String curProcessName = WeaverUtil.getCurProcessName(WeaverApplication.this);
        // SDK setup runs only in the main process, whose name equals the package name; a null
        // process name makes equals return false and also skips it.
        if (getPackageName().equals(curProcessName)) {
            if (hasShow) {
                WeaverUtil.initThirdPartSDK(WeaverApplication.this);
            } else {
                //只初始化华为推送
                Intent intent = new Intent("HuaWeiPushInitBroadCastReceiver");
                // The explicit package and class name deliver the broadcast straight to
                // HuaWeiPushInitBroadCastReceiver in this app, carrying shouldInit=false.
                intent.putExtra("shouldInit", false);
                intent.setPackage(getPackageName());
                intent.setClassName(getPackageName(), "weaver.fw.com.view.HuaWeiPushInitBroadCastReceiver");
                sendBroadcast(intent);
            }

        }


    }

    /**
     * Forwards AppFrontBackHelper's callbacks as the broadcasts "isAppFront" and "isAppBack", sent
     * with Context.sendBroadcast rather than LocalBroadcastManager, so receivers registered
     * through a Context receive them.
     */
    public void registAppFront() {
        AppFrontBackHelper helper = new AppFrontBackHelper();
        helper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                Intent intent = new Intent();
                intent.setAction("isAppFront");
                sendBroadcast(intent);
            }

            @Override
            public void onBack() {
                Intent intent = new Intent();
                intent.setAction("isAppBack");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Time of the last task report from onActivityStarted; a start arriving within 800 ms of it is
     * not reported. With starts at 10 000 ms and 10 500 ms only the first reports; one at 11 000
     * ms reports again because 1 000 > 800.
     */
    private long lastReportTime = 0;

    /**
     * Reads mPref at once, which depends on attachBaseContext having run intmPref before onCreate.
     */
    private void registerAppRuningListener() {

        LogUtils.showErrorLog("tecent_soter", "application===" + mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false));
        //监听在前台和在后台的切换
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Set on each start rather than only the first, so the push flag is true whenever
                // a screen has just started.
                PushManager.getInstance().setIsRunningInFront(true);
                mFinalCount++;
                // Reaching 1 from 0 means the app has just come to the foreground; each block
                // below has its own catch so one failure does not stop the later steps.
                if (mFinalCount == 1) {
                    //说明从后台回到了前台
                    String proxyOrPort = null;
                    String username = null;
                    String password = null;
                    try {
                        // A reconnect is needed when VPN use is switched on and either the saved
                        // vpnstatus is false or the SDK auth status is neither AuthStatusAuthOk
                        // nor AuthStatusPrimaryAuthOK.
                        if (mPref.getBoolean("isusevpn", false) && (!mPref.getBoolean("vpnstatus", false) || (SFUemSDK.getInstance().getAuthStatus() != SFAuthStatus.AuthStatusAuthOk && SFUemSDK.getInstance().getAuthStatus() != SFAuthStatus.AuthStatusPrimaryAuthOK))) {
                            proxyOrPort = ActivityUtil.getPreVpnIp();
                            username = mPref.getString("vpnusername", "");
                            try {
                                // One-time migration of a plain stored password: the isvpnpassenc
                                // flag is set, the stored value is replaced by
                                // ActivityUtil.getEncString of itself, and from then on
                                // getDesString reverses it. If anything throws here, password
                                // stays null and the check below treats it as missing.
                                boolean isencpass = mPref.getBoolean("isvpnpassenc", false);
                                if (!isencpass) {
                                    // 本地vpn密码未加密时先加密保存
                                    mPref.edit().putBoolean("isvpnpassenc", true).commit();
                                    mPref.edit().putString("vpnpassword", ActivityUtil.getEncString(mPref.getString("vpnpassword", ""))).commit();
                                }
                                password = ActivityUtil.getDesString(mPref.getString("vpnpassword", ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Address, user name and password must all be non-empty; otherwise no
                            // reconnect is attempted.
                            if (StringUtil.isNotEmpty(proxyOrPort) && StringUtil.isNotEmpty(username) && StringUtil.isNotEmpty(password)) {
                                // No VPN reconnect is started from the Welcome or Garsadex login
                                // screens.
                                if (activity instanceof WelcomeActivity || activity instanceof SanForVPNLoginActivity) {

                                } else {

                                    // The SDK is initialised against the starting activity; an
                                    // automatic ticket login is tried first, and password
                                    // authentication runs only when startAutoTicket returns false.
                                    WeaverUtil.initSanFor(activity);
                                    if (!SFUemSDK.getInstance().startAutoTicket()) {
                                        SFUemSDK.getInstance().startPasswordAuth(proxyOrPort, username, password);
                                    }

                                }
                            }
                        }
                        // Second VPN path: on screens other than the welcome and TopVPN login
                        // screens, the service starts only when TopVPNHelper reports that it is
                        // not already up.
                        if (mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), false)) {
                            if ((activity instanceof WelcomeActivity || activity instanceof TopVPNLoginActivity)) {

                            } else {
                                TopVPNHelper topVPNHelper = new TopVPNHelper();
                                if (!topVPNHelper.getVPNStatus()) {
                                    topVPNHelper.startService();
                                }
                            }
                        }
                        // Adds back the floating AI button that onActivityStopped removed on the
                        // way to the background; the condition matches the removal condition
                        // there. addView sits in its own try because WindowManager throws when
                        // asked to add a view that is still attached.
                        if (ActivityUtil.isShowAiButtonPermissson() && config != null && (StringUtil.isNotEmpty(config.aiUrl) || StringUtil.isNotEmpty(config.xuanfuUrl)) && !config.aiUrlOnlyInChat && mWindowManager != null && mTouchDotView != null) {
                            try {
                                mWindowManager.addView(mTouchDotView, mTouchDotParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Stores the return time in whole seconds as Lock_Interval_start, read
                        // below together with the Lock_Interval_stop written in onActivityStopped.
                        // The MainActivity calls that follow throw when AppClose holds no
                        // MainActivity, and the catch turns that into a log line.
                        long endtime = Long.valueOf(System.currentTimeMillis()) / 1000;
                        mPref.edit().putLong("Lock_Interval_start", endtime).commit();
                        LogUtils.showErrorLog("qys后台回前台", "starttime" + endtime);
                        ((MainActivity) AppClose.getInstance().getMainActivity()).isCheckTopVPN();
                        ((MainActivity) AppClose.getInstance().getMainActivity()).refreshPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The suspension window resumes unless the current screen is a
                        // WebViewActivity already showing the URL cached in SuspensionManager, in
                        // which case it is left as it is; a null page url throws into the catch.
                        Activity currActivity = AppClose.getInstance().getCurrActivity();
                        if (currActivity instanceof WebViewActivity) {
                            String url = ((WebViewActivity) currActivity).url;
                            String cacheUrl = SuspensionManager.getInstance().url;
                            if (!url.equals(cacheUrl)) {
                                SuspensionManager.getInstance().onResume();
                            }
                        } else {
                            SuspensionManager.getInstance().onResume();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //判断是否需要显示手势密码解锁界面，全局第一次打开需显示
                    if (config != null && config.app_force_security && !(activity instanceof WelcomeActivity)) {//应用强制要求手势密码
                        if (!BaseApplication.mPref.getBoolean("isLogOut", true) && !BaseApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false) && !BaseApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false) && !config.face_awake && !BaseApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false) && (!BaseApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenQYSAuth", false) || !config.enAbleQYSAuthEncrpty) && !PatternLockUtils.isOpenPattern()) {
                            //未开启任何解锁方式
                            if (WeaverUtil.showDevelopTipDialog(activity)) {
                                WeaverUtil.showDevelopTipDialog2(activity);
                                // This return leaves onActivityStarted entirely, so the unlock
                                // prompt, message refresh, task report and sync steps below are
                                // skipped for this return to the foreground; the other early
                                // returns below behave the same.
                                return;
                            }
                            Intent intent = new Intent(WeaverApplication.this, PatternLockActivity.class);
                            intent.putExtra("app_force_security", true);
                            startActivity(intent);
                        }

                    }
                    // Start is the moment just stored above and stop is the last time the app went
                    // to the background, both in seconds; when VerificationInterval returns true
                    // an unlock screen is shown.
                    long startTime = BaseApplication.mPref.getLong("Lock_Interval_start", 0);
                    long stopTime = BaseApplication.mPref.getLong("Lock_Interval_stop", 0);
                    boolean verificationInterval = PatternLockUtils.VerificationInterval(startTime, stopTime);
                    //判断是否需要显示手势密码界面 本地开启手势密码 本地或者服务器没有开启指纹 本地没有开启人脸识别
                    if (!(activity instanceof WelcomeActivity) && !BaseApplication.mPref.getBoolean("isLogOut", true) && verificationInterval) {//超过锁屏间隔显示解锁界面
                        // 唤醒人脸识别调用人脸识别
                        if (BaseApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false) || config.face_awake) {
                            // Face verification is launched only from
                            // com.zalmevel.platform.BaseActivity screens, and only when that
                            // screen's dialog is absent or hidden. Other screens get no unlock
                            // prompt on this branch.
                            if (activity instanceof com.zalmevel.platform.BaseActivity) {
                                if (WeaverUtil.showDevelopTipDialog(activity)) {
                                    WeaverUtil.showDevelopTipDialog2(activity);
                                    return;
                                }
                                // The face screen is opened for this activity with request code
                                // 3211.
                                if (((com.zalmevel.platform.BaseActivity) activity).dialog == null || !((com.zalmevel.platform.BaseActivity) activity).dialog.isShowing()) {//未显示
                                    // 调用人脸识别
                                    ActivityUtil.openFaceVertify(activity, 3211, null, 0, 0);
                                }

                            }

                        } else if (BaseApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false)) {
                            if (WeaverUtil.showDevelopTipDialog(activity)) {
                                WeaverUtil.showDevelopTipDialog2(activity);
                                return;
                            }
                            // The fingerprint and pattern screens are started from the application
                            // context, not from the starting activity.
                            FingerPrintActivity.startFingerActivity(WeaverApplication.this);


                        } else if (BaseApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false)) {
                            if (WeaverUtil.showDevelopTipDialog(activity)) {
                                WeaverUtil.showDevelopTipDialog2(activity);
                                return;
                            }
                            FingerLoginActivity.startFingerLogin(WeaverApplication.this);
                        } else if (BaseApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenQYSAuth", false) && WeaverApplication.config.enAbleQYSAuthEncrpty) {//需要进入全应用二次认证界面
                            try {
                                if (WeaverUtil.showDevelopTipDialog(activity)) {
                                    WeaverUtil.showDevelopTipDialog2(activity);
                                    return;
                                }
                                ActivityUtil.openQYSPage(activity, false, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //打开手势密码界面
                            if (WeaverUtil.showDevelopTipDialog(activity)) {
                                WeaverUtil.showDevelopTipDialog2(activity);
                                return;
                            }
                            CheckPatternViewActivity.startPatternActivity(WeaverApplication.this);
                        }
                    }

                    // Skipped on ConversationSetActivity and whenever messaging is turned off in
                    // configInfo.
                    if (!(activity instanceof ConversationSetActivity) && configInfo != null && configInfo.enable_msg) {
                        //更新消息提醒：temp和系统消息更新
                        EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                // Waits before touching the network: 500 ms normally and 1500 ms
                                // when VPN use is on, giving the connection time to come back
                                // after the return from the background.
                                long timeMillis = 500;
                                if (mPref.getBoolean("isusevpn", false))
                                    timeMillis = 1500;
                                try {
                                    //vpn从后台返回前台时等待网络恢复
                                    Thread.sleep(timeMillis);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Clearing discussion notifications and the IM reconnect happen
                                // only when the user is not already on a conversation screen.
                                if (!isInConversationView) {
                                    if (config != null && config.show_remove_ntf_ordinary) {
                                        //清除讨论组的通知消息
                                        MessageDatabaseManager.getInstance().clearMessagesDiscussionNtf();
                                    }
                                    TalriLiaProvider.reconnectIm();

                                }
                                return true;
                            }
                        }, new Callback<Boolean>() {
                            @Override
                            public void onCallback(Boolean result) {
                            }
                        }, new Callback<Exception>() {
                            @Override
                            public void onCallback(Exception e) {

                            }
                        });
                    }
                    try {
                        //处理回到前台经常会调用两次
                        if (System.currentTimeMillis() - lastReportTime > 800) {
                            // Reads isLogOut with a default of false, so here a missing flag
                            // counts as logged in, while the unlock checks above default to true.
                            if (!mPref.getBoolean("isLogOut", false) && !(activity instanceof WelcomeActivity)) {
                                lastReportTime = System.currentTimeMillis();
                                LogUtils.showErrorLog("WeaverApplication", "onActivityStarted " + activity.getClass().getSimpleName());

                                //处理超过config的更新时间
                                if (SystemClock.elapsedRealtime() - TaskInfoUtil.lastGetTaskTime > BaseApplication.config.wakeup_update_tasklist_time) {
                                    if (activity instanceof BaseActivity) {
                                        EService.isMainTaskUpdate = true;

                                        LogUtils.showWarnLog("WeaverApplication", "重新拉取任务列表");
                                        TaskConstants.current_report_type = 3;
                                        ((BaseActivity) activity).updateDataFromServer(null, true, false);
                                        if (ServiceUtil.isServiceRunning(application, "com.zalmevel.platform.service.EService")) {
                                            EService.stopEService();
                                        }
                                    }
                                } else {
                                    TaskInfoManager.getInstance().deal(activity, 3);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        //数据上传与功能同步
                        if (!mPref.getBoolean("isLogOut", false) && !(activity instanceof WelcomeActivity) && !(activity instanceof LoginActivity) && !(activity instanceof ServerActivity)) {
                            EMobileTask.doAsync(activity, null, getString(R.string.being_processed_please_wait), new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    // 上传未同步的数据
                                    NetVertifyUtil.sendAllUpdDataWithNoThread(activity, 1000);
                                    String serverUrl = WeaverApplication.config.contacts.server + "/api/passport/alive";
                                    OkHttpHelper.getInstance(activity).getAndGetJsonWithSingleHttpClient(serverUrl);

                                    //按时间间隔上传地图唯一标识
                                    try {
                                        // Freshness windows: 18 * 10000 ms is 180 000 ms, three
                                        // minutes, and 1800000 ms is thirty minutes. With location
                                        // SDK 2 the Google key is uploaded when three minutes have
                                        // passed since fwggMapuploadtime; the weaverKey uses three
                                        // minutes while WeaverUtil.isCanUseWeaverMap is false and
                                        // thirty minutes once it is true.
                                        int locationSDKType = mPref.getInt("locationSDK", ActivityUtil.getlocationSDKdefValue());
                                        if (locationSDKType == 2) {//google地图
                                            if (!TextUtils.isEmpty(WeaverApplication.config.weaver_googlemap_key)) {
                                                long uploadtime = mPref.getLong("fwggMapuploadtime", 0);
                                                if ((System.currentTimeMillis() - uploadtime) > 18 * 10000) {//超过3分钟没有成功上传fw地图唯一标识，继续上传
                                                    WeaverUtil.setGoogleMapKey(activity, WeaverApplication.config.weaver_googlemap_key);
                                                }
                                            }
                                        }
                                        if (!TextUtils.isEmpty(WeaverApplication.config.weaverKey)) {
                                            long uploadtime = mPref.getLong("fwMapuploadtime", 0);
                                            boolean isUpdateWeaverMapKey = false;
                                            if (!WeaverUtil.isCanUseWeaverMap) {//从其他地图转过来
                                                isUpdateWeaverMapKey = (System.currentTimeMillis() - uploadtime) > 18 * 10000;
                                            } else {//已经是fw地图，上传唯一标识过期更新为半小时
                                                isUpdateWeaverMapKey = (System.currentTimeMillis() - uploadtime) > 1800000;
                                            }
                                            if (isUpdateWeaverMapKey) {
                                                WeaverUtil.setMapType(activity, WeaverUtil.isHashPrivateMapKey, WeaverApplication.config.weaverKey);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                }
                            }, new Callback<Boolean>() {
                                @Override
                                public void onCallback(Boolean result) {
                                }
                            }, new Callback<Exception>() {
                                @Override
                                public void onCallback(Exception e) {

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        //刷新系统消息会话
                        if (!mPref.getBoolean("isLogOut", false) && !(activity instanceof WelcomeActivity) && !(activity instanceof LoginActivity) && !(activity instanceof ServerActivity) && application != null && application.configInfo != null && application.configInfo.enable_msg) {
                            EMobileTask.doAsync(activity, null, getString(R.string.being_processed_please_wait), new Callable<Boolean>() {
                                @Override
                                public Boolean call() throws Exception {
                                    MessageUtils.operationFreshSystemChats("");
                                    return true;
                                }
                            }, new Callback<Boolean>() {
                                @Override
                                public void onCallback(Boolean result) {
                                }
                            }, new Callback<Exception>() {
                                @Override
                                public void onCallback(Exception e) {

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs on each resume, not only on the return from the background. proxyControl "1"
            // only shows a toast when a Wi-Fi proxy is set; "2" on a
            // com.zalmevel.platform.BaseActivity of a logged-in user shows a toast and logs out;
            // other values do nothing.
            @Override
            public void onActivityResumed(Activity activity) {
                PushManager.getInstance().setIsRunningInFront(true);
                try {
                    if (config != null && "1".equals(config.proxyControl)) {
                        //只检测系统有代理,不关闭页面
                        if (NetworkUtil.isWifiProxy(activity)) {
                            ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "proxy_tip"));
                        }
                    } else if (config != null && "2".equals(config.proxyControl) && (activity instanceof com.zalmevel.platform.BaseActivity)) {
                        // 检测手动配置的系统代理
                        boolean isLogOut = mPref.getBoolean("isLogOut", false);
                        if (NetworkUtil.isWifiProxy(activity) && !isLogOut) {//使用网络代理app退出
                            ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity, "proxy_exit"));
                            ((com.zalmevel.platform.BaseActivity) activity).logOUt();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means the last visible activity has stopped and the app is now in the
                // background.
                mFinalCount--;
                if (mFinalCount == 0) {
                    // The push flag turns false only here, when no started activity remains.
                    PushManager.getInstance().setIsRunningInFront(false);

                    SuspensionManager.getInstance().onPause();
                    //说明从前台回到了后台
                    try {
                        // Stored in seconds as Lock_Interval_stop so that VerificationInterval can
                        // compare it with the next Lock_Interval_start.
                        long currenttime = Long.valueOf(System.currentTimeMillis()) / 1000;
                        LogUtils.showErrorLog("qys前台到后台", "stoptime" + currenttime);
                        mPref.edit().putLong("Lock_Interval_stop", currenttime).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // With and_safe_tips on, a toast shows the app's label from PackageManager
                        // followed by the localized "to_back" text.
                        if (config != null && config.and_safe_tips) {
                            PackageManager pm = getPackageManager();
                            PackageInfo packageInfo = pm.getPackageInfo(WeaverApplication.this.getPackageName(), 0);
                            String name = packageInfo.applicationInfo.loadLabel(pm).toString();
                            ActivityUtil.DisplayToast(activity, name + " " + LanguageUtil.getText(WeaverApplication.this, "to_back"));
                        }
                        // The same condition as the re-add in onActivityStarted, so the button is
                        // removed only when it would be added back on return.
                        if (ActivityUtil.isShowAiButtonPermissson() && config != null && (StringUtil.isNotEmpty(config.aiUrl) || StringUtil.isNotEmpty(config.xuanfuUrl)) && !config.aiUrlOnlyInChat && mWindowManager != null && mTouchDotView != null)
                            mWindowManager.removeView(mTouchDotView);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The cache is updated first, then the value is stored encrypted under "ServerAddress" with
     * the getsdacssd key; an empty value is stored as "" without encryption. If encryption throws,
     * the cache already holds the new address while the preference keeps its old value.
     */
    public void setServerAddress(String serverAddress) {
        try {
            this.serverAddress = serverAddress;
            if (StringUtil.isEmpty(this.serverAddress)) {
                mPref.edit().putString("ServerAddress", "").commit();
            } else {
                String enkey = ConcealManager.getsdacssd();
                String encString = ConcealManager.getInstance(WeaverApplication.this).encrypt(this.serverAddress, enkey);
                mPref.edit().putString("ServerAddress", encString).commit();//记录登录服务器地址
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decrypts from mPref only while the cache is empty; a non-empty cache is returned until
     * setServerAddress changes it. Any exception returns "" and leaves the cache as it was.
     */
    public String getServerAddress() {
        try {
            if (StringUtil.isEmpty(this.serverAddress)) {
                String deString = mPref.getString("ServerAddress", "");
                String enkey = ConcealManager.getsdacssd();
                this.serverAddress = ConcealManager.getInstance(WeaverApplication.this).decrypt(deString, enkey);
            }
            return this.serverAddress;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getServerAddressNoEmp() {
        try {
            String server = WeaverApplication.application.getServerAddress();
            // 去掉末尾的/emp部分
            if (server.endsWith("/emp")) {
                server = server.substring(0, server.lastIndexOf("/emp"));
            }
            return server;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same trimming for a caller-supplied address; a null argument throws inside the try, and the
     * catch returns the argument itself, which is null.
     */
    public String getOtherServerAddressNoEmp(String serverAdd) {
        try {
            // 去掉末尾的/emp部分
            String server = serverAdd;
            if (server.endsWith("/emp")) {
                server = server.substring(0, server.lastIndexOf("/emp"));
            }
            return server;
        } catch (Exception e) {
            e.printStackTrace();
            return serverAdd;
        }
    }

    /**
     * Same lazy decrypt-and-cache scheme as getServerAddress, under the preference key
     * "baseUserId".
     */
    public String getBaseUserId() {
        try {
            if (StringUtil.isEmpty(this.baseUserId)) {
                String deString = mPref.getString("baseUserId", "");
                String enkey = ConcealManager.getsdacssd();
                this.baseUserId = ConcealManager.getInstance(WeaverApplication.this).decrypt(deString, enkey);
            }
            return this.baseUserId;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same cache-then-encrypt scheme as setServerAddress; an empty id is stored as "".
     */
    public void setBaseUserId(String baseUserId) {
        try {
            this.baseUserId = baseUserId;
            if (StringUtil.isEmpty(this.baseUserId)) {
                mPref.edit().putString("baseUserId", "").commit();
            } else {
                String enkey = ConcealManager.getsdacssd();
                String encString = ConcealManager.getInstance(WeaverApplication.this).encrypt(this.baseUserId, enkey);
                mPref.edit().putString("baseUserId", encString).commit();//记录用户id
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy decryption of the stored login name into the cache; failures return "".
     */
    public String getCurrentUserName() {
        try {
            if (StringUtil.isEmpty(this.currentUserName)) {
                String deString = mPref.getString("currentUserName", "");
                String enkey = ConcealManager.getsdacssd();
                this.currentUserName = ConcealManager.getInstance(WeaverApplication.this).decrypt(deString, enkey);
            }
            return this.currentUserName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stores the login name encrypted, or "" when empty, after updating the cache.
     */
    public void setCurrentUserName(String currentUserName) {
        try {
            this.currentUserName = currentUserName;
            if (StringUtil.isEmpty(this.currentUserName)) {
                mPref.edit().putString("currentUserName", "").commit();
            } else {
                String enkey = ConcealManager.getsdacssd();
                String encString = ConcealManager.getInstance(WeaverApplication.this).encrypt(this.currentUserName, enkey);
                mPref.edit().putString("currentUserName", encString).commit();//记录登录用户名
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns "" for a null context and null when no running process has this pid.
     */
    public static String getCurProcessName(Context context) {
        if (context == null) return "";
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 融云初始化
     */
    private void initRongIMTemplate() {
        // Any exception from registering the listener or building plugins is only logged.
        try {
            initDefaultListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Registers this object as the receive listener and builds two plugin sets from the same
     * provider instances: 11 for discussions and 12 for private chats, so an instance can appear
     * in both arrays.
     */
    public void initDefaultListener() {
        RongIM.setOnReceiveMessageListener(this);
        SwVoiceInputProvider voiceInputProvider = new SwVoiceInputProvider(RongContext.getInstance());//声音插件
        SwVoiceMeetingInputProvider voiceMeetingInputProvider = new SwVoiceMeetingInputProvider(RongContext.getInstance());//会议插件
        LocationInputProvider locationInputProvider = new LocationInputProvider(RongContext.getInstance());// 地图插件
        FileInputProvider fileInputProvider = new FileInputProvider(RongContext.getInstance());// 文件插件
        EncrptyFileInputProvider encrptyFileInputProvider = new EncrptyFileInputProvider(RongContext.getInstance());// 机密文件插件
        MiConversationInputProvider miconversationinputprovider = new MiConversationInputProvider(RongContext.getInstance());
        UserCardInputProvider usercardinputprovider = new UserCardInputProvider(RongContext.getInstance());
        MessageCollectInputProvider messagecollectinputprovider = new MessageCollectInputProvider(RongContext.getInstance());
        QuickCreateDingInputProvider quickCreateDingInputProvider = new QuickCreateDingInputProvider(RongContext.getInstance());//快速创建必达
        RedPacketMsgInputProvider redPacketMsgInputProvider = new RedPacketMsgInputProvider(RongContext.getInstance());//红包
        ShakeExtendProvider shakeExtendProvider = new ShakeExtendProvider(RongContext.getInstance());// 震动
        NoticeInputProvider noticeInputProvider = new NoticeInputProvider(RongContext.getInstance());//通知
        VoiceInputExtendProvider voiceInputExtendProvider = new VoiceInputExtendProvider(RongContext.getInstance());// 语音
        PenPaintInputProvider penPaintInputProvider = new PenPaintInputProvider(RongContext.getInstance());// 笔迹签字
        // providers feeds DISCUSSION conversations and privatePproviders feeds PRIVATE ones.
        ArrayList<InputProvider.ExtendProvider> providers = new ArrayList();
        ArrayList<InputProvider.ExtendProvider> privatePproviders = new ArrayList();

        providers.add(locationInputProvider);
        privatePproviders.add(locationInputProvider);

        privatePproviders.add(fileInputProvider);
        providers.add(fileInputProvider);

        providers.add(encrptyFileInputProvider);
        privatePproviders.add(encrptyFileInputProvider);

        privatePproviders.add(usercardinputprovider);
        providers.add(usercardinputprovider);

        providers.add(messagecollectinputprovider);
        privatePproviders.add(messagecollectinputprovider);

        providers.add(quickCreateDingInputProvider);
        privatePproviders.add(quickCreateDingInputProvider);

        providers.add(redPacketMsgInputProvider);//红包
        privatePproviders.add(redPacketMsgInputProvider);

        // The shake and plain voice plugins are added only to private chats.
        privatePproviders.add(shakeExtendProvider);//震动
        privatePproviders.add(voiceInputProvider);//声音


        // The meeting plugin is added only to discussions.
        providers.add(voiceMeetingInputProvider);//会议


        privatePproviders.add(voiceInputExtendProvider);//语音
        providers.add(voiceInputExtendProvider);


        // The MiConversation plugin is private-only, and the notice plugin below is
        // discussion-only.
        privatePproviders.add(miconversationinputprovider);

        providers.add(noticeInputProvider);//通知

        privatePproviders.add(penPaintInputProvider);//画笔
        providers.add(penPaintInputProvider);


        // Copies each list into an array of the same length, keeping the order in which providers
        // were added.
        InputProvider.ExtendProvider[] pluginArr = new InputProvider.ExtendProvider[providers.size()];
        InputProvider.ExtendProvider[] PgroupPluginArr = new InputProvider.ExtendProvider[privatePproviders.size()];
        for (int j = 0; j < providers.size(); j++) {
            pluginArr[j] = providers.get(j);
        }
        for (int i = 0; i < privatePproviders.size(); i++) {
            PgroupPluginArr[i] = privatePproviders.get(i);
        }
        //设置讨论组和单聊的扩展插件
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, pluginArr);
        // Each reset replaces the plugin set of one conversation type.
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, PgroupPluginArr);
    }

    @Override
    public boolean onReceived(Message message, int i) {
        // The content type decides the branch below; only the @-text and shake branches return i >
        // 0, the vote branch may return true, and the rest fall through to false.
        MessageContent messageContent = message.getContent();
        // ryudid is the device suffix that appears after "|" in sender ids; the branches below
        // strip it, so "u7|d9" becomes "u7" when ryudid is "d9".
        String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        String targetid = message.getTargetId();

        Class<? extends MessageContent> clazz = messageContent.getClass();
        MessageTag messageTag = clazz.getAnnotation(MessageTag.class);
        // Sent messages whose MessageTag flag is 3 carry an extra with msg_id and receiverids;
        // getExtra is called by reflection because the content classes differ, and when both
        // fields are present a read-tracking record keyed by msg_id is stored for this
        // conversation.
        if (message.getMessageDirection() == Message.MessageDirection.SEND && messageTag.flag() == 3) {
            String extra = null;
            try {
                Method method = clazz.getMethod("getExtra");
                extra = (String) method.invoke(messageContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (extra != null) {
                JSONObject extraJsonobj;
                String msg_id = null, receiverids = null;
                try {
                    extraJsonobj = new JSONObject(extra);
                    msg_id = ActivityUtil.getDataFromJson(extraJsonobj, "msg_id");
                    receiverids = ActivityUtil.getDataFromJson(extraJsonobj, "receiverids");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (StringUtil.isNotEmpty(msg_id) && StringUtil.isNotEmpty(receiverids)) {
                    Map<String, String> msgMap = new HashMap<>();
                    msgMap.put("conversation_id", targetid);
                    msgMap.put("msg_only_uuid", msg_id);
                    msgMap.put("msg_reciver_ids", receiverids);
                    MessageUtils.setMessageReadData(msg_id, msgMap);
                }
            }
        }
        // Discussion text messages are checked for @-mentions; the extra's msg_at_userid is a
        // comma-separated list.
        if (messageContent instanceof TextMessage && Conversation.ConversationType.DISCUSSION == message.getConversationType()) {//处理收到的@消息
            TextMessage textMessage = (TextMessage) messageContent;

            String extra = textMessage.getExtra();

            try {
                JSONObject jsonObject = new JSONObject(extra);
                String msg_at_userids = ActivityUtil.getDataFromJson(jsonObject, "msg_at_userid");
                if (StringUtil.isNotEmpty(msg_at_userids)) {
                    String at_userids = jsonObject.getString("msg_at_userid");
                    String msg_id = jsonObject.getString("msg_id");
                    String[] userids = at_userids.split(",");

                    SharedPreferences mPref = RongContext.getInstance().sharedPreferences;
                    String currentId = mPref.getString("current_msg_userId", "");

                    // The first matching id caches the mention and stops. With userids "u1,u2",
                    // ryudid "d9" and current id "u2|d9", "u2" matches through the second branch;
                    // "msg_at_all" counts only for received messages.
                    for (String userid : userids) {
                        if (userid.equalsIgnoreCase(currentId)) {
                            WeaverUtil.initMessageAtCache(message, msg_id, textMessage);
                            break;
                        } else if ((userid + "|" + ryudid).equalsIgnoreCase(currentId)) {
                            WeaverUtil.initMessageAtCache(message, msg_id, textMessage);
                            break;
                        } else if ("msg_at_all".equals(userid) && message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                            WeaverUtil.initMessageAtCache(message, msg_id, textMessage);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns whether i is positive, so this branch reports true while i > 0.
            return i > 0;
        } else if (messageContent instanceof BiDaNotificationMessage) {
            // The sender is the receiver who confirmed; removing "|ryudid" gives the plain user id
            // stored below.
            String senderUserId = message.getSenderUserId();

            senderUserId = senderUserId.replace("|" + ryudid, "");

            BiDaNotificationMessage dingNotificationMessage = (BiDaNotificationMessage) messageContent;
            String extra = dingNotificationMessage.getExtra();
            JSONObject json = null;
            try {
                json = new JSONObject(extra);
                String serviceDingId = MessageUtils.getDataFromJson(json, "ding_id");
                String dingContent = MessageUtils.getDataFromJson(json, "ding_title");
                String msg_id = MessageUtils.getDataFromJson(json, "messageid");

                // Records a confirmed DingWork row for that receiver, with the current user as
                // sender and the message's sent time, then marks the ding message confirmed and
                // notifies listeners through a local broadcast.
                Map<String, String> dingWorkMap = new HashMap<>();
                dingWorkMap.put("conversationid", message.getTargetId());
                dingWorkMap.put("messageId", msg_id);
                dingWorkMap.put("service_ding_msgId", serviceDingId);
                dingWorkMap.put("ding_sendId", BaseApplication.config.contacts.userId);
                dingWorkMap.put("ding_confirm", "true");
                dingWorkMap.put("ding_content", dingContent);

                long ding_time = message.getSentTime();
                dingWorkMap.put("ding_time", "" + ding_time);
                dingWorkMap.put("ding_reciver", senderUserId);
                EM_DBHelper.getEMDBHelper().insert("DingWork", dingWorkMap);

                MessageDatabaseManager.getInstance().updateDingDataBySure(senderUserId, msg_id);

                Intent intent = new Intent("Ding_Updata_tag");
                intent.putExtra("targetid", message.getTargetId());
                intent.putExtra("MSG", message);
                intent.putExtra("msg_id", msg_id);
                LocalBroadcastManager.getInstance(this.application).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (messageContent instanceof CommonNotifyMsg) {
            // Replaces the local copy of one ding with the server snapshot carried in the
            // content's para.ding object.
            CommonNotifyMsg commonNotifyMsg = (CommonNotifyMsg) messageContent;

            String content = commonNotifyMsg.getContent();
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(content);
                JSONObject para = jsonObject.getJSONObject("para");
                JSONObject ding = ActivityUtil.getJSONFromJson(para, "ding");//ding消息类型

                String ding_id = ActivityUtil.getDataFromJson(ding, "id");
                String ding_content = ActivityUtil.getDataFromJson(ding, "content");
                String operateDate = ActivityUtil.getDataFromJson(ding, "operateDate");
                String scopeid = ActivityUtil.getDataFromJson(ding, "scopeid");
                String msgid = ActivityUtil.getDataFromJson(ding, "messageid");
                String sendid = ActivityUtil.getDataFromJson(ding, "sendid");

                JSONArray dingRecivers = ActivityUtil.getArrDataFromJson(ding, "dingRecivers");
                JSONArray dingReplys = ActivityUtil.getArrDataFromJson(ding, "dingReplys");
                String replyUpdate = ActivityUtil.getDataFromJson(ding, "replyUpdate");//更新回复的内容更新UI

                // 转义单引号后拼入删除条件
                String escapedDingId = String.valueOf(ding_id).replace("'", "''");

                // The DingWork and DingReply deletions commit in their own transactions before the
                // inserts begin, so an exception during the inserts rolls back only the inserts.
                EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
                EM_DBHelper.getEMDBHelper().delete("DingWork", "service_ding_msgId = '" + escapedDingId + "'");
                EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
                EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();

                EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
                EM_DBHelper.getEMDBHelper().delete("DingReply", "servicer_dingId = '" + escapedDingId + "'");
                EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
                EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();

                EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
                try {
                // updateDingDataBySure runs once, at the first receiver whose confirm is "true",
                // and receives the whole receiver array.
                boolean recive_flag = false;
                for (int j = 0; j < dingRecivers.length(); j++) {
                    JSONObject recieverJsonObject = dingRecivers.getJSONObject(j);
                    String confirm = ActivityUtil.getDataFromJson(recieverJsonObject, "confirm");
                    String userid = ActivityUtil.getDataFromJson(recieverJsonObject, "userid");

                    Map<String, String> dingWorkMap = new HashMap<>();
                    dingWorkMap.put("conversationid", scopeid);
                    dingWorkMap.put("messageId", msgid);
                    dingWorkMap.put("service_ding_msgId", ding_id);
                    dingWorkMap.put("ding_sendId", sendid);
                    dingWorkMap.put("ding_confirm", confirm);
                    dingWorkMap.put("ding_content", ding_content);
                    dingWorkMap.put("ding_time", operateDate);
                    dingWorkMap.put("ding_reciver", userid);
                    EM_DBHelper.getEMDBHelper().insert("DingWork", dingWorkMap);

                    if ("true".equals(confirm) && !recive_flag) {
                        MessageDatabaseManager.getInstance().updateDingDataBySure(dingRecivers, msgid);
                        recive_flag = true;
                    }
                }
                for (int j = 0; j < dingReplys.length(); j++) {
                    JSONObject replyJsonObject = dingReplys.getJSONObject(j);
                    Map<String, String> dingReplyMap = new HashMap<>();
                    dingReplyMap.put("reply_content", ActivityUtil.getDataFromJson(replyJsonObject, "content"));
                    dingReplyMap.put("reply_date", ActivityUtil.getDataFromJson(replyJsonObject, "operate_date"));
                    dingReplyMap.put("reply_user_id", ActivityUtil.getDataFromJson(replyJsonObject, "userid"));
                    dingReplyMap.put("servicer_dingId", ActivityUtil.getDataFromJson(replyJsonObject, "dingid"));
                    EM_DBHelper.getEMDBHelper().insert("DingReply", dingReplyMap);
                }
                // Without this call, endTransaction in the finally block rolls the inserts back;
                // it runs only when both loops finish.
                EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
                } finally {
                    EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();
                }
                // Updates the stored ding message, then tells listeners through a local broadcast.
                MessageDatabaseManager.getInstance().updateBingMessageData(msgid, commonNotifyMsg);

                Intent intent = new Intent("Ding_Updata_tag");
                intent.putExtra("targetid", message.getTargetId());
                intent.putExtra("MSG", message);
                intent.putExtra("msg_id", msgid);
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);

                // When replyUpdate is "true" the reply list refresh uses a Context broadcast
                // rather than the local one above.
                if ("true".equals(replyUpdate)) {//回复消息更新必达回复列表
                    Intent intent_reply = new Intent("Ding_Reply_Update_Tag");
                    intent_reply.putExtra("service_ding_id", ding_id);
                    sendBroadcast(intent_reply);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (messageContent instanceof MsgStatusTagMessage) {
            MsgStatusTagMessage statusTagMessage = (MsgStatusTagMessage) messageContent;
            // A status tag whose content is "ding" is a confirmation handled like
            // BiDaNotificationMessage, except that the stored ding content is empty.
            if (statusTagMessage.getContent().equals("ding")) {
                String extra = statusTagMessage.getExtra();
                String senderUserId = message.getSenderUserId();

                senderUserId = senderUserId.replace("|" + ryudid, "");
                JSONObject json = null;
                try {
                    json = new JSONObject(extra);
                    String serviceDingId = MessageUtils.getDataFromJson(json, "ding_id");
                    String msg_id = MessageUtils.getDataFromJson(json, "messageid");

                    Map<String, String> dingWorkMap = new HashMap<>();
                    dingWorkMap.put("conversationid", message.getTargetId());
                    dingWorkMap.put("messageId", msg_id);
                    dingWorkMap.put("service_ding_msgId", serviceDingId);
                    dingWorkMap.put("ding_sendId", BaseApplication.config.contacts.userId);
                    dingWorkMap.put("ding_confirm", "true");
                    dingWorkMap.put("ding_content", "");

                    long ding_time = message.getSentTime();
                    dingWorkMap.put("ding_time", "" + ding_time);
                    dingWorkMap.put("ding_reciver", senderUserId);
                    EM_DBHelper.getEMDBHelper().insert("DingWork", dingWorkMap);

                    MessageDatabaseManager.getInstance().updateDingDataBySure(senderUserId, msg_id);

                    Intent intent = new Intent("Ding_Updata_tag");
                    intent.putExtra("targetid", message.getTargetId());
                    intent.putExtra("MSG", message);
                    intent.putExtra("msg_id", msg_id);
                    LocalBroadcastManager.getInstance(this.application).sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any other status tag is a read receipt; one from a sender id starting with the
                // current user's id and "|" comes from the user's own other login and is ignored
                // with false.
                String senderUserId = message.getSenderUserId();
                try {
                    if (StringUtil.isNotEmpty(senderUserId) && senderUserId.startsWith(BaseApplication.config.contacts.userId + "|"))//如果是手机端登录用的主帐号
                        return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String status_tag_content = statusTagMessage.getContent();
                // The content is a comma-separated list of message keys; each key with stored read
                // data is updated, and keys without data are collected for one batch fetch at the
                // end.
                String[] msg_unique = status_tag_content.split(",");
                List<String> unHasBeanRead = new ArrayList<>();
                for (String msgonlyKey : msg_unique) {
                    Map<String, String> message_read_data = MessageUtils.getMessageReadData(msgonlyKey);
                    if (message_read_data != null && message_read_data.size() > 0) {
                        senderUserId = message.getSenderUserId();

                        senderUserId = senderUserId.replace("|" + ryudid, "");
                        String has_read_ids = message_read_data.get("has_read_user_ids");
                        String has_read_all = null;
                        List<String> array = null;
                        // has_read_user_ids may be empty or the text "null"; both start a fresh
                        // list.
                        if (StringUtil.isNotEmpty(has_read_ids) && !"null".equals(has_read_ids))
                            array = new ArrayList<String>(Arrays.asList(has_read_ids.split(",")));
                        if (array != null) {
                            // A sender already in the list leaves has_read_all null, so nothing is
                            // written or broadcast. For "a,b" and sender "c" the result is
                            // "a,b,c".
                            if (!array.contains(senderUserId)) {
                                array.add(senderUserId);
                                has_read_all = StringUtils.join(array, ",");
                            }
                        } else {
                            List<String> has_read_array = new ArrayList<>();
                            has_read_array.add(senderUserId);
                            has_read_all = StringUtils.join(has_read_array, ",");
                        }
                        if (!StringUtil.isEmpty(has_read_all)) {
                            Map<String, String> msgMap = new HashMap<>();
                            msgMap.put("has_read_user_ids", has_read_all);
                            MessageUtils.updateMessageReadData(msgonlyKey, msgMap);
                            Intent intent = new Intent("Msg_Read_Status_Change");
                            intent.putExtra("status_msgid", msgonlyKey);
                            LocalBroadcastManager.getInstance(this.application).sendBroadcast(intent);

                            // A target with no "|" or starting with "s_" or "a_" is treated as a
                            // group, whose read receipts do not change unread counts; others mark
                            // the key read and post an unread refresh for the private
                            // conversation.
                            if (!targetid.contains("|") || targetid.startsWith("s_") || targetid.startsWith("a_")) {
                                //群聊的已读通知不更新会话数量
                            } else {
                                //标记该消息已读
                                MessageUtils.setMMKV_data(msgonlyKey, "1");
                                RongContext.getInstance().getEventBus().post(new Event.refreshConversationUnreadEvent(targetid, Conversation.ConversationType.PRIVATE));//更新会话中的未读消息数量
                            }
                        }
                    } else { //关联表未录入数据
                        unHasBeanRead.add(msgonlyKey);
                    }
                }
                // Keys with no stored read data are fetched and inserted together for this target.
                if (unHasBeanRead.size() > 0) {//更新关联表信息
                    MessageUtils.getAndInsertMessageReadCountData(targetid, unHasBeanRead);
                }
            }
        } else if (messageContent instanceof QuiteDiscussionMsg) {//多端登录c端处理被踢出讨论组消息
            // The content is the discussion id, and its conversation is removed locally.
            String quite_discussionId = ((QuiteDiscussionMsg) messageContent).getContent();
            RongIM.getInstance().removeConversation(Conversation.ConversationType.DISCUSSION, quite_discussionId);
        } else if (messageContent instanceof ShakeMessage) {//震动消息
            String extra = ((ShakeMessage) messageContent).getExtra();
            if (StringUtil.isNotEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    String pushType = ActivityUtil.getDataFromJson(jsonObject, "pushType");
                    if (StringUtil.isNotEmpty(pushType)) {
                        // Only pushType "weaver_shakeMsg" is broadcast; other push types are
                        // ignored.
                        if (pushType.equals("weaver_shakeMsg")) {
                            // 广播摇一摇消息
                            Intent brocast = new Intent("shake_message_brocast");
                            brocast.putExtra("shake_targetId", message.getTargetId());
                            LocalBroadcastManager.getInstance(application).sendBroadcast(brocast);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Like the @-text branch, the result depends only on whether i is positive.
            return i > 0;
        } else if (messageContent instanceof VoteInfomationNotifyMessage) {
            String extra = ((VoteInfomationNotifyMessage) messageContent).getExtra();
            try {
                JSONObject jsonObject = new JSONObject(extra);
                String notiType = ActivityUtil.getDataFromJson(jsonObject, "notiType");
                String senderid = ActivityUtil.getDataFromJson(jsonObject, "senderid");
                String sharer = ActivityUtil.getDataFromJson(jsonObject, "sharer");

                // A vote notice returns true when the current user is neither its sender nor its
                // sharer; a deadline notice returns false; any other type, or a parse failure,
                // falls through to false.
                if ("noti_vote".equals(notiType)) {//表决消息
                    if (!Constants.config.contacts.userId.equals(senderid) && !Constants.config.contacts.userId.equals(sharer)) {
                        return true;
                    }
                } else if ("noti_voteDeadline".equals(notiType)) {//截至表决

                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean shouldInit() {
        // True only when a running process has this pid and its name equals the package name.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private String serverAdd;

    /**
     * Unlike the address above, this value is stored in plain text under "mobileServerAddr" and
     * cached after the first non-empty read.
     */
    public String getServerAdd() {
        if (StringUtil.isEmpty(serverAdd)) {
            serverAdd = mPref.getString("mobileServerAddr", "");
        }
        return serverAdd;
    }

    public void setServerAdd(String serverAdd) {
        // The preference is committed before the cache changes.
        mPref.edit().putString("mobileServerAddr", serverAdd).commit();
        this.serverAdd = serverAdd;
    }

    // 全局设置字体大小
    @Override
    public Resources getResources() {
        // On API 24 and below the font scale is applied to the resources' configuration on each
        // call; newer versions apply it once in attachBaseContext instead.
        Resources res = super.getResources();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            Configuration configuration = res.getConfiguration();
            TextFontUtil.setFontScale(configuration);
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // mPref must exist before onCreate, because registerAppRuningListener reads it
        // immediately.
        if (mPref == null) {
            intmPref(newBase);
        }
        // The system language is saved before the context is wrapped by SystemUtil.setLocal.
        LocalManageUtil.saveSystemCurrentLanguage(newBase);
        // Above API 24 the scaled configuration becomes a new configuration context; the split
        // matches the version check in getResources.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Configuration configuration = newBase.getResources().getConfiguration();
            TextFontUtil.setFontScale(configuration);
            super.attachBaseContext(SystemUtil.setLocal(newBase.createConfigurationContext(configuration)));

        } else {
            super.attachBaseContext(SystemUtil.setLocal(newBase));
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app's language after a system configuration change.
        LocalManageUtil.onConfigurationChanged(getApplicationContext());
    }

    public void setGarsadexLogoutListener() {
        try {
            // The logout callback may arrive off the UI thread, so its handling is posted to it,
            // where the dialogs below are built on the current activity.
            SFUemSDK.getInstance().registerLogoutListener(new SFLogoutListener() {
                @Override
                public void onLogout(SFLogoutType sfLogoutType, SFBaseMessage sfBaseMessage) {
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (SFLogoutType.LOGOUT_TYPE_SERVER_SHUTDOWN == sfLogoutType) {
                                // Clearing vpnstatus makes the next return to the foreground in
                                // onActivityStarted attempt a reconnect when VPN use is on.
                                mPref.edit().putBoolean("vpnstatus", false).commit();
                                try {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(AppClose.getInstance().getCurrActivity());
                                    builder.setMessage("VPN已被强制下线，请重新登录VPN");
                                    builder.setTitle(LanguageUtil.getText(application, "prompt"))
                                            .setCancelable(false);
                                    builder.setPositiveButton(LanguageUtil.getText(application, "sure"),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent();
                                                    // NEW_TASK is set because the activity is started
                                                    // from the application context.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setClass(application, SanForVPNLoginActivity.class);
                                                    startActivity(intent);
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.setNegativeButton(LanguageUtil.getText(application, "cancel"),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                    builder.create().show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (sfLogoutType == SFLogoutType.LOGOUT_TYPE_TCIKET_AUTH_ERROR) {
                                // A ticket-auth error on the welcome screen triggers a silent
                                // re-login with the stored credentials, using the same password
                                // migration as onActivityStarted; on other screens the status is
                                // cleared and the user is asked to log in again.
                                if (AppClose.getInstance().getCurrActivity() instanceof WelcomeActivity) {
                                    String proxyOrPort = ActivityUtil.getPreVpnIp();
                                    String username = mPref.getString("vpnusername", "");
                                    String password = "";
                                    try {
                                        boolean isEncryPassword = BaseApplication.mPref.getBoolean("isvpnpassenc", false);
                                        if (!isEncryPassword) { // 加密升级
                                            BaseApplication.mPref.edit().putBoolean("isvpnpassenc", true).commit();
                                            BaseApplication.mPref.edit().putString("vpnpassword", ActivityUtil.getEncString(BaseApplication.mPref.getString("vpnpassword", ""))).commit();
                                        }

                                        password = ActivityUtil.getDesString(BaseApplication.mPref.getString("vpnpassword", ""));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    GarsadexHelper garsadexHelper = GarsadexHelper.getInstance(AppClose.getInstance().getCurrActivity());
                                    garsadexHelper.init();
                                    garsadexHelper.reStartTicketOrPrimaryAuth(proxyOrPort, username, password);
                                } else {
                                    mPref.edit().putBoolean("vpnstatus", false).commit();
                                    try {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(AppClose.getInstance().getCurrActivity());
                                        builder.setMessage("VPN登录失效，请重新登录VPN");
                                        builder.setTitle(LanguageUtil.getText(application, "prompt"))
                                                .setCancelable(false);
                                        builder.setPositiveButton(LanguageUtil.getText(application, "sure"),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent();
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.setClass(application, SanForVPNLoginActivity.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                    }
                                                });
                                        builder.setNegativeButton(LanguageUtil.getText(application, "cancel"),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        builder.create().show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // For other logout types, the Garsadex login screen just logs out
                                // through the helper; any other screen clears the status and
                                // prompts the user.
                                if (AppClose.getInstance().getCurrActivity() instanceof SanForVPNLoginActivity) {
                                    GarsadexHelper garsadexHelper = GarsadexHelper.getInstance(AppClose.getInstance().getCurrActivity());
                                    garsadexHelper.logout();
                                } else {
                                    mPref.edit().putBoolean("vpnstatus", false).commit();
                                    try {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(AppClose.getInstance().getCurrActivity());
                                        builder.setMessage("VPN已被注销，请重新登录VPN");
                                        builder.setTitle(LanguageUtil.getText(application, "prompt"))
                                                .setCancelable(false);
                                        builder.setPositiveButton(LanguageUtil.getText(application, "sure"),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent = new Intent();
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        intent.setClass(application, SanForVPNLoginActivity.class);
                                                        startActivity(intent);
                                                        dialog.dismiss();
                                                    }
                                                });
                                        builder.setNegativeButton(LanguageUtil.getText(application, "cancel"),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                        builder.create().show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化AI悬浮按钮
     */
    public void initAiButton() {
        // Needs a loaded config and a current activity in AppClose, which supplies the density for
        // dip2px and the Glide context; the view is added at the end.
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mTouchDotParams = new WindowManager.LayoutParams();
        mTouchDotParams.format = 1;
        mTouchDotParams.flags = 40;
        mTouchDotParams.gravity = 51;
        // Starts at the right edge; the vertical position is the screen's middle when xuanfuUrl is
        // set, otherwise 120 dp above the bottom.
        mTouchDotParams.x = dm.widthPixels;

        if (StringUtil.isNotEmpty(WeaverApplication.config.xuanfuUrl)) {
            mTouchDotParams.y = dm.heightPixels / 2;
        } else {
            mTouchDotParams.y = dm.heightPixels - ActivityUtil.dip2px(AppClose.getInstance().getCurrActivity(), 120);
        }


        mTouchDotParams.width = -2;
        mTouchDotParams.height = -2;
        // From API 26 the window uses TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mTouchDotParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mTouchDotParams.type = 2007;
        }
        mTouchDotView = new TouchDotViewFloatAi(application);
        mTouchDotView.setOnTouchDotViewListener(mScrollListener);
        ImageView touchDotImageView = mTouchDotView.getTouchDotImageView();

        // With xuanfuUrl a static drawable is shown; otherwise an animated GIF is loaded through
        // Glide.
        if (StringUtil.isNotEmpty(WeaverApplication.config.xuanfuUrl)) {
            touchDotImageView.setImageResource(R.drawable.ai_button_ahsdbjt);
        } else {
            Glide.with(AppClose.getInstance().getCurrActivity()).asGif().load(R.drawable.ai_button).into(touchDotImageView);
        }

        // After this first add, later background and foreground transitions remove and re-add the
        // same view.
        mWindowManager.addView(mTouchDotView, mTouchDotParams);
    }

    private final TouchDotViewFloatAi.OnTouchDotViewListener mScrollListener = new TouchDotViewFloatAi.OnTouchDotViewListener() {

        @Override
        public void onScrollTo(View view, int x, int y) {
            try {
                // Follows the finger by moving the window to the reported position.
                mTouchDotParams.x = x;
                mTouchDotParams.y = y;
                mWindowManager.updateViewLayout(mTouchDotView, mTouchDotParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 松手时判断驻留位置
         * @param view
         * @param x
         * @param y
         */
        @Override
        public void onTouchUp(View view, int x, int y) {
            try {
                if (StringUtil.isNotEmpty(WeaverApplication.config.xuanfuUrl)) {
                    // With xuanfuUrl the button snaps to the nearer side: for a width of 1080, x =
                    // 400 goes to 0 and x = 700 goes to 1080. Without it the button always returns
                    // to the right edge.
                    if (x < dm.widthPixels / 2) {//靠左
                        mTouchDotParams.x=0;
                    }else{
                        mTouchDotParams.x = dm.widthPixels;
                    }

                } else {
                    mTouchDotParams.x = dm.widthPixels;
                }
                mWindowManager.updateViewLayout(mTouchDotView, mTouchDotParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLongPress () {
            // 长按移除悬浮按钮
            mWindowManager.removeView(mTouchDotView);
        }

        @Override
        public boolean onDoubleTap () {
            // Returns false and takes no action on a double tap.
            return false;
        }

        @Override
        public void onSingleTap (View view){
            // POSTs em_client_type "3" and the link URL to the server's agent endpoint, then opens
            // the returned tourl in a WebViewActivity.
            EMobileTask.doAsync(AppClose.getInstance().getCurrActivity(), "", "", new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    String aiUrl = WeaverApplication.config.aiUrl;
                    String finalAiUrl = aiUrl;
                    // xuanfuUrl, when set, replaces aiUrl as the link sent.
                    if (StringUtil.isNotEmpty(WeaverApplication.config.xuanfuUrl)) {
                        finalAiUrl = WeaverApplication.config.xuanfuUrl;
                    }
                    OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(AppClose.getInstance().getCurrActivity());
                    String aiUrl2 = WeaverApplication.application.getServerAddress() + "/api/agent/client/link/msg";
                    Map<String, Object> stringObjectMap = new HashMap<>();
                    stringObjectMap.put("em_client_type", "3");
                    stringObjectMap.put("linkurl", finalAiUrl);
                    JSONObject jsonObject = okHttpHelper.postJsonAndGetJson(aiUrl2, stringObjectMap);
                    return jsonObject;
                }
            }, new Callback<JSONObject>() {
                @Override
                public void onCallback(JSONObject data) {
                    // NEW_TASK is needed below because startActivity runs on the application
                    // context; the exception callback is empty, so a failed request opens nothing.
                    String tourl = ActivityUtil.getDataFromJson(data, "tourl");
                    Intent intent = new Intent(AppClose.getInstance().getCurrActivity(), WebViewActivity.class);
                    intent.putExtra("url", tourl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                }
            });
        }
    };
}
