/*
 * Drives the signalling and screen launches for one-to-one and group voice and video calls.
 * Invite, accept, cancel and refuse messages are JSON payloads; isOwnVideoMeetingIm decides
 * whether they go out as IM transport messages or as RTM call invitations, and invites and cancels
 * also go out as offline XMPP voice notices. An incoming invitation reaches the listener that
 * onSinlingCallback installs, which checks permissions, fetches a channel key off the main thread
 * and opens VoiceChatViewActivity or VideoChatViewActivity. Static fields carry state between
 * calls: the last invite envelope, the busy flag, the sent invitations, the channel server
 * settings from the key fetch, and the ringing player and vibrator. Call-record reporting,
 * duration formatting and speech-recognizer setup sit alongside.
 */
package com.talrilia.voice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.SpannableString;
import android.util.Log;
import android.widget.Chronometer;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.ecology.view.task.Callback;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.MeetingMember;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.common.ChatConstants;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.utils.JsonParser;
import com.talrilia.message.TransportMsg;
import com.talrilia.message.VoIpMessage;
import com.yhao.floatwindow.FloatWindow;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class VoiceUtils {
    public static final long TIME_OUT_VIDEOMEETING = 1000 * 30;//视频会议30s无任何响应，视为无效会议
    public static final List<String> totalUserIdList = new ArrayList<>();
    /**
     * Chooses the signalling route: when true, invite, accept, cancel and refuse go out through
     * sendTransportMsg as IM messages wrapped in a {content, fuser} envelope; when false they go
     * through the RTM call manager's invitations. The builders below return that envelope only in
     * this mode, and the bare content otherwise.
     */
    public static boolean isOwnVideoMeetingIm = false;


    /**
     * 构建邀请消息内容
     */
    public static String getTransportMsgContentInvite(String channelID, String callType, String memberList, String hostId, String message) {
        // Inner payload; msgType "1" marks an invitation, matching the 1–4 codes used in the calls
        // below.
        JSONObject object1 = new JSONObject();
        try {
            object1.put("callType", callType);
            object1.put("msgType", "1");
            object1.put("hostId", hostId);
            object1.put("message", message);
            object1.put("channelID", channelID);
            object1.put("sourceType", 0);
            // memberList is put last, so if its text doesn't parse as a JSON array, the catch
            // below leaves the other six fields in place and only memberList is missing.
            object1.put("memberList", new JSONArray(memberList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outer envelope: the inner payload goes in as a string under "content", not as a nested
        // object, and "fuser" is this user's id without its device suffix.
        JSONObject object = new JSONObject();
        try {
            object.put("content", object1.toString());
            object.put("fuser", getMyUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The envelope is stored in either mode, so that setmsgType, setChannelMsg and the cancel
        // paths can later derive accept, refuse and cancel messages from this exact invite.
        CURRENT_IM_EXTRA = object.toString();
        Log.e("sww", "getTransportMsgContentInvite--" + CURRENT_IM_EXTRA);
        return isOwnVideoMeetingIm ? object.toString() : object1.toString();
    }

    /**
     * 构建取消消息内容
     */
    public static String getTransportMsgContentCancel(String callType, String memberList, String hostId, String message) {
        // Built by string concatenation with nothing escaped. memberList must already be JSON
        // array text, because it is inserted raw, and the other values must not contain quotes or
        // backslashes. Unlike the invite, sourceType is a string here and no channelID is
        // included. CURRENT_IM_EXTRA is not updated.
        String content = "{\"callType\":\"" + callType + "\",\"msgType\":\"1\",\"hostId\":\"" + hostId + "\",\"memberList\":" + memberList + ",\"message\":\"" + message + "\",\"sourceType\":\"0\"}";
        JSONObject object = new JSONObject();
        try {
            object.put("content", content);
            object.put("fuser", getMyUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isOwnVideoMeetingIm ? object.toString() : content;
    }

    /**
     * Derives a follow-up message from the stored invite by rewriting only the nested msgType and
     * refreshing fuser. For example, type 4 turns the invite envelope into the same envelope with
     * msgType "4". If the outer parse fails, the result is null. If only the inner parse fails,
     * the outer envelope is returned unchanged.
     */
    public static String setmsgType(int type) {
        String content = null;
        JSONObject object = null;
        try {
            if (VoiceUtils.CURRENT_IM_EXTRA != null) {
                object = new JSONObject(VoiceUtils.CURRENT_IM_EXTRA);
                content = ActivityUtil.getDataFromJson(object, "content");
                JSONObject object1 = new JSONObject(content);
                // msgType is kept as a string, "" + type, to match the "1" the invite builder
                // writes.
                object1.put("msgType", "" + type);
                object.put("content", object1.toString());
                object.put("fuser", getMyUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object != null ? object.toString() : content;
    }

    /**
     * Same rewrite as setmsgType, but on an envelope passed in, and it adds a top-level isVibrate
     * string. The calls in this class use (extra, 1, 1) when inviting and (CURRENT_IM_EXTRA, 3, 0)
     * when cancelling, so only invites ask the receiver to vibrate.
     */
    public static String setOutLineivContent(String currentImExtra, int type, int isVibrate) {
        String content = null;
        JSONObject object = null;
        try {
            if (currentImExtra != null) {
                object = new JSONObject(currentImExtra);
                content = ActivityUtil.getDataFromJson(object, "content");
                JSONObject object1 = new JSONObject(content);
                object1.put("msgType", "" + type);
                object.put("content", object1.toString());
                object.put("fuser", getMyUserId());
                object.put("isVibrate", "" + isVibrate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object != null ? object.toString() : content;
    }

    /**
     * Like setmsgType, but it also replaces the nested "message" text. This lets a channel message
     * reuse the invite's channel, host and member fields.
     */
    public static String setChannelMsg(int type, String snedcontent) {
        String content = null;
        JSONObject object = null;
        try {
            if (VoiceUtils.CURRENT_IM_EXTRA != null) {
                object = new JSONObject(VoiceUtils.CURRENT_IM_EXTRA);
                content = ActivityUtil.getDataFromJson(object, "content");
                JSONObject object1 = new JSONObject(content);
                object1.put("msgType", "" + type);
                object1.put("message", snedcontent);
                object.put("content", object1.toString());
                object.put("fuser", getMyUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object != null ? object.toString() : content;
    }

    /**
     * Asks for the microphone alone for voice calls, or camera plus microphone for any other
     * extra. The outcome goes to callback.onSuccess(0) or callback.onFail(0). On denial a dialog
     * offers to open this app's system settings page.
     */
    public static void getPermission(String extra, Activity activity, VideoCallback callback) {
        // The dialogs, toasts and settings launch use the activity AppClose reports as current,
        // not the activity argument.
        Activity context = AppClose.getInstance().getCurrActivity();
        PermissionUtils permissionUtils;
        String text;
        // The substring test runs on the whole extra text. Any occurrence of VOICE, not only in
        // callType, selects the audio-only request.
        if (StringUtils.isNotEmpty(extra) && extra.contains("VOICE")) {
            permissionUtils = PermissionUtils.permission("android.permission-group.MICROPHONE", android.Manifest.permission.RECORD_AUDIO);
            text = "获取麦克风权限失败:将无法使用语音通话功能，请到到设置页面手动授权";
        } else {
            permissionUtils = PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.MICROPHONE", android.Manifest.permission.RECORD_AUDIO);
            text = "获取麦克风或相机权限失败:将无法使用视频通话功能，请到到设置页面手动授权";
        }
        long now = System.currentTimeMillis();
        permissionUtils.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {

                callback.onSuccess(0);

            }

            @Override
            public void onDenied() {
                // Failure is reported before the dialog is shown, so callers such as the
                // incoming-call refusal go ahead whichever button the user picks.
                callback.onFail(0);
                new AlertDialog.Builder(context).setTitle("申请权限").setMessage(text).setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system app-details screen for this package, where the user can
                        // grant the permission by hand.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", WeaverApplication.application.getPackageName(), (String) null);
                        intent.setData(uri);
                        context.startActivity(intent);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Posted to the UI thread so the toast is shown on the main thread
                        // whatever thread runs this listener.
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, "未授予权限:将导致无法使用音视频功能", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Dismissing the dialog with back or an outside tap shows the same toast as
                    // the cancel button.
                    public void onCancel(DialogInterface dialog) {
                        context.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, "未授予权限:将导致无法使用音视频功能", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).show();
            }
        }).request();

    }

    /**
     * IM mode sends a msgType 4 (refuse) message derived from the stored invite to the caller. RTM
     * mode refuses the invitation object itself. Either way, the result is only logged.
     */
    public static void sendRefuseMsg(String account, RemoteInvitation remoteInvitation) {
        if (isOwnVideoMeetingIm) {
            VoiceUtils.sendTransportMsg(VoiceUtils.setmsgType(4), account, "");
        } else {
            RongIM.getInstance().getRtmCallManager().refuseRemoteInvitation(remoteInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    Log.e("sw", "拒绝成功");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    Log.e("sw", "拒绝失败");
                }
            });
        }
    }

    /**
     * Mirror of sendRefuseMsg with msgType 2 (accept). An RTM accept failure is silently ignored.
     */
    public static void sendAcceptMsg(String account, RemoteInvitation remoteInvitation) {
        if (isOwnVideoMeetingIm) {
            VoiceUtils.sendTransportMsg(VoiceUtils.setmsgType(2), account, "");
        } else {
            RongIM.getInstance().getRtmCallManager().acceptRemoteInvitation(remoteInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void responseInfo) {
                    Log.e("sw", "信令点击接收按钮接受邀请，channelID：");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                }
            });
        }

    }

    /**
     * Sends a signalling payload as a TransportMsg with empty content and the payload in extra. A
     * non-empty receiveIds is used as a discussion id. Otherwise the target is the private
     * conversation "receiveID|token". Receivers whose id contains "_pc" are skipped entirely, so
     * PC endpoints get signalling only through RTM. receiveID must not be null.
     */
    public static void sendTransportMsg(String content, String receiveID, String receiveIds) {
        if (receiveID.contains("_pc")) {
            return;
        }
        // IM ids take the form "userId|ryudid token"; getMyUserId strips this suffix again for the
        // local user.
        String token = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        Conversation.ConversationType conversationType;
        String targetId = "";
        if(StringUtil.isNotEmpty(receiveIds)){
            targetId = receiveIds;
            conversationType = Conversation.ConversationType.DISCUSSION;
        }else {
            targetId = receiveID + "|" + token;
            conversationType = Conversation.ConversationType.PRIVATE;
        }
        TransportMsg msg = new TransportMsg();
        msg.setContent("");
        msg.setExtra(content);
        Log.e("sww", "sendTransportMsg--" + content);
        // Both callback pairs only log or do nothing, so a failed send is not retried or reported
        // to the caller.
        RongIM.getInstance().sendMessage(conversationType, targetId, msg, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                Log.e("sw", "sendTransportMsg成功");
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Log.e("sw", "sendTransportMsg失败");
            }
        }, new RongIMClient.ResultCallback<Message>() {

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Always sends the offline voice notice first, as an invite with vibration. In IM mode the
     * invite travels as a transport message, and one second later a local "userTimeout" broadcast
     * for this user is sent. In RTM mode two invitations go out, one to userId and one to userId +
     * "_pc". Both are stored in localInvitationMap so the cancel paths can find them.
     */
    public static void inviteUserToChannel(String callType, String channelID, String userId, String extra, Handler handler) {
        sendOutlineVoice(callType, VoiceUtils.setOutLineivContent(extra, 1, 1), userId); // 1代表邀请者   2 代表接受者  3 代表取消者 4 代表拒绝者
        if (isOwnVideoMeetingIm) {
            VoiceUtils.sendTransportMsg(extra, userId, "");
            // Fires after 1000 ms on the supplied handler's looper, sent through the current top
            // activity, and carries the user id so the receiver knows which invitee it concerns.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent acceptIntent = new Intent("Receive_signling_callback_Tag");
                    acceptIntent.putExtra("message", "userTimeout");
                    acceptIntent.putExtra("userid", userId);
                    ActivityUtils.getTopActivity().sendBroadcast(acceptIntent);
                }
            }, 1000);
        } else {
            // If the IM instance or call manager is missing, nothing is sent over RTM, although
            // the offline notice has already gone out.
            if (RongIM.getInstance() != null && RongIM.getInstance().getRtmCallManager() != null) {
                LocalInvitation localInvitation = RongIM.getInstance().getRtmCallManager().createLocalInvitation(userId);
                localInvitation.setChannelId(channelID);
                localInvitation.setContent(extra);
                RongIM.getInstance().getRtmCallManager().sendLocalInvitation(localInvitation, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                    }
                });
                // Keyed by plain user id; a second invite to the same user replaces the earlier
                // entry.
                VoiceUtils.localInvitationMap.put(userId, localInvitation);
                // A second invitation to the same channel targets the user's PC endpoint.
                // ifAllFailedAndFinish pairs the two results again by stripping "_pc".
                LocalInvitation localInvitation2 = RongIM.getInstance().getRtmCallManager().createLocalInvitation(userId + "_pc");
                localInvitation2.setChannelId(channelID);
                localInvitation2.setContent(extra);
                RongIM.getInstance().getRtmCallManager().sendLocalInvitation(localInvitation2, new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {

                    }
                });
                VoiceUtils.localInvitationMap.put(userId + "_pc", localInvitation2);
                Log.e("sw", "信令邀请对方，channelID：" + channelID + "extra:" + extra);
            }
        }
    }

    /**
     * Builds the offline cancel notice (msgType 3, no vibration) from the stored invite.
     * sendOutlineVoice returns early for "_pc" ids, so calling this for a PC endpoint only cancels
     * the RTM invitation. In IM mode the cancel is sent as a transport message instead of
     * cancelling localInvitation.
     */
    public static void cancelRtmInvite(String userId, LocalInvitation localInvitation) {
        sendOutlineVoice("对方已取消呼叫", VoiceUtils.setOutLineivContent(VoiceUtils.CURRENT_IM_EXTRA, 3, 0), userId); // 1代表邀请者   2 代表接受者  3 代表取消者 4 代表拒绝者
        if (isOwnVideoMeetingIm) {
            VoiceUtils.sendTransportMsg(VoiceUtils.setmsgType(3), userId, "");
        } else {
            RongIM.getInstance().getRtmCallManager().cancelLocalInvitation(localInvitation, new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.e("sw", "取消呼叫成功");
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    Log.e("sw", "取消呼叫失败" + errorInfo.getErrorDescription() + errorInfo.getErrorCode());
                }
            });
        }

    }


    /**
     * Runs only in IM mode. It sends an offline cancel notice and a msgType 3 transport message to
     * every meeting member except this user and except members whose gettype() is 0 or 5.
     */
    public static void cancelImRtmInvite(Activity activity) {
        if (isOwnVideoMeetingIm) {
            for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                String userId = meetingMember.getuserId();
                if (!getMyUserId().equals(userId) && meetingMember.gettype() != 0 && meetingMember.gettype() != 5) {
                    sendOutlineVoice(LanguageUtil.getText(activity,activity.getString(R.string.The_other_side_has_cancelled_the_call)), VoiceUtils.setOutLineivContent(VoiceUtils.CURRENT_IM_EXTRA, 3, 0), userId); // 1代表邀请者   2 代表接受者  3 代表取消者 4 代表拒绝者
                    VoiceUtils.sendTransportMsg(VoiceUtils.setmsgType(3), userId, "");
                }
            }
        }
    }

    /**
     * 是否正在通话中
     */
    public static boolean IS_IN_CALLING = false;
    /**
     * The envelope of the most recent invite, written by getTransportMsgContentInvite. Every
     * msgType rewrite and cancel in this class derives from it, so a new invite changes what later
     * accept, refuse and cancel messages contain.
     */
    public static String CURRENT_IM_EXTRA = "";
    /**
     * private_appdomain, private_mode and private_enable are filled by getChannelKey from the key
     * response. The else branch there resets private_enable and private_appdomain, while
     * private_mode keeps its last value.
     */
    public static String private_appdomain;
    public static int private_mode;
    public static int private_enable;
    /**
     * Holds only the latest key-fetch task; each intent or back call overwrites it with a new
     * AsyncTask.
     */
    public static AsyncTask<Void, Void, String> channelTask;
    /**
     * The one ringing player shared by startAlarm, startAlarm2 and stopAlarm.
     */
    static MediaPlayer mMediaPlayer;

    static Vibrator vibrator;
    /**
     * Sent RTM invitations keyed by user id and by user id + "_pc", so both endpoints of a callee
     * can be cancelled.
     */
    public static Map<String, LocalInvitation> localInvitationMap = new HashMap<>();
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    /**
     * Remembers the first endpoint that failed, so ifAllFailedAndFinish can tell when the second
     * endpoint of the same user fails too.
     */
    public static String refuseAccount = "";//拒绝者

    /**
     * Called once per failed endpoint. The first call only records the account. A later call whose
     * account matches after removing "_pc" means both phone and PC failed. That call clears the
     * record, posts a not-connected summary, cancels both invitations and finishes the activity.
     * Example: "42_pc" then "42" match. "42" then "43" do not, and "42" stays recorded.
     */
    public static void ifAllFailedAndFinish(String account, Activity activity, String extra, String calltype, String callTime) {
        if (refuseAccount.equals("")) {
            refuseAccount = account;
        } else {
            if (refuseAccount.replace("_pc", "").equals(account.replace("_pc", ""))) {
                refuseAccount = "";
                account = account.replace("_pc", "");
                // callTime goes in as the duration, and sendVoiceMessage writes the not-connected
                // text when it is "0".
                VoiceUtils.sendVoiceMessage(activity, account, calltype, callTime);//发送未接通消息
                cancelRtmInvite(account, localInvitationMap.get(account));
                cancelRtmInvite(account + "_pc", localInvitationMap.get(account + "_pc"));
                activity.finish();
            }
        }

    }

    /**
     * Normalises a PC id to the plain user id, cancels both RTM invitations when not in IM mode,
     * and always sends an "inviteCancel" instant message for that user through MeetingHelper.
     */
    public static void ifAllFailedAndCancel(String account, Activity activity, String calltype, String callTime) {
        if (account.contains("_pc")) {
            account = account.replace("_pc", "");
        }
        if (!isOwnVideoMeetingIm) {
            cancelRtmInvite(account, localInvitationMap.get(account));
            cancelRtmInvite(account + "_pc", localInvitationMap.get(account + "_pc"));
        }
        MeetingHelper.sendInstanceMessage(account, 0, "inviteCancel");
    }

    /**
     * Installs the RTM call manager's event listener, replacing any earlier one. The activity
     * passed in stays captured for pushes, UI-thread posts and screen launches for as long as the
     * listener is installed.
     */
    public static void onSinlingCallback(Activity activity) {
        // One-element array so the anonymous listener can assign to it.
        final String[] channelName = {null};
        Log.i("--onReceive--", "setEventListener");
        RongIM.getInstance().getRtmCallManager().setEventListener(new RtmCallEventListener() {
            @Override
            public void onRemoteInvitationReceived(final RemoteInvitation remoteInvitation) {
                Log.i("--onReceive--", "onRemoteInvitationReceived--voiceUtils");
                // Invitations whose getState() is not 1 are ignored without a reply.
                if (remoteInvitation.getState() != 1) {
                    return;
                }
                final String account = remoteInvitation.getCallerId();
                // When a call is already running, the invitation is refused at once (the else
                // branch) without notifying the user.
                if (!VoiceUtils.IS_IN_CALLING) {
                    String channelID = remoteInvitation.getChannelId();
                    String extra = remoteInvitation.getContent();

                    // Stored so that CallService.launch, called from the intent methods, receives
                    // this invitation through getRemoteInvitation.
                    RongIM.getInstance().setRemoteInvitation(remoteInvitation);

                    Log.e("sw", "Voiceutil信令收到呼叫邀请：channelID：" + channelID + "对方account是：" + account + "extra是" + extra);
                    String callname = "";
                    // The receiver of an invitation is never the host; the host id is taken from
                    // the payload just below.
                    MeetingHelper.isHost = false;
                    JSONObject content = null;
                    try {
                        content = new JSONObject(extra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String calltype = ActivityUtil.getDataFromJson(content, "callType");
                    String memberList = ActivityUtil.getDataFromJson(content, "memberList");
                    MeetingHelper.HostId = ActivityUtil.getDataFromJson(content, "hostId");
                    channelName[0] = channelID;
                    // A callType containing MEETING rebuilds MeetingHelper.totalMemberList from
                    // the payload's member list. Plain calls leave MeetingHelper.isMeeting at
                    // whatever value it already had.
                    if (calltype.contains("MEETING")) {
                        MeetingHelper.isMeeting = true;
                        MeetingHelper.totalMemberList.clear();
                        MeetingHelper.totalMemberList.addAll(MeetingHelper.getMeetingMemberList(memberList));
                        callname = "会议";
                    } else {
                        callname = "通话";
                    }
                    String channelType = "";
                    // As in getPermission, VOICE anywhere in the payload picks the audio label, so
                    // the notification text and the permission request agree.
                    if (StringUtils.isNotEmpty(extra) && extra.contains("VOICE")) {
                        channelType = "发起音频" + callname;
                    } else {
                        channelType = "发起视频" + callname;
                    }
                    // Looked up once on the listener's thread; the call screen opens on the main thread with it.
                    final String callerName = VoiceUtils.getUserName(account, activity);
                    PushManager.getInstance().pushMessage(activity, callerName + channelType, null, false);
                    // The call screen opens only after permission is granted. Denial refuses the
                    // invitation, so the caller isn't left ringing.
                    VoiceUtils.getPermission(extra, activity, new VideoCallback() {
                        @Override
                        public void onSuccess(Object var) {
                            Log.e("swww", "获取了权限");
                            if (StringUtils.isNotEmpty(extra) && extra.contains("VOICE")) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // isBack is false for a fresh incoming call. The avatar
                                        // URL is null when no cached user info exists.
                                        VoiceUtils.intentVoiceActivity(activity, callerName, channelID, account, VoiceUtils.getImageUrl(account), false, MeetingHelper.isMeeting);
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        VoiceUtils.intentVideoActivity(activity, callerName, channelID, account, VoiceUtils.getImageUrl(account), false, MeetingHelper.isMeeting);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(Object var) {
                            VoiceUtils.sendRefuseMsg(account, remoteInvitation);
                        }
                    });
                } else {
                    Log.e("sw", "在会议中");
                    VoiceUtils.sendRefuseMsg(account, remoteInvitation);
                }
            }

            @Override
            public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
                remoteInvitation.getCallerId();
                // Marks the meeting finished and shows a push saying the caller cancelled, before
                // any screen is closed.
                MeetingHelper.isFinished = true;
                String channeltype = "对方已取消呼叫";
                PushManager.getInstance().pushMessage(activity, channeltype, null, false);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Closes whatever activity is on top unless it is MainActivity. This
                            // local shadows the listener's captured activity, and any exception is
                            // swallowed so the listener keeps running.
                            Activity activity = ActivityUtils.getTopActivity();
                            if (!(activity instanceof MainActivity)) {
                                activity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
                //邀请返回值

            }

            @Override
            public void onLocalInvitationAccepted(LocalInvitation localInvitation, String s) {
                //邀请接受
            }

            @Override
            public void onLocalInvitationRefused(LocalInvitation localInvitation, String s) {
                //邀请被拒绝
            }

            @Override
            public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
                //取消邀请
                Log.e("sw", "信令对方取消呼叫,MainActivity，channelID：");
                // The callee's side of a cancelled call: ringing and vibration stop, then the
                // floating window is torn down on the UI thread.
                VoiceUtils.stopNotice();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FloatWindow.destroy();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onLocalInvitationFailure(LocalInvitation localInvitation, int i) {

            }

            @Override
            public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
                //接受邀请
            }

            @Override
            public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
                //拒绝邀请
            }

            @Override
            public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int i) {

            }
        });

    }

    /**
     * Reads the stored messaging id and returns the part before the first "|": "42|abc" gives
     * "42". An id without "|" comes back whole, and a missing preference gives the default from
     * getString.
     */
    public static String getMyUserId() {
        String uid = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        return StringUtils.substringBefore(uid, "|");
    }

    /**
     * Evaluated once when the class is first loaded, so a server address configured later doesn't
     * change it.
     */
    public static String NEW_CHANNELKEY_BASE_URL = WeaverApplication.config.contacts.server + "/api/video/getchannelkeyV6?channel_name=";
    /**
     * Holds the same string as NEW_CHANNELKEY_BASE_URL.
     */
    public static String OLD_CHANNELKEY_BASE_URL = NEW_CHANNELKEY_BASE_URL;

    /**
     * 获取令牌
     *
     * @param channelID
     * @return
     */
    public static String getChannelKey(String channelID) {
        // Blocking HTTP GET for the channel key, with channelID appended without URL encoding.
        // Every caller in this class runs it on a background thread, either an AsyncTask's
        // doInBackground or Schedulers.io(). Besides returning the key, it updates the shared
        // private_* fields and iplist from the same response.
        String token = WeaverApplication.config.contacts.server + "/api/video/getchannelkey?channel_name=" + channelID;
        Log.e("sw", "当前地址：" + token);
        JSONObject getTokenModel = null;
        try {
            getTokenModel = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(token);
        } catch (Exception e) {
            LogUtils.writeLog2File("sw/异常", "getChannelKey异常：\n" + "type = " + e.getMessage());
            e.printStackTrace();
        }
        String channel_key = ActivityUtil.getDataFromJson(getTokenModel, "channel_key");
        // With private_enable equal to 1, the response also supplies a domain, a mode and an IP
        // list for the channel. Any other value resets the settings, so they always reflect the
        // latest key fetch.
        private_enable = ActivityUtil.getIntegerDataFromJson(getTokenModel, "private_enable");
        if (private_enable == 1) {
            try {
                private_appdomain = ActivityUtil.getDataFromJson(getTokenModel, "private_appdomain");
                private_mode = ActivityUtil.getIntegerDataFromJson(getTokenModel, "mode");
                JSONArray iplist = ActivityUtil.getArrDataFromJson(getTokenModel, "iplist");
                Log.e("sw", "iplist" + iplist.toString());
                // The shared list is cleared and refilled in place, so code holding a reference to
                // it sees the new addresses. The else branch instead assigns a new list, which
                // leaves earlier references holding the old one.
                VoiceUtils.iplist.clear();
                for (int i = 0; i < iplist.length(); i++) {
                    VoiceUtils.iplist.add(iplist.get(i));
                }
            } catch (JSONException e) {
                LogUtils.writeLog2File("sw/异常", "getChannelKey2异常：\n" + "type = " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            private_enable = 0;
            private_appdomain = "";
            iplist = new ArrayList<String>();
        }

        return channel_key;

    }

    public static ArrayList iplist = new ArrayList<String>();


    /**
     * Opens the voice screen for an incoming call (send is false). CallService starts immediately
     * with the stored remote invitation. The channel key is fetched in the background, and the
     * activity starts from onPostExecute on the main thread.
     */
    public static void intentVoiceActivity(Activity activity, String username, String channelID, String account, String headimageUrl, boolean isBack, boolean isMeeting) {
        boolean isSelf = account.equals(getMyUserId());
        CallService.launch(activity, account, RongIM.getInstance().getRemoteInvitation());
        channelTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return getChannelKey(channelID);
            }

            @Override
            protected void onPostExecute(String token) {
                super.onPostExecute(token);
                try {
                    Intent intent = new Intent(activity, VoiceChatViewActivity.class);
                    intent.putExtra("userName", username);
                    intent.putExtra("headImageUri", headimageUrl);
                    intent.putExtra("send", false);
                    intent.putExtra("channelName", channelID);
                    intent.putExtra("channelKey", token);
                    intent.putExtra("userId", account);
                    intent.putExtra("isBack", isBack);
                    intent.putExtra("isMeeting", isMeeting);
                    activity.startActivity(intent);
                } catch (NumberFormatException e) {
                    ActivityUtil.DisplayToast(activity, LanguageUtil.getText(activity,"request_failed"));
                    e.printStackTrace();
                }
            }
        };
        channelTask.execute();
    }


    /**
     * Video counterpart of intentVoiceActivity. CallService is launched before the
     * block_voip_video check, so the service starts even when video is disabled and only the
     * screen is withheld.
     */
    public static void intentVideoActivity(Activity activity, String username, String channelID, String account, String headimageUrl, boolean isBack, boolean isMeeting) {
        boolean isSelf = account.equals(getMyUserId());
        CallService.launch(activity, account, RongIM.getInstance().getRemoteInvitation());
        if (WeaverApplication.config.block_voip_video) {
            ActivityUtil.DisplayToast(activity, "相关功能未开启");
            return;
        }
        channelTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return getChannelKey(channelID);
            }

            @Override
            protected void onPostExecute(String token) {
                super.onPostExecute(token);
                Intent intent = new Intent(activity, VideoChatViewActivity.class);
                intent.putExtra("userName", username);
                intent.putExtra("headImageUri", headimageUrl);
                intent.putExtra("send", false);
                intent.putExtra("channelName", channelID);
                intent.putExtra("channelKey", token);
                intent.putExtra("userId", account);
                intent.putExtra("isBack", isBack);
                intent.putExtra("isMeeting", isMeeting);
                activity.startActivity(intent);
            }
        };
        channelTask.execute();
    }


    /**
     * First of two reports for an outgoing voice meeting. attend_type 1 lists the others as
     * targets: receiveIds minus this user. chat_member_list is receiveIds plus this user if
     * absent. Example: receiveIds [a, me] gives targets [a] and members [a, me]; null or empty
     * receiveIds gives two empty arrays. call_type 1 means voice, as in sendVoiceMessage.
     */
    public static void reportSendVoiceMeetingOneData(String callId, ArrayList<String> receiveIds) {
        try {
            JSONObject params = new JSONObject();
            JSONArray attendlist = new JSONArray();
            JSONObject param1 = new JSONObject();
            param1.put("attend_type", 1);
            param1.put("attend_time", System.currentTimeMillis());
            param1.put("attend_member_id", getMyUserId());
            JSONArray attend_target_ids = new JSONArray();
            if (receiveIds != null && receiveIds.size() > 0) {
                for (int i = 0; i < receiveIds.size(); i++) {
                    if (!receiveIds.get(i).equals(getMyUserId())) {
                        attend_target_ids.put(receiveIds.get(i));
                    }
                }
            }
            param1.put("attend_target_ids", attend_target_ids);
            attendlist.put(param1);
            params.put("attendlist", attendlist);
            params.put("call_type", 1);
            params.put("call_duration", 0);
            params.put("call_id", callId);
            params.put("call_sender_id", getMyUserId());
            params.put("call_status", 1);
            params.put("chat_type", 2);
            params.put("call_time", System.currentTimeMillis());
            JSONArray chat_member_list = new JSONArray();
            if (receiveIds != null && receiveIds.size() > 0) {
                ArrayList<String> totalUserRelList_ = new ArrayList<>();
                totalUserRelList_.addAll(receiveIds);
                if (!totalUserRelList_.contains(getMyUserId())) {
                    totalUserRelList_.add(getMyUserId());
                }
                if (totalUserRelList_.size() > 0) {
                    for (int i = 0; i < totalUserRelList_.size(); i++) {
                        chat_member_list.put(totalUserRelList_.get(i));
                    }
                }
            }
            params.put("chat_member_list", chat_member_list);
            MeetingHelper.reportCallDetailNew(null, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second report, sent a second after the first. attend_type 2 for this user with an empty
     * target list, and no call_type, sender, time or chat_type fields. chat_member_list is added
     * only when receiveIds is non-empty.
     */
    public static void reportSendVoiceMeetingTwoData(String callId, ArrayList<String> receiveIds) {
        try {
            JSONObject params = new JSONObject();
            JSONArray attendlist = new JSONArray();
            JSONObject param1 = new JSONObject();
            param1.put("attend_type", 2);
            param1.put("attend_time", System.currentTimeMillis());
            param1.put("attend_member_id", getMyUserId());
            param1.put("attend_target_ids", new JSONArray());
            attendlist.put(param1);
            params.put("attendlist", attendlist);
            params.put("call_duration", 0);
            params.put("call_id", callId);
            params.put("call_status", 1);
            if (receiveIds != null && receiveIds.size() > 0) {
                JSONArray chat_member_list = new JSONArray();
                ArrayList<String> totalRelUserLList_ = new ArrayList<>();
                totalRelUserLList_.addAll(receiveIds);
                if (!totalRelUserLList_.contains(getMyUserId())) {
                    totalRelUserLList_.add(getMyUserId());
                }
                if (totalRelUserLList_.size() > 0) {
                    for (int i = 0; i < totalRelUserLList_.size(); i++) {
                        chat_member_list.put(totalRelUserLList_.get(i));
                    }
                }
                params.put("chat_member_list", chat_member_list);
            }
            MeetingHelper.reportCallDetailNew(null, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as reportSendVoiceMeetingOneData except call_type 2, marking the meeting as video.
     */
    public static void reportSendVideoMeetingOneData(String callId, ArrayList<String> receiveIds) {
        try {
            JSONObject params = new JSONObject();
            JSONArray attendlist = new JSONArray();
            JSONObject param1 = new JSONObject();
            param1.put("attend_type", 1);
            param1.put("attend_time", System.currentTimeMillis());
            param1.put("attend_member_id", getMyUserId());
            JSONArray attend_target_ids = new JSONArray();
            if (receiveIds != null && receiveIds.size() > 0) {
                for (int i = 0; i < receiveIds.size(); i++) {
                    if (!receiveIds.get(i).equals(getMyUserId())) {
                        attend_target_ids.put(receiveIds.get(i));
                    }
                }
            }
            param1.put("attend_target_ids", attend_target_ids);
            attendlist.put(param1);
            params.put("attendlist", attendlist);
            params.put("call_type", 2);
            params.put("call_duration", 0);
            params.put("call_id", callId);
            params.put("call_sender_id", getMyUserId());
            params.put("call_status", 1);
            params.put("chat_type", 2);
            params.put("call_time", System.currentTimeMillis());
            JSONArray chat_member_list = new JSONArray();
            if (receiveIds != null && receiveIds.size() > 0) {
                ArrayList<String> totalUserRelList_ = new ArrayList<>();
                totalUserRelList_.addAll(receiveIds);
                if (!totalUserRelList_.contains(getMyUserId())) {
                    totalUserRelList_.add(getMyUserId());
                }
                if (totalUserRelList_.size() > 0) {
                    for (int i = 0; i < totalUserRelList_.size(); i++) {
                        chat_member_list.put(totalUserRelList_.get(i));
                    }
                }
            }
            params.put("chat_member_list", chat_member_list);
            MeetingHelper.reportCallDetailNew(null, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video second report. Unlike the voice version it fills attend_target_ids with receiveIds
     * minus this user, rather than sending an empty array.
     */
    public static void reportSendVideoMeetingTwoData(String callId, ArrayList<String> receiveIds) {
        try {
            JSONObject params = new JSONObject();
            JSONArray attendlist = new JSONArray();
            JSONObject param1 = new JSONObject();
            param1.put("attend_type", 2);
            param1.put("attend_time", System.currentTimeMillis());
            param1.put("attend_member_id", getMyUserId());
            JSONArray attend_target_ids = new JSONArray();
            if (receiveIds != null && receiveIds.size() > 0) {
                for (int i = 0; i < receiveIds.size(); i++) {
                    if (!receiveIds.get(i).equals(getMyUserId())) {
                        attend_target_ids.put(receiveIds.get(i));
                    }
                }
            }
            param1.put("attend_target_ids", attend_target_ids);
            attendlist.put(param1);
            params.put("attendlist", attendlist);
            params.put("call_duration", 0);
            params.put("call_id", callId);
            params.put("call_status", 1);
            if (receiveIds != null && receiveIds.size() > 0) {
                JSONArray chat_member_list = new JSONArray();
                ArrayList<String> totalRelUserLList_ = new ArrayList<>();
                totalRelUserLList_.addAll(receiveIds);
                if (!totalRelUserLList_.contains(getMyUserId())) {
                    totalRelUserLList_.add(getMyUserId());
                }
                if (totalRelUserLList_.size() > 0) {
                    for (int i = 0; i < totalRelUserLList_.size(); i++) {
                        chat_member_list.put(totalRelUserLList_.get(i));
                    }
                }
                params.put("chat_member_list", chat_member_list);
            }
            MeetingHelper.reportCallDetailNew(null, params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Convenience overloads that pass null for receiveIds and/or extra to the full
     * sendVoiceActivity.
     */
    public static void sendVoiceActivity(final Context context, final String username, final String channelID, final String account, final String headimageUrl, final boolean isBack, boolean isMeeting) {
        sendVoiceActivity(context, username, channelID, account, headimageUrl, isBack, isMeeting, null);
    }

    public static void sendVoiceActivity(ArrayList<String> receiveIds, final Context context, final String username, final String channelID, final String account, final String headimageUrl, final boolean isBack, boolean isMeeting) {
        sendVoiceActivity(receiveIds, context, username, channelID, account, headimageUrl, isBack, isMeeting, null);
    }

    public static void sendVoiceActivity(final Context context, final String username, final String channelID, final String account, final String headimageUrl, final boolean isBack, boolean isMeeting, String extra) {
        sendVoiceActivity(null, context, username, channelID, account, headimageUrl, isBack, isMeeting, extra);
    }

    /**
     * Starts an outgoing voice call or meeting. It records the meeting flag and launches
     * CallService, then, unless a call is already running, reports the call and opens
     * VoiceChatViewActivity once the channel key arrives. A one-to-one call is reported through
     * reportCallDetail with [peer, me]. A meeting gets the two-phase report over the merged member
     * ids.
     */
    public static void sendVoiceActivity(ArrayList<String> receiveIds, final Context context, final String username, final String channelID, final String account, final String headimageUrl, final boolean isBack, boolean isMeeting, String extra) {
        Log.e("sww", "sendVoiceActivity:" + isMeeting);
        MeetingHelper.isMeeting = isMeeting;
        // context must be an Activity, because it is cast here before anything else runs.
        CallService.launch((Activity) context, account, RongIM.getInstance().getRemoteInvitation());
        if (!VoiceUtils.IS_IN_CALLING) {
            List<String> inviteIds = new ArrayList<>();
            String callAccount = account;
            // A PC endpoint id is reduced to the plain user id, so the report and the intent both
            // carry the base account.
            if (account.contains("_pc")) {
                callAccount = account.replace("_pc", "");
            }
            final String finalAccount = callAccount;
            if (!MeetingHelper.isMeeting) {
                inviteIds.add(finalAccount + "");
                inviteIds.add(getMyUserId());
                Log.i("reportCallDetailNew", "sendVoiceActivity");
                MeetingHelper.reportCallDetail(null, channelID, 1, 1, 1, getMyUserId(), System.currentTimeMillis(), 0, inviteIds, getMyUserId(), 1, inviteIds);
            } else {

                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    inviteIds.add(MeetingHelper.totalMemberList.get(i).getuserId());
                }
                // A non-null receiveIds is the caller's own list and gets the meeting members
                // appended to it; only a null argument is replaced by a fresh list.
                if (receiveIds == null) {
                    receiveIds = new ArrayList<>();
                }
                if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                    for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                        String userid = MeetingHelper.totalMemberList.get(i).getuserId();
                        if (!receiveIds.contains(userid)) {
                            receiveIds.add(userid);
                        }
                    }
                }
                if (ChatConstants.mTempIds != null && ChatConstants.mTempIds.size() > 0) {
                    for (int i = 0; i < ChatConstants.mTempIds.size(); i++) {
                        String userid = ChatConstants.mTempIds.get(i);
                        if (!receiveIds.contains(userid)) {
                            receiveIds.add(userid);
                        }
                    }
                    // Temporary ids are merged once and then cleared, so they apply only to this
                    // call's report.
                    ChatConstants.mTempIds.clear();
                }

                reportSendVoiceMeetingOneData(channelID, receiveIds);
                ArrayList<String> finalReceiveIds = receiveIds;
                // new Handler() binds to the calling thread's looper, so this method must be
                // called on a thread with a looper, normally the main thread. The second report
                // follows one second after the first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportSendVoiceMeetingTwoData(channelID, finalReceiveIds);
                    }
                }, 1000);
            }
            // getChannelKey runs on the IO scheduler and the screen opens on the main thread. If
            // the key comes back null, RxJava 2 rejects a null onNext and routes to onError, which
            // shows the net_error toast instead of opening the call.
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    emitter.onNext(getChannelKey(channelID));
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object token) {
                    Intent intent = new Intent(context, VoiceChatViewActivity.class);
                    intent.putExtra("userName", username);
                    intent.putExtra("headImageUri", headimageUrl);
                    intent.putExtra("send", true);
                    intent.putExtra("channelName", channelID);
                    intent.putExtra("channelKey", (String) token);
                    intent.putExtra("userId", "" + finalAccount);
                    intent.putExtra("isBack", isBack);
                    intent.putExtra("isMeeting", MeetingHelper.isMeeting);
                    // NEW_TASK is set so the launch also works when context is not an activity in
                    // the foreground task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.showToast(context, LanguageUtil.getText(context,"net_error"));
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // Busy case: nothing is reported or opened, although CallService was already launched
            // above.
            Toast.makeText(context, "正在通话中，请结束后再试", Toast.LENGTH_SHORT).show();
        }
    }

    public static void sendVideoActivity(final Context context, final String username, final String channelID, final String account, final String headimageUrl, final boolean isBack, boolean isMeeting) {
        sendVideoActivity(context, username, channelID, account, headimageUrl, isBack, isMeeting, null);
    }

    /**
     * Video counterpart of the voice sender. The meeting ids come from totalMemberList in member
     * order, followed by any temporary ids not yet present. If both are empty, every node in
     * HrmManager's data is used.
     */
    public static void sendVideoActivity(final Context context, final String username, final String channelID, final String account, final String headimageUrl, final boolean isBack, boolean isMeeting, String extra) {
        MeetingHelper.isMeeting = isMeeting;
        CallService.launch((Activity) context, account, RongIM.getInstance().getRemoteInvitation());
        if (WeaverApplication.config.block_voip_video) {
            ActivityUtil.DisplayToast(context, "相关功能未开启");
            return;
        }
        if (!VoiceUtils.IS_IN_CALLING) {
            List<String> inviteIds = new ArrayList<>();
            if (account.contains("_pc")) {
                account.replace("_pc", "");
            }
            if (!MeetingHelper.isMeeting) {
                inviteIds.add(account + "");
                inviteIds.add(getMyUserId());
                Log.i("reportCallDetailNew", "sendVideoActivity11");
                MeetingHelper.reportCallDetail(null, channelID, 1, 2, 1, getMyUserId(), System.currentTimeMillis(), 0, inviteIds, getMyUserId(), 1, inviteIds);
            } else {

                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    inviteIds.add(MeetingHelper.totalMemberList.get(i).getuserId());
                }

                Log.i("reportCallDetailNew", "sendVideoActivity22");
                ArrayList<String> totalUserRelList = new ArrayList<>();
                if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                    for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                        totalUserRelList.add(MeetingHelper.totalMemberList.get(i).getuserId());
                    }
                }
                if (ChatConstants.mTempIds != null && ChatConstants.mTempIds.size() > 0) {
                    for (int i = 0; i < ChatConstants.mTempIds.size(); i++) {
                        String userid = ChatConstants.mTempIds.get(i);
                        if (!totalUserRelList.contains(userid)) {
                            totalUserRelList.add(userid);
                        }
                    }
                    ChatConstants.mTempIds.clear();
                }
                // Fallback when no members are known: every id in HrmManager's node map. Failures
                // while reading it are swallowed, which leaves the list empty.
                if (totalUserRelList.size() == 0) {
                    try {
                        ArrayList<Node> list = new ArrayList<>(HrmManager.getManager().getData().values());
                        for (Node node : list) {
                            totalUserRelList.add(node.id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                reportSendVideoMeetingOneData(channelID, totalUserRelList);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportSendVideoMeetingTwoData(channelID, totalUserRelList);
                    }
                }, 1000);
            }
            // Same key fetch and main-thread launch as the voice path, opening
            // VideoChatViewActivity with send true.
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    emitter.onNext(getChannelKey(channelID));
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object token) {
                    Intent intent = new Intent(context, VideoChatViewActivity.class);
                    intent.putExtra("userName", username);
                    intent.putExtra("headImageUri", headimageUrl);
                    intent.putExtra("send", true);
                    intent.putExtra("channelName", channelID);
                    intent.putExtra("channelKey", (String) token);
                    intent.putExtra("userId", account);
                    intent.putExtra("isBack", isBack);
                    intent.putExtra("isMeeting", MeetingHelper.isMeeting);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.showToast(context, LanguageUtil.getText(context,"net_error"));
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            Toast.makeText(context, "正在通话中，请结束后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Like sendVideoActivity, but it takes explicit receiveIds and ignores ChatConstants.mTempIds.
     * The HrmManager fallback is checked before receiveIds are merged, so it applies whenever
     * totalMemberList is empty. Example: no members and receiveIds [a] gives every Hrm node id
     * plus a if it wasn't already there.
     */
    public static void sendVideoActivityByIds(ArrayList<String> receiveIds, final Context context, final String username, final String channelID, final String account, final String headimageUrl, final boolean isBack, boolean isMeeting, String extra) {
        MeetingHelper.isMeeting = isMeeting;
        CallService.launch((Activity) context, account, RongIM.getInstance().getRemoteInvitation());
        if (WeaverApplication.config.block_voip_video) {
            ActivityUtil.DisplayToast(context, "相关功能未开启");
            return;
        }
        if (!VoiceUtils.IS_IN_CALLING) {
            List<String> inviteIds = new ArrayList<>();
            if (account.contains("_pc")) {
                account.replace("_pc", "");
            }
            if (!MeetingHelper.isMeeting) {
                inviteIds.add(account + "");
                inviteIds.add(getMyUserId());
                Log.i("reportCallDetailNew", "sendVideoActivity11");
                MeetingHelper.reportCallDetail(null, channelID, 1, 2, 1, getMyUserId(), System.currentTimeMillis(), 0, inviteIds, getMyUserId(), 1, inviteIds);
            } else {

                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    inviteIds.add(MeetingHelper.totalMemberList.get(i).getuserId());
                }

                Log.i("reportCallDetailNew", "sendVideoActivity22");
                ArrayList<String> totalUserRelList = new ArrayList<>();
                if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                    for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                        totalUserRelList.add(MeetingHelper.totalMemberList.get(i).getuserId());
                    }
                }
                if (totalUserRelList.size() == 0) {
                    try {
                        ArrayList<Node> list = new ArrayList<>(HrmManager.getManager().getData().values());
                        for (Node node : list) {
                            totalUserRelList.add(node.id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (receiveIds != null && receiveIds.size() > 0) {
                    for (int i = 0; i < receiveIds.size(); i++) {
                        if (!totalUserRelList.contains(receiveIds.get(i))) {
                            totalUserRelList.add(receiveIds.get(i));
                        }
                    }
                }
                reportSendVideoMeetingOneData(channelID, totalUserRelList);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportSendVideoMeetingTwoData(channelID, totalUserRelList);
                    }
                }, 1000);
            }
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    emitter.onNext(getChannelKey(channelID));
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object token) {
                    Intent intent = new Intent(context, VideoChatViewActivity.class);
                    intent.putExtra("userName", username);
                    intent.putExtra("headImageUri", headimageUrl);
                    intent.putExtra("send", true);
                    intent.putExtra("channelName", channelID);
                    intent.putExtra("channelKey", (String) token);
                    intent.putExtra("userId", account);
                    intent.putExtra("isBack", isBack);
                    intent.putExtra("isMeeting", MeetingHelper.isMeeting);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.showToast(context, LanguageUtil.getText(context,"net_error"));
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            Toast.makeText(context, "正在通话中，请结束后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reopens the voice screen for a call already in progress. It passes backTime so the screen
     * can resume its timer, and skips CallService and the IS_IN_CALLING check that the send paths
     * perform.
     */
    public static void backVoiceActivity(final Context context, final String username, final String channelID, final String account, final String headimageUrl, final boolean isBack, final long backTime, boolean isMeeting) {
        channelTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return getChannelKey(channelID);
            }

            @Override
            protected void onPostExecute(String token) {
                super.onPostExecute(token);
                Intent intent = new Intent(context, VoiceChatViewActivity.class);
                intent.putExtra("userName", username);
                intent.putExtra("headImageUri", headimageUrl);
                intent.putExtra("send", true);
                intent.putExtra("channelName", channelID);
                intent.putExtra("channelKey", token);
                intent.putExtra("userId", account);
                intent.putExtra("isBack", isBack);
                intent.putExtra("backTime", backTime);
                intent.putExtra("isMeeting", isMeeting);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
        channelTask.execute();
    }

    /**
     * Video form of backVoiceActivity, with the same extras and the same fetch-then-launch
     * sequence.
     */
    public static void backVideoActivity(final Context context, final String username, final String channelID, final String account, final String headimageUrl, final boolean isBack, final long backTime, boolean isMeeting) {
        channelTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return getChannelKey(channelID);
            }

            @Override
            protected void onPostExecute(String token) {
                super.onPostExecute(token);
                Intent intent = new Intent(context, VideoChatViewActivity.class);
                intent.putExtra("userName", username);
                intent.putExtra("headImageUri", headimageUrl);
                intent.putExtra("send", true);
                intent.putExtra("channelName", channelID);
                intent.putExtra("channelKey", token);
                intent.putExtra("userId", account);
                intent.putExtra("isBack", isBack);
                intent.putExtra("backTime", backTime);
                intent.putExtra("isMeeting", isMeeting);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
        channelTask.execute();
    }



    /**
     * Persists the current call's details under five keys. Each value is written with its own
     * synchronous commit, one disk write per key, so this should not run where blocking matters.
     */
    public static void recordImformation(String username, String channelID, String account, String headimageUrl, String token) {
        RongContext.getInstance().sharedPreferences.edit().putString("swusername", username).commit();
        RongContext.getInstance().sharedPreferences.edit().putString("swchannelID", channelID).commit();
        RongContext.getInstance().sharedPreferences.edit().putString("swaccount", account).commit();
        RongContext.getInstance().sharedPreferences.edit().putString("swimageurl", headimageUrl).commit();
        RongContext.getInstance().sharedPreferences.edit().putString("swchannelKey", token).commit();
    }


    /**
     * Returns true when the permission is already granted. Otherwise it starts the system request
     * and returns false; the user's answer arrives later in the activity's
     * onRequestPermissionsResult under requestCode.
     */
    public static boolean checkSelfPermission(Activity activity, String permission, int requestCode) {
        Log.i("sw", "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Collects only the permissions not yet granted and requests just those in one dialog. An
     * empty permissions array returns true at once.
     */
    public static boolean checkSelfPermission2(Activity activity, String[] permissions, int requestCode) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        if (list.size() == 0) {
            return true;
        } else {
            ActivityCompat.requestPermissions(activity, (String[]) list.toArray(new String[0]), requestCode);
            return false;
        }
    }

    /**
     * Looks up the cached avatar for the plain user id in "id|token" form. Any exception, such as
     * no cached user or no portrait, makes it return null.
     */
    public static String getImageUrl(String targetId) {
        if (targetId.contains("_pc")) {
            targetId = targetId.replace("_pc", "");
        }
        try {
            String token = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            String idDevice = targetId + "|" + token;
            return RongUserInfoManager.getInstance().getUserInfo(idDevice).getPortraitUri().toString();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Asynchronous name lookup. A local name counts only if it is non-empty, differs from the raw
     * "id|token" key and contains no "|". A valid local name is delivered synchronously on the
     * caller's thread. Otherwise the server is queried in an AsyncTask and the callback runs on
     * that background thread, receiving null when nothing usable comes back.
     */
    public static void getUserName2(String targetId,Context context, Callback callback){
        if (targetId.contains("_pc")) {
            targetId = targetId.replace("_pc", "");
        }
        String token = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        String idDevice = targetId + "|" + token;
        //本地查询
        String localname = ActivityUtil.getUserNameByRYID(idDevice);
        if (!idDevice.equals(localname) && !StringUtil.isEmpty(localname) && !localname.contains("|")) {
            callback.onCallback(localname);
        }else {
            ArrayList<String> targetIds = new ArrayList<>();
            targetIds.add(targetId);
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    JSONArray userArray = null;
                    try {
                        userArray = ActivityUtil.getUserDataIfNoLocalByServer(context, targetIds);
                        Log.e("sww", "getUserName21::" + userArray.toString());
                    } catch (Exception e) {
                        Log.e("sww", "getUserName22::" + e.getMessage());
                        e.printStackTrace();
                    }
                    String userName = null;
                    if (userArray != null && userArray.length() > 0) {
                        try {
                            Log.e("sww", "getUserName4::");
                            JSONObject object = userArray.getJSONObject(0);
                            Log.e("sww", "getUserName5::" + object.toString());
                            userName = ActivityUtil.getDataFromJson(object, "user_name");
                            Log.e("sww", "getUserName6::" + userName);
                        } catch (Exception e) {
                            Log.e("sww", "getUserName7::" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    callback.onCallback(userName);
                    return userName;
                }
            }.execute();
        }
    }

    /**
     * Synchronous form of getUserName2 with the same local validity test. On a local miss it
     * queries the server on the calling thread, so it must not run on the main thread. "..." is
     * returned when the server gives no user.
     */
    public static String getUserName(String targetId,Context context) {
        if (targetId.contains("_pc")) {
            targetId = targetId.replace("_pc", "");
        }
        String token = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        String idDevice = targetId + "|" + token;
        //本地查询
        String localname = ActivityUtil.getUserNameByRYID(idDevice);
        if (!idDevice.equals(localname) && !StringUtil.isEmpty(localname) && !localname.contains("|")) {
            return localname;
        }
        Log.e("sww", "getUserNameuserNameByRYID::" + localname);
        ArrayList<String> targetIds = new ArrayList<>();
        targetIds.add(targetId);
        JSONArray userArray = null;
        try {
            userArray = ActivityUtil.getUserDataIfNoLocalByServer(context, targetIds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String userName = "...";
        if (userArray != null && userArray.length() > 0) {
            try {
                JSONObject object = userArray.getJSONObject(0);
                userName = ActivityUtil.getDataFromJson(object, "user_name");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userName;
    }

    /**
     * Sends the offline voice notice through XmppClient to one user in "id|token" form. PC
     * endpoints are skipped, as in sendTransportMsg, and delivery results are only logged.
     */
    public static void sendOutlineVoice(String content, String extra, String account) {
        if (account.contains("_pc")) {
            return;
        }
        String token = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        List<String> list = new ArrayList<>();
        list.add(account + "|" + token);
        XmppClient.getInstance().CreateVoice(content, extra, list, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String uniId, Object data) {
                Log.e("sw", "发送离线消息成功");
            }

            @Override
            public void onFailed(String error, Object data) {
                Log.e("sw", "发送离线消息失败");
            }
        });


    }

    /**
     * Group form: every member except this user receives the notice. Unlike the single-user form
     * there is no "_pc" filter.
     */
    public static void sendOutlineVoice(String content, String extra, List<MeetingMember> list) {
        String token = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        List<String> userids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String account = list.get(i).getuserId();
            if (!account.equals(getMyUserId())) {
                userids.add(account + "|" + token);
            }
        }

        XmppClient.getInstance().CreateVoice(content, extra, userids, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String uniId, Object data) {
                Log.e("sw", "发送离线消息成功");
            }

            @Override
            public void onFailed(String error, Object data) {
                Log.e("sw", "发送离线消息失败");
            }
        });
    }


    /**
     * Posts the grey call-summary message to a discussion when discussionId is non-empty,
     * otherwise to the private conversation. A duration of "0" shows the not-connected text. Any
     * other duration must be integer seconds text, formatted by change: "125" gives "02:05". A
     * voip_type other than "1" or "2" leaves the content empty.
     */
    public static void sendVoiceMessage(Context context, String account, String voip_type, String voip_duration,String discussionId) {
        if (account.contains("_pc")) {
            return;
        }
        String token = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        String receiverUserId = "";
        Conversation.ConversationType conversationType;
        if(StringUtil.isNotEmpty(discussionId)){
            conversationType = Conversation.ConversationType.DISCUSSION;
            receiverUserId = discussionId;
        }else {
            conversationType = Conversation.ConversationType.PRIVATE;
            receiverUserId = account + "|" + token;

        }
        VoIpMessage msg = new VoIpMessage();
        JSONObject extra = new JSONObject();
        try {
            extra.put("pushType", "weaver_voipMsg");
            // receiverids is always the private "account|token" id, even when the message goes to
            // a discussion.
            extra.put("receiverids", account + "|" + token);
            extra.put("voip_type", voip_type);//1 语音 2 视频
            extra.put("voip_duration", voip_duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpannableString spannableString = new SpannableString("");
        if ("1".equals(voip_type)) {
            if ("0".equals(voip_duration)) {
                spannableString = new SpannableString(LanguageUtil.getText(context, "Not_connected_click_redial"));
            } else {
                String  time = voip_duration;
                time = VoiceUtils.change(Integer.parseInt(time));
                spannableString = new SpannableString(LanguageUtil.getText(context,"call_time") + time);
            }
        } else if ("2".equals(voip_type)) {
            if ("0".equals(voip_duration)) {
                spannableString = new SpannableString(LanguageUtil.getText(context, "Not_connected_click_redial"));
            } else {
                String  time = voip_duration;
                time = VoiceUtils.change(Integer.parseInt(time));
                spannableString = new SpannableString(LanguageUtil.getText(context,"call_time") + time);
            }
        }
        msg.setContent(spannableString.toString());
        msg.setExtra(extra.toString());
        RongIM.getInstance().sendMessage(conversationType, receiverUserId, msg, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer integer) {
                Log.e("sw", "发送小灰条消息成功");
            }

            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Log.e("sw", "发送小灰条消息失败");
            }
        }, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    public static void sendVoiceMessage(Context context, String account, String voip_type, String voip_duration){
        sendVoiceMessage( context, account, voip_type, voip_duration,null);
    }
    /**
     * Parses "mm:ss" or "hh:mm:ss" into milliseconds, then subtracts from elapsedRealtime, which
     * gives a Chronometer base showing that time already elapsed. "01:30" is 90,000 ms, so the
     * base is 90 s before now. Any other shape subtracts 0.
     */
    protected static long convertStrTimeToLong(String strTime) {
        long longTime = 0;
        String[] timeArry = strTime.split(":");
        if (timeArry.length == 2) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 + Integer.parseInt(timeArry[1]) * 1000;
        } else if (timeArry.length == 3) {
            longTime = Integer.parseInt(timeArry[0]) * 1000 * 60 * 60 + Integer.parseInt(timeArry[1]) * 1000 * 60 + Integer.parseInt(timeArry[2]) * 1000;
        }

        return SystemClock.elapsedRealtime() - longTime;
    }

    /**
     * Converts the chronometer's text to seconds by its length: 7 characters are "H:MM:SS", so
     * "1:02:03" gives 3723, and 5 characters are "MM:SS", so "02:05" gives 125. Any other length
     * returns "0", including 8-character times from ten hours on.
     */
    public static String getChronometerSeconds(Chronometer chronometer) {
        String time = chronometer.getText().toString();

        int xx = 0;
        if (time.length() == 7) {
            String[] times = time.split(":");
            xx = Integer.parseInt(times[0]) * 3600 + Integer.parseInt(times[1]) * 60 + Integer.parseInt(times[2]);
        } else if (time.length() == 5) {
            String[] times = time.split(":");
            xx = Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1]);
        }

        return String.valueOf(xx);
    }

    /**
     * Formats whole seconds as two-digit fields, with the hour shown only when it is non-zero.
     * 3725 splits into 1 h and 125 s, then 2 min 5 s, giving "01:02:05". 3600 gives "01:00:00",
     * 125 gives "02:05" and 59 gives "00:59".
     */
    public static String change(int i) {
        int miao, fen, xiaoshi;
        String str;
        if (i >= 3600) {
            xiaoshi = i / 3600;
            miao = i % 3600;
            if (miao != 0) {
                if (miao >= 60) {
                    fen = miao / 60;
                    miao = miao % 60;
                    if (miao == 0) {
                        miao = 0;
                    }
                } else {
                    fen = 0;
                }
            } else {
                miao = 0;
                fen = 0;
            }
        } else {
            fen = i / 60;
            miao = i % 60;
            if (miao != 0) {
                xiaoshi = 0;
            } else {
                xiaoshi = 0;
                miao = 0;
            }
        }

        if (fen < 10)
            str = "0" + fen;
        else
            str = "" + fen;

        String hourStr;
        if (xiaoshi < 10)
            hourStr = "0" + xiaoshi;
        else
            hourStr = "" + xiaoshi;

        String secondStr;
        if (miao < 10)
            secondStr = "0" + miao;
        else
            secondStr = "" + miao;

        // 不足一小时只显示分:秒
        if (hourStr.equals("00")) {
            return str + ":" + secondStr;
        }

        return hourStr + ":" + str + ":" + secondStr;
    }

    /**
     * The user's default phone ringtone URI, used when the bundled ring sound cannot be loaded.
     */
    public static Uri getSystemDefultRingtoneUri(Context context) {
        return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * MediaPlayer.create returns an already prepared player, or null, in which case the system
     * ringtone is tried. The extra prepare() therefore fails on a prepared player, and its own
     * catch swallows that so start() still runs. Any previous player is not released first.
     */
    public static void startAlarm2(Context context) {

        mMediaPlayer = MediaPlayer.create(context, R.raw.call);
        if (mMediaPlayer == null) {
            Uri systemUri = getSystemDefultRingtoneUri(context);
            mMediaPlayer = MediaPlayer.create(context, systemUri);
        }
        try {
            mMediaPlayer.setLooping(true);
            try {
                mMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any earlier ringing or vibration first, so only one player exists. It then loops the
     * bundled ring sound on the ring stream, preparing asynchronously and starting from the
     * prepared listener so the calling thread isn't blocked.
     */
    public static void startAlarm(Context context) {
        stopNotice();
        mMediaPlayer = new MediaPlayer();

        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.call);
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setDataSource(context, uri);
            mMediaPlayer.setLooping(true);
            // 准备状态监听
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases and clears the shared player, so the next start builds a fresh one and repeated
     * stops are harmless.
     */
    public static void stopAlarm() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }


    /**
     * The pattern waits 1000 ms and then vibrates 1400 ms. Repeat index 0 loops the whole pattern
     * until stopViberate cancels it. The system vibrator is looked up once and cached in the
     * static field.
     */
    public static void startVibrate(Vibrator vibrator, Context context) {
        if (VoiceUtils.vibrator == null) {
            VoiceUtils.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
        long[] sos = {1000, 1400};
        VoiceUtils.vibrator.vibrate(sos, 0);
    }

    public static void stopViberate() {
        if (VoiceUtils.vibrator != null) {
            VoiceUtils.vibrator.cancel();
        }
    }

    /**
     * Plays the ring sound only in normal ringer mode; silent and vibrate modes both get
     * vibration. The application context is passed down, so the long-lived player and vibrator
     * don't keep the activity alive.
     */
    public static void startNotice(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // 一般模式
            startAlarm(context.getApplicationContext());
        } else {
            startVibrate(VoiceUtils.vibrator, context.getApplicationContext());
        }
    }

    /**
     * Stops both sound and vibration, since the caller doesn't track which one startNotice chose.
     */
    public static void stopNotice() {
        stopAlarm();
        stopViberate();
    }

    /**
     * Creates the speech utility once per process and the recognizer only when none is passed in,
     * then resets its parameters on every call. It sets dictation domain "iat" at 16 kHz, an
     * end-of-speech silence of 1000 ms, and "dwa" = "wpgs". With "wpgs", later results can replace
     * earlier ones, which setIflytekRecognizerResult handles.
     */
    public static SpeechRecognizer initIflytekVoice(Context context, SpeechRecognizer mIat) {
        if (SpeechUtility.getUtility() == null) {
            SpeechUtility.createUtility(context, "appid=YOUR_IFLYTEK_APP_ID");
        }
        if (mIat == null) {
            //创建无UI的 SpeechRecognizer 对象
            mIat = SpeechRecognizer.createRecognizer(context, new InitListener() {
                @Override
                public void onInit(int i) {

                }
            });
        }
        //清空参数
        mIat.setParameter("subject", null);
        mIat.setParameter("params", null);
        mIat.setParameter("cloud_grammar", null);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("sample_rate", "16000");
        //后端点静音检测时间
        mIat.setParameter("vad_eos", "1000");
        //动态修正
        mIat.setParameter("dwa", "wpgs");
        return mIat;
    }


    /**
     * Keeps the dictation text as numbered segments in mIatResults, keyed by each result's sn. A
     * result with pgs "rpl" and rg "[b,e]" first removes segments b through e. Example: {1:"hel",
     * 2:"lo"} plus sn 3, rg [1,2], text "hello" leaves {3:"hello"}. The returned buffer joins all
     * stored segments.
     */
    public static StringBuffer setIflytekRecognizerResult(RecognizerResult results, HashMap<String, String> mIatResults) {
        String newStr = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        String pgs = null;
        String rg = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
            pgs = resultJson.optString("pgs");
            rg = resultJson.optString("rg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // rg is read as "[b,e]": the brackets are stripped and the text split on the comma, so it
        // must hold exactly two integers.
        if (pgs != null && pgs.equals("rpl") && rg != null) {
            rg = rg.replace("[", "");
            rg = rg.replace("]", "");
            String[] split = rg.split(",");
            int beginSn = Integer.parseInt(split[0]);
            int endSn = Integer.parseInt(split[1]);
            for (int i = beginSn; i <= endSn; i++) {
                mIatResults.remove(i + "");
            }
        }
        // If the JSON could not be parsed, sn is null and the text is stored under a null key.
        mIatResults.put(sn, newStr);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        return resultBuffer;

    }

    /**
     * 根据消息类型区分逻辑处理
     */
    public enum MsgType {
        /**
         * Declaration order gives ordinals 0 to 6, so invite, accept, didCanceled and refuse have
         * ordinals 1 to 4. These are the same numbers this class passes as msgType for invite,
         * accept, cancel and refuse.
         */
        FWVoipCallOperateType_default,                // 默认
        FWVoipCallOperateType_invite,                // 邀请
        FWVoipCallOperateType_accept,                // 接受
        FWVoipCallOperateType_didCanceled,            // 取消
        FWVoipCallOperateType_refuse,                //拒绝
        FWVoipCallOperateType_instantMessage,         // 透传消息
        FWVoipCallOperateType_channelMessage,

    }
}
