/*
 * Runs a single screen that carries both a two-party voice call and a multi-party voice meeting.
 * It reads the call parameters from the launching intent and takes the media engine from RongIM.
 * It joins a signalling channel and a media channel, then shows one of three panels: caller
 * waiting, callee answering, or in call. Remote events reach the screen by several routes:
 * media-engine callbacks, RTM callbacks, and the "Receive_signling_callback_Tag" broadcast. Most
 * of these end up as integer-coded messages on the Handler, which updates views on the main
 * thread. Call state is shared through static fields of MeetingHelper, VoiceUtils and
 * ChatConstants. Most transitions also send a JSON call-detail record through
 * MeetingHelper.reportCallDetailNew.
 */
package com.talrilia.voice;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.adapter.VoiceMeetingAdapter;
import com.zalmevel.platform.bean.MeetingMember;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PopupWindowUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.SpaceItemDecoration;
import com.talrilia.common.ChatConstants;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AsyncImageView;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.MoveType;
import com.yhao.floatwindow.Screen;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.proxy.LocalAccessPointConfiguration;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallEventListener;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 音频聊天
 */
public class VoiceChatViewActivity extends BaseActivity {
    private final static String LOG_TAG = "VoiceChatViewActivity";

    /**
     * Panels switched by the entry mode: initCallPeer shows ll_user_send, initReceive shows
     * ll_user_receive, and initCall, initMeetingCallPeer and initBackCall show ll_user_call.
     * ll_center is hidden when the meeting grid replaces the two-party layout.
     */
    LinearLayout ll_user_receive, ll_user_send, ll_center, ll_user_call;

    /**
     * All of these are filled by initParams from intent extras. userId is the other party.
     * channelName serves as the media channel, the signalling channel and the call_id of every
     * report. channelKey is used as the join token only in the non-private branch of joinChannel.
     */
    String headImageUri, channelName, userId, userName, channelKey;

    AsyncImageView iv_user_head;

    TextView tv_user_name, tv_voice_meeting_change;

    /**
     * tv_user_time is both the two-party timer and a text label for the "waiting" and "invite"
     * phrases before the call connects. Other code reads its text back through
     * VoiceUtils.convertStrTimeToLong and getChronometerSeconds, so its shown format matters.
     * tv_meeting_time is the meeting timer and feeds the meeting reports.
     */
    Chronometer tv_user_time, tv_meeting_time;

    /**
     * The selected state of the mute and speaker buttons is kept equal to MeetingHelper.isMute and
     * MeetingHelper.isSpeak. That lets a new instance, for example one reopened from the float
     * window, restore them.
     */
    ImageView iv_narrow, iv_user_call_mute, iv_user_call_speaker;

    /**
     * isBack is true when the screen is reopened from the floating window. isSend is true on the
     * side that placed the call; it picks the caller-only steps in reporting, hang-up and
     * cancelling.
     */
    boolean isBack, isSend;

    /**
     * Chronometer base handed back by the floating window, so the restored timer continues from
     * the earlier elapsed time rather than restarting at zero.
     */
    long backTime;

    RelativeLayout rl_voice_meeting, rl_voice_meeting_mute;

    RecyclerView recycler_voice_meeting;

    TextView tv_meeting_title;

    private VoiceMeetingAdapter voiceMeetingAdapter;

    ArrayList<MeetingMember> meetingMembers;

    /**
     * Meeting size cap read from the app config when the activity object is built. Every update of
     * MeetingHelper.totalNum is this value minus the current list size; for example, a cap of 9
     * with 3 members leaves 6 places for the member picker.
     */
    int mostNum = WeaverApplication.config.video_count_limit;// 会议最大参与人数

    /**
     * Account extra of the most recent signalling broadcast. Handler case 1028 and the
     * inviteRefused2 and inviteAccept branches compare it with the own id to tell whether one of
     * this user's own devices acted, rather than the peer.
     */
    String receiveBroadcastAccount;

    // 主 频道 SDK的引擎对象
    private RtcEngine mRtcEngine;

    /**
     * Request code passed to VoiceUtils.checkSelfPermission for the ordinary microphone check.
     * onReceiveAccept uses 1022 instead, which onRequestPermissionsResult handles on its own
     * branch.
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    /**
     * Passed unchanged as the last argument of every VoiceUtils.sendVoiceMessage call made from
     * this screen.
     */
    private String encrpty_real_targetId;
    private boolean hasUpdateEndCallData = false;
    /**
     * Set by both the accept and refuse buttons. The 60-second runnable armed in initReceive
     * closes the screen only while this is still false.
     */
    private boolean isReceive_hasClick = false;
    /**
     * Accounts that a broadcast has reported as "inviteAccept". Handler case 1050 skips its
     * timeout handling for any account recorded here, so a callee who accepted inside the
     * 30-second window is not marked as timed out.
     */
    private Map<String, Boolean> inviteAcceptMap = new HashMap<>();

    // 主 频道 SDK 事件回调
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // 自己离开频道回调事件
        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            LogUtils.showErrorLog("sww", "onLeaveChannel:::" + stats);
        }

        @Override
        public void onError(int err) {
            super.onError(err);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long nowTime = System.currentTimeMillis();
            String uploadDate = dateFormat.format(new Date(nowTime));
        }

        /**
         * 另一个用户加入频道
         */
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            // Every remote join raises MeetingHelper.memberNumberInChannel, including in two-party
            // calls; onInviteFailed treats a count below 1 as "nobody joined". In a meeting the
            // tile change is posted to the handler as case 1022 with state 0, so the adapter is
            // touched on the main thread.
            MeetingHelper.memberNumberInChannel++;
            LogUtils.showErrorLog("sww","onUserJoined:"+uid);
            String account="" + uid;
            // Maps a desktop-suffixed account onto the same member id as the mobile one, for
            // example "1024_pc" becomes "1024".
            if (account.contains("_pc")) {
                account = account.replace("_pc", "");
            }
            if (MeetingHelper.isMeeting) {
                Message message = Message.obtain();
                message.what = 1022;
                message.obj = account;
                message.arg1 = 0;
                handler.sendMessage(message);
            }
        }

        /**
         * 另一个用户离开频道
         */
        @Override
        public void onUserOffline(final int uid, int reason) {

            Log.i("reportCallDetailNew","onUserOffline");
            // A remote leave lowers the join count and stops any ringing before the branch runs.
            // In a meeting only the leaver's tile changes. In a two-party call the whole call
            // ends.
            MeetingHelper.memberNumberInChannel--;
            LogUtils.showErrorLog("sww","onUserOffline:"+uid);
            String account="" + uid;
            VoiceUtils.stopNotice();
            if (account.contains("_pc")) {
                account = account.replace("_pc", "");
            }
            if (MeetingHelper.isMeeting) {
                // With the floating window up, the tile is set to state 4 directly on the UI
                // thread. Otherwise a hangUp broadcast of type 2 lets the registered receiver
                // apply the same state 4.
                if (MeetingHelper.isFloatWindowShowing()) {
                    final String finalAccount = account;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MeetingHelper.notifyItemState(finalAccount, MeetingHelper.totalMemberList, voiceMeetingAdapter, 4);
                        }
                    });
                } else {
                    MeetingHelper.getInstance().sendBroadCastMsg(VoiceChatViewActivity.this, "hangUp", account, 2);
                }
            } else {
                String openeringAccount;
                if (isSend) {
                    openeringAccount = VoiceUtils.getMyUserId();
                } else {
                    openeringAccount = userId;
                }

                List<String> mem = new ArrayList<>();
                mem.add(VoiceUtils.getMyUserId());
                mem.add(userId);
                // Only the caller files the offline record and posts the call-summary message
                // carrying the elapsed seconds. The callee files reportHangUpData further down
                // instead, in the branch without a floating window.
                if (isSend) {
                    Log.i("reportCallDetailNew","onUserOffline");
                    reportOnUserOfflineData();
                    String chronometerSeconds = VoiceUtils.getChronometerSeconds(tv_user_time);
                    VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this, account, "1", chronometerSeconds, encrpty_real_targetId);
                }

                // With the floating window showing, the channel is left here on the UI thread.
                // Otherwise the hangUp broadcast of type 1 makes ReceiveSignlingCallbackBroadcast
                // call leaveChannel.
                if (MeetingHelper.isFloatWindowShowing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.i("reportCallDetailNew","leaveChannel-11111");
                                leaveChannel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    if (!isSend) {
                        reportHangUpData();
                    }
                    MeetingHelper.getInstance().sendBroadCastMsg(VoiceChatViewActivity.this, "hangUp", account, 1);
                }
            }
            super.onUserOffline(uid, reason);
        }
    };
    /**
     * Builds the member list the same way as the other report builders. It starts with the own id,
     * appends userId if it is non-empty and new, then appends every non-null member whose id is
     * non-empty and not yet listed, keeping first-seen order. Example: own "100", userId "200",
     * members ["200","100","300"] give ["100","200","300"]. This variant names the timed-out
     * invitee in attend_member_id, with duration 0, status 1, attend_type 8 and an empty
     * attend_target_ids. Any JSON exception is caught and printed, so a report failure does not
     * stop call handling.
     */
    private void reportMeetingTimeOutData(String inviteId) {
        try {
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", 0);
            paramJson.put("call_status", 1);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attend_type", 8);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", inviteId);
            JSONArray jsonArray3 = new JSONArray();
            jsonObject.put("attend_target_ids", jsonArray3);
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used by handler case 1050 in a meeting. Every list entry whose id equals uid with "_pc"
     * removed, and whose type is neither 0 nor 5, is marked failed (state 2) and announced with
     * "inviteFailed". Its pending invitation is then checked with VoiceUtils.ifAllFailedAndCancel.
     */
    private void refreshUserTimeOut(String uid, String channelId, String msgBody) {
        for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
            String account1 = uid.replace("_pc", "");
            boolean equals1 = account1.equals(MeetingHelper.totalMemberList.get(i).getuserId());
            final MeetingMember meetingMember1 = MeetingHelper.totalMemberList.get(i);
            if (equals1 && meetingMember1.gettype() != 0 && meetingMember1.gettype() != 5) {

                MeetingHelper.notifyItemState(account1, MeetingHelper.totalMemberList, voiceMeetingAdapter, 2);
                MeetingHelper.sendChannelMessage(channelId, account1, "inviteFailed");
                VoiceUtils.ifAllFailedAndCancel(uid, VoiceChatViewActivity.this, "2", "0");
                // In the own-IM mode this also posts a zero-second summary message and cancels the
                // RTM invitation kept in localInvitationMap under the unstripped uid.
                if (VoiceUtils.isOwnVideoMeetingIm) {
                    VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this, uid, "1", "0", encrpty_real_targetId);
                    VoiceUtils.cancelRtmInvite(uid, VoiceUtils.localInvitationMap.get(uid));
                }
            }
        }
    }

    /**
     * Collects the missing permissions only to decide whether to ask. When any is missing it
     * requests the whole permissions array, and the answer comes back to
     * onRequestPermissionsResult under requestCode.
     */
    private void initPermission(int requestCode) {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }


    /**
     * Callee-side end record from onUserOffline, with status 2 and attend_type 3. call_duration is
     * the whole-second value from tv_user_time parsed as an int; if that text does not parse, the
     * exception is caught and nothing is reported.
     */
    private void reportHangUpData() {
        try {
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_user_time)));
            paramJson.put("call_status", 2);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attend_type", 3);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Caller-side record that the peer accepted a two-party call, sent from onInviteAccept with
     * duration 0, status 1 and attend_type 2, using the shared member-list construction.
     */
    private void reportInviteAcceptData() {
        try {
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", 0);
            paramJson.put("call_status", 1);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attend_type", 2);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes reportRefuseDataForTimeOut send at most one record per screen instance, because
     * onInviteFailed and onInviteRefused can both reach it for the same call.
     */
    private boolean hasReportTimeout = false;

    /**
     * The flag is set before the JSON is built, so a failure while building still counts as
     * reported. The record uses status 2, attend_type 8 and the own id, with duration 0.
     */
    private void reportRefuseDataForTimeOut() {
        try {
            if (hasReportTimeout) {
                return;
            }
            hasReportTimeout = true;
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", 0);
            paramJson.put("call_status", 2);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attend_type", 8);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caller-side end record from onUserOffline. It has the same shape as reportHangUpData: status
     * 2, attend_type 3, duration from the two-party timer.
     */
    private void reportOnUserOfflineData() {
        try {
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_user_time)));
            paramJson.put("call_status", 2);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attend_type", 3);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted 30 000 ms after onActivityResult sends meeting invites. When it runs, every member
     * still in state 1 (inviting) who was in the list at scheduling time is marked failed (state
     * 2). That member is also announced with "inviteFailed" and passed to ifAllFailedAndCancel.
     */
    public class InvitationTimeOut implements Runnable {

        List<MeetingMember> inviteList;
        VoiceMeetingAdapter videoMeetingAdapter;

        InvitationTimeOut(List<MeetingMember> list, VoiceMeetingAdapter videoMeetingAdapter) {
            // The list is copied at construction, so members invited later are judged only by the
            // runnable posted with their own invite.
            inviteList = new ArrayList<>(list);
            this.videoMeetingAdapter = videoMeetingAdapter;
        }

        /**
         * Does nothing if the call is no longer a meeting by the time the 30 seconds elapse.
         */
        @Override
        public void run() {
            /**
             * 通知消息显示有的会议对方未接受
             */
            if (MeetingHelper.isMeeting) {
                for (MeetingMember meetingMember : MeetingHelper.totalMemberList
                ) {
                    // 仍处于邀请中（状态1）的人 判定为 未接受
                    if (meetingMember.gettype() == 1 && isInInviteList(meetingMember.getuserId())) {
                        MeetingHelper.notifyItemState(meetingMember.getuserId(), MeetingHelper.totalMemberList, videoMeetingAdapter, 2);
                        MeetingHelper.sendChannelMessage(channelName, meetingMember.getuserId(), "inviteFailed");
                        VoiceUtils.ifAllFailedAndCancel(meetingMember.getuserId(), VoiceChatViewActivity.this, "2", "0");
                    }
                }
            }
        }

        /**
         * Matches by user id with null checks on both sides, so null entries in the snapshot are
         * skipped.
         */
        private boolean isInInviteList(String id) {
            for (MeetingMember member : inviteList) {
                if (member != null && id != null && id.equals(member.getuserId())) {
                    return true;
                }
            }
            return false;
        }
    }

    ReceiveSignlingCallbackBroadcast receiveSignlingCallbackBroadcast;
    // A screen closed during a call keeps hearing its signalling until the next call screen opens.
    private static VoiceChatViewActivity inChannelScreen;
    // Android 6.0 以上的权限适配
    String[] permissions = {
            Manifest.permission.RECORD_AUDIO
    };

    List<String> mPermissionList = new ArrayList<>();

    private final int startRequestCode = 100;

    private RefuseBroadcastReceiver mRefuseBroadcastReceiver;
    /**
     * Unregisters the receiver of an earlier screen that onDestroy left registered because it was
     * still in a channel. That keeps a single screen reacting to signalling. Both receivers then
     * register with the package's ".permission.broadcast" permission, so Android delivers only
     * broadcasts from senders holding it.
     */
    public void initBroadcastReceiver() {
        if (inChannelScreen != null) {
            inChannelScreen.unregisterReceiver(inChannelScreen.receiveSignlingCallbackBroadcast);
            inChannelScreen = null;
        }
        IntentFilter intentFilter = new IntentFilter("Receive_signling_callback_Tag");
        receiveSignlingCallbackBroadcast = new ReceiveSignlingCallbackBroadcast();
        registerReceiver(receiveSignlingCallbackBroadcast, intentFilter,
                getPackageName() + ".permission.broadcast", null);

        IntentFilter intentFilter2 = new IntentFilter("refuse_third_callback_Tag");
        mRefuseBroadcastReceiver = new RefuseBroadcastReceiver();
        registerReceiver(mRefuseBroadcastReceiver, intentFilter2,
                getPackageName() + ".permission.broadcast", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the per-call guards, so this call can file its end report and leave-on-timeout
        // record once.
        ChatConstants.hasLeaveChannel = false;
        ChatConstants.hasUpdateEndCallData = false;
        ChatConstants.hasClickEndCall = false;
        // Keeps the display on for the whole call, since the screen shows live timers and no input
        // is expected.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isSend) {
            initPermission(startRequestCode);
        }

        // FLAG_SECURE blocks screenshots and screen recording of this window when the config asks
        // for it.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        try {
            // Fullscreen setup is wrapped so a failure in the bar library leaves the call screen
            // usable.
            ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).navigationBarColor(android.R.color.transparent).init();

        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_voice_chat_view);
        this.initBroadcastReceiver();

        // 初始化agora engine
        initializeAgoraEngine();
        // initParams must run before recordImformation and initView, both of which read the fields
        // it fills.
        initParams();
        // 记录信息
        VoiceUtils.recordImformation(userName, channelName, userId, headImageUri, channelKey);
        initView();
        // Three entry modes: reopened from the floating window, outgoing caller, or incoming
        // callee.
        if (isBack) { // 会议悬浮回来

            // Restores the in-call panel with the saved timer base; in a meeting the grid is
            // rebuilt with the same base.
            initBackCall(backTime);
            if (MeetingHelper.isMeeting) {
                changeVoiceMeeting(backTime, false);
            }
        } else if (isSend) { // 呼叫人员
            // If the microphone is not yet granted nothing more happens here. The permission
            // result then joins the channels in onRequestPermissionsResult.
            if (VoiceUtils.checkSelfPermission(VoiceChatViewActivity.this, Manifest.permission.RECORD_AUDIO,
                    PERMISSION_REQ_ID_RECORD_AUDIO)) {
                // Joining the signalling channel comes first because, for a two-party caller, its
                // success callback is what sends the invitation.
                joinSignChannel(channelName);
                if (MeetingHelper.isMeeting) {// 会议呼叫者
                    MeetingHelper.isHost = true;
                    initMeetingCallPeer();

                } else { // 相互通话 发起者
                    // Ringback plays until stopNotice is reached through acceptance, refusal,
                    // failure or cancellation.
                    VoiceUtils.startNotice(this);
                    initCallPeer();
                }
            }
        } else {
            // 被叫
            initReceive();
            // initReceive also arms a 60-second auto-close if the callee neither accepts nor
            // refuses.
            VoiceUtils.startNotice(this);
        }

    }

    public void initParams() {
        // Set before anything else. While it is true, onRemoteInvitationReceived refuses new
        // incoming invitations.
        VoiceUtils.IS_IN_CALLING = true;
        Intent intent = getIntent();
        isBack = intent.getBooleanExtra("isBack", false);
        headImageUri = intent.getStringExtra("headImageUri");
        channelName = intent.getStringExtra("channelName");
        userId = intent.getStringExtra("userId");
        isSend = intent.getBooleanExtra("send", false);
        userName = intent.getStringExtra("userName");
        channelKey = intent.getStringExtra("channelKey");
        backTime = intent.getLongExtra("backTime", 0l);
        encrpty_real_targetId = intent.getStringExtra("encrpty_real_targetId");
    }

    /**
     * Request code 1022 comes from the accept-button check. Granted re-enters onReceiveAccept;
     * denied shows a toast and refuses. Every other code is handled as a whole: one denied entry
     * fails the request, a full grant joins signalling and media.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {

        LogUtils.showErrorLog("sww", "33权限申请");
        if (requestCode == 1022) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                onReceiveAccept(null);
            } else {
                showLongToast(LanguageUtil.getText(mContext, "unable_relative_perssion"));
                onReceiveRefuse(null);
            }
            return;
        }

        // Example: grantResults [GRANTED, DENIED] set granted to false, and a denied RECORD_AUDIO
        // also shows the audio toast.
        boolean granted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                switch (permissions[i]) {


                    case Manifest.permission.RECORD_AUDIO:
                        ActivityUtil.DisplayShortToast(this, getResources().getString(R.string.app_name) +
                                LanguageUtil.getText(this, "unable_audio_perssion"));
                        break;

                    default:
                }
                granted = false;
            }
        }
        if (granted) {

            LogUtils.showErrorLog("sww", "11权限申请");
            joinSignChannel(channelName);
            if (MeetingHelper.isMeeting) {
                MeetingHelper.isHost = true;
                initMeetingCallPeer();
            } else {
                if (isSend) {
                    initCallPeer();
                }
            }

            // The own user id becomes the numeric media uid, so it has to parse as a decimal int.
            joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));
            LogUtils.showErrorLog("sww", "权限申请");

        } else {
            // On denial a callee refuses the pending invitation, then the shared meeting state is
            // cleared and the screen closes.
            LogUtils.showErrorLog("sww", "22权限申请");
            if (!isSend) {
                refuseCalling();
            }
            MeetingHelper.clearState();
            Log.i("reportCallDetailNew","777777");
            finish();

        }
    }

    /**
     * Posts to the UI thread, so it can be called from signalling callbacks that run elsewhere.
     */
    public final void showLongToast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ActivityUtil.shwoToastWithTextSize(msg);
            }
        });
    }


    /**
     * Code 10 returns from the overlay settings page opened by onNarrowChange; it only warns and
     * does not retry the floating window. Code 102 returns from the member picker opened by
     * onVoiceMeetingAdd.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) { // 悬浮窗权限申请返回
            if (!Settings.canDrawOverlays(this)) {
                ActivityUtil.shwoToastWithTextSize(LanguageUtil.getText(this, "open_float_perssion"));
            }
        }
        if (requestCode == 102 && resultCode == RESULT_OK) {
            if (VoiceUtils.checkSelfPermission(VoiceChatViewActivity.this, Manifest.permission.RECORD_AUDIO,
                    PERMISSION_REQ_ID_RECORD_AUDIO)) {
                MeetingHelper.selectAndSendInvite(VoiceChatViewActivity.this, channelName,
                        voiceMeetingAdapter, "VOICEMEETING", handler);
                // Invites go out first, then the free places are recomputed and the 30-second
                // InvitationTimeOut is armed over the current member list.
                MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
            /**
             * 延迟判断是否接受
             */
                handler.postDelayed(new InvitationTimeOut(MeetingHelper.totalMemberList, voiceMeetingAdapter), 30 * 1000);
            } else {
                Toast.makeText(VoiceChatViewActivity.this, "请允许相关权限后使用音视频功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 处理其他未捕捉的事件
     */
    Handler handler = new Handler() {
        // Central main-thread dispatcher. Clicks, popups and signalling paths post integer codes
        // here, so tile states, mute state and channel exits change on the UI thread. Cases 1001
        // to 1004 and 1016 expect a MeetingMember or a string in obj. The other cases read a user
        // id string or nothing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String account = "";
            switch (msg.what) {
                // Popup action on a tile. Type 0 means the member is talking, so it sends
                // "mutePeer" and posts 1008; any other type sends "unmutePeer" and posts 1009,
                // keeping remote and local views in step.
                case 1001:
                    MeetingMember meetingMember = (MeetingMember) msg.obj;
                    if (meetingMember.gettype() == 0) { // 静音了
                        MeetingHelper.sendChannelMessage(channelName, meetingMember.getuserId(), "mutePeer");
                        Message message = Message.obtain();
                        message.obj = meetingMember.getuserId();
                        message.what = 1008;
                        handler.sendMessage(message);
                    } else { // 解除静音
                        MeetingHelper.sendChannelMessage(channelName, meetingMember.getuserId(), "unmutePeer");
                        Message message = Message.obtain();
                        message.obj = meetingMember.getuserId();
                        message.what = 1009;
                        handler.sendMessage(message);
                    }
                    break;
                // Host transfer: the new host is told over the channel, then case 1010 moves the
                // tile and rebuilds click handling, which makes this side a non-host.
                case 1002:
                    MeetingMember transferMeetingMember = (MeetingMember) msg.obj;
                    MeetingHelper.sendChannelMessage(channelName, transferMeetingMember.getuserId(), "transfer");
                    Toast toast = Toast.makeText(VoiceChatViewActivity.this, LanguageUtil.getText(VoiceChatViewActivity.this, "Successful_Transfer_of_Host"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Message transferMessage = Message.obtain();
                    transferMessage.what = 1010;
                    transferMessage.obj = transferMeetingMember.getuserId();
                    handler.sendMessage(transferMessage);
                    break;
                // Removal is announced on the channel, then case 1007 rebroadcasts it locally, so
                // this screen runs the same receiver path as the remote ones.
                case 1003:
                    MeetingMember removeMeetingMember = (MeetingMember) msg.obj;
                    MeetingHelper.sendChannelMessage(channelName, removeMeetingMember.getuserId(), "removePeer");
                    Message removeMessage = Message.obtain();
                    removeMessage.what = 1007;
                    removeMessage.obj = removeMeetingMember.getuserId();
                    handler.sendMessage(removeMessage);
                    break;

                // Re-invites one member only, by sending an audience list of just that account,
                // and marks the tile as inviting (state 1).
                case 1004:
                    MeetingMember invitedMeetingMember = (MeetingMember) msg.obj;
                    String account1 = invitedMeetingMember.getuserId();
                    ArrayList<String> audiences = new ArrayList<>();
                    audiences.add(account1);

                    MeetingHelper.sendInviteMeeting(channelName, MeetingHelper.totalMemberList, audiences, "VOICEMEETING",
                            handler);
                    MeetingHelper.notifyItemState(account1, MeetingHelper.totalMemberList, voiceMeetingAdapter, 1);
                    break;
                // Rebroadcasts the removal so ReceiveSignlingCallbackBroadcast performs it.
                case 1007:
                    String string = (String) msg.obj;
                    MeetingHelper.getInstance().sendBroadCastMsg(VoiceChatViewActivity.this, "removePeer", string, 0);
                    break;

                // State 5 marks a muted tile. When the target is the own id, the local microphone
                // is muted too through openOrCloseMute.
                case 1008:
                    String s = (String) msg.obj;
                    MeetingHelper.notifyItemState(s, MeetingHelper.totalMemberList, voiceMeetingAdapter, 5);
                    if (s.equals(VoiceUtils.getMyUserId())) {
                        openOrCloseMute(true);
                    }
                    break;
                case 1009:
                    String s1 = (String) msg.obj;
                    MeetingHelper.notifyItemState(s1, MeetingHelper.totalMemberList, voiceMeetingAdapter, 0);
                    if (s1.equals(VoiceUtils.getMyUserId())) {
                        openOrCloseMute(false);
                    }
                    break;
                case 1010:
                    String transfer = (String) msg.obj;
                    MeetingHelper.notifyItemChangePosition(transfer, voiceMeetingAdapter);
                    setItemClick(transfer, channelName);
                    break;
                // The sender of the mute-all keeps its own microphone: only screens whose own id
                // differs from the sender's id mute themselves.
                case 1011:
                    // 全员静音 按钮 响应消息
                    if (MeetingHelper.isInChannel) {
                        String accountuserid = (String) msg.obj;
                        if (!VoiceUtils.getMyUserId().equals(accountuserid)) {
                            iv_user_call_mute.setSelected(true);
                            MeetingHelper.isMute = true;
                            if (mRtcEngine != null) {
                                mRtcEngine.muteLocalAudioStream(true);
                            }
                        }

                        try {
                            LogUtils.showErrorLog("sw", "全员静音111" + MeetingHelper.totalMemberList.toString() + "静音了\n" + voiceMeetingAdapter.toString());
                            MeetingHelper.getInstance().notifyItemmuteAll(voiceMeetingAdapter, accountuserid);

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    break;
                case 1012:
                    // 取消全员静音 按钮 响应消息
                    if (MeetingHelper.isInChannel) {
                        String accountuserid = (String) msg.obj;
                        if (!VoiceUtils.getMyUserId().equals(accountuserid)) {
                            iv_user_call_mute.setSelected(false);
                            MeetingHelper.isMute = false;
                            if (mRtcEngine != null) {
                                mRtcEngine.muteLocalAudioStream(false);
                            }
                        }
                        MeetingHelper.notifyItemUnmuteAll(voiceMeetingAdapter, accountuserid);
                    }
                    break;
                // Passes the member list parsed from obj to MeetingHelper.notifyData with the
                // adapter, then recomputes the free places from the resulting list size.
                case 1016:
                    String removePeerId = (String) msg.obj;
                    MeetingHelper.notifyData(MeetingHelper.totalMemberList, MeetingHelper.getMeetingMemberList(removePeerId), voiceMeetingAdapter);
                    MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                    break;
                // Posted by onInviteAccept in a meeting. It applies the state in arg1 (0) to the
                // accepted member, then sends the full member-status sync so every participant's
                // grid matches.
                case 1017:
                    account = (String) msg.obj;
                    MeetingHelper.notifyItemState(account, MeetingHelper.totalMemberList, voiceMeetingAdapter, msg.arg1);
                    //发送同步所有人状态数据
                    MeetingHelper.sendChannelMessageupdateMembersStatus(channelName, account);
                    break;

                // Conversion to a meeting: the list is rebuilt with exactly two members at state
                // 0, host first. The meeting timer then continues from the value parsed out of the
                // two-party timer text.
                case 1014:// 广播改变状态
                    // 变更加入会议的状态
                    MeetingHelper.isMeeting = true;
                    MeetingHelper.totalMemberList.clear();
                    if (MeetingHelper.isHost) {
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
                    } else {
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                    }
                    MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                    changeVoiceMeeting(VoiceUtils.convertStrTimeToLong(tv_user_time.getText().toString()), true);

                    break;

                // Invited side of a conversion: it becomes non-host with two members, leaving
                // mostNum minus 2 places, and only the label changes until the call is answered.
                case 1015:// 广播改变状态
                    MeetingHelper.isMeeting = true;
                    MeetingHelper.totalNum = mostNum - 2;
                    MeetingHelper.totalMemberList.clear();
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                    MeetingHelper.isHost = false;
                    String sth = LanguageUtil.getText(VoiceChatViewActivity.this, "Invite_you_to_a_voice_conference");
                    // Phrases starting with "invite" get a tab so they do not run into the
                    // caller's name. Other phrases are appended directly.
                    String text = sth.startsWith("invite") ? "\t" + sth : sth;
                    tv_user_time.setText(userName + text);

                    break;

                // Reached when a two-party peer accepts and after a meeting conversion: shows the
                // in-call panel, then joins media if the microphone is granted, or refuses
                // otherwise.
                case 1020:
                    initCall();
                    if (VoiceUtils.checkSelfPermission(VoiceChatViewActivity.this, Manifest.permission.RECORD_AUDIO,
                            PERMISSION_REQ_ID_RECORD_AUDIO)) {
                        initAgoraEngineAndJoinChannel(channelName);
                    } else {
                        refuseCalling();
                    }
                    break;
                // endCall posts this code, so leaving runs after its reports and messages have
                // been issued.
                case 1021:
                    LogUtils.showErrorLog("sw", "1021:");
                    //离开频道
                    Log.i("reportCallDetailNew","leaveChannel-22222");
                    leaveChannel();
                    break;
                case 1022:
                    account = (String) msg.obj;
                    MeetingHelper.notifyItemState(account, MeetingHelper.totalMemberList, voiceMeetingAdapter, msg.arg1);
                    break;
                // Ends the call. When this side hosts, a "meetingEnd" goes out first so other
                // participants close as well.
                case 1023:
                    // 若是主持人，挂断后 需要发送会议停止的信令 然后再自己结束会议
                    if (MeetingHelper.isHost) {
                        MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "meetingEnd");
                    }
                    // 结束自己的
                    endCall();
                    break;

                // Posted 30 000 ms after a "userTimeout" broadcast, with the unanswered account in
                // obj.
                case 1050:// 呼叫超时

                    Log.i("reportCallDetailNew","1050");
                    String hangUpAccount = (String) msg.obj;

                    Log.i("reportCallDetailNew","1050："+hangUpAccount);
                    // Proceeds when the account is empty, unknown, or recorded as not accepted. An
                    // account marked true in inviteAcceptMap is skipped.
                    if (TextUtils.isEmpty(hangUpAccount) || inviteAcceptMap.get(hangUpAccount) == null || !inviteAcceptMap.get(hangUpAccount)) {//缓存中没有该账号已接受的记录，才走这里

                        if (MeetingHelper.isMeeting) {
                            reportMeetingTimeOutData(hangUpAccount);
                            refreshUserTimeOut(hangUpAccount, channelName, "");
                        } else {
                            // b is true once case 1028 has marked this channel as left, so a late
                            // timeout does not act on an already closed call.
                            boolean b = ChatConstants.hasLeaveChannelMap.get(channelName) != null && ChatConstants.hasLeaveChannelMap.get(channelName);
                            if (b) {
                                break;
                            }
                            onInviteFailed(hangUpAccount, channelName, "");
                        }
                    }
                    break;
                // Busy feedback, shown unless the user pressed hang up. When the account in the
                // latest broadcast is the own id, another of this user's devices handled the
                // request and a different text is shown. The channel is left after 1000 ms so the
                // toast can be seen.
                case 1028:

                    if (!ChatConstants.hasClickEndCall) {
                        String text2 = LanguageUtil.getText(VoiceChatViewActivity.this, "The_other_side_is_busy");
                        // 自己触发 取消的话
                        if (VoiceUtils.getMyUserId().equals(receiveBroadcastAccount)) {
                            text2 = LanguageUtil.getText(VoiceChatViewActivity.this, "the_other_handle_req");
                        }
                        Toast toast1 = Toast.makeText(VoiceChatViewActivity.this, text2, Toast.LENGTH_SHORT);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                    }
                    // Marks the channel as left before leaving, which case 1050 checks to ignore
                    // later timeouts.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //离开频道
                            Log.i("reportCallDetailNew","leaveChannel-33333");
                            ChatConstants.hasLeaveChannelMap.put(channelName, true);
                            leaveChannel();
                        }
                    }, 1000);

                    break;

                // Full redraw request for the meeting grid; the null check covers two-party calls
                // that never built the adapter.
                case 1027:// 通知数据整体更新的消息
                    try {
                        if (voiceMeetingAdapter != null) {
                            voiceMeetingAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * First of two conversion records, sent at once. It carries no member list: chat_type 2,
     * status 1, attend_type 11 with the own id.
     */
    private void reportMeetingChangeDataOne() {
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("call_sender_id", VoiceUtils.getMyUserId());
            paramJson.put("call_id", channelName);
            paramJson.put("chat_type", 2);
            paramJson.put("call_status", 1);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attend_type", 11);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second conversion record, sent 500 ms after the first by onVoiceMeetingChange. It carries
     * the member list, sender id, status 1, attend_type 2 and empty attend_target_ids.
     */
    private void reportMeetingChangeDataTwo() {
        try {
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_sender_id", VoiceUtils.getMyUserId());
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", 0);
            paramJson.put("call_status", 1);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attend_type", 2);
            jsonObject.put("attend_time", System.currentTimeMillis());
            JSONArray jsonArray3 = new JSONArray();
            jsonObject.put("attend_target_ids", jsonArray3);
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Host check: when transfer equals the own id, this side becomes host, the mute-all bar shows,
     * and tapping a tile opens the host popup. Otherwise the bar hides and a no-op listener
     * replaces any earlier host listener. voiceMeetingAdapter must already exist, so initAdapter
     * runs before this.
     */
    private void setItemClick(String transfer, String channelName) {
        if (transfer.equals(VoiceUtils.getMyUserId())) {
            MeetingHelper.isHost = true;
            rl_voice_meeting_mute.setVisibility(View.VISIBLE);
            voiceMeetingAdapter.setItemClickListener(new VoiceMeetingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int i) {
                    // The tap position indexes MeetingHelper.totalMemberList directly because the
                    // adapter is built over that same list.
                    MeetingMember clickMeetingMember = MeetingHelper.totalMemberList.get(i);

                    // 根据member 的状态 弹出不同的选项
                    String mute = LanguageUtil.getText(VoiceChatViewActivity.this, "mute");
                    // Offers "unmute" for a tile in state 5 and "mute" for any other state.
                    if (clickMeetingMember.gettype() == 5) {// 静音中
                        mute = LanguageUtil.getText(VoiceChatViewActivity.this, "unmute");
                    }
                    PopupWindowUtils.itemClickInVoiceMeeting(channelName, mute, VoiceChatViewActivity.this, clickMeetingMember, handler);
                }
            });
        } else {
            MeetingHelper.isHost = false;
            rl_voice_meeting_mute.setVisibility(View.GONE);
            voiceMeetingAdapter.setItemClickListener(new VoiceMeetingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int i) {
                }
            });
        }
    }

    /**
     * Only joins media; the engine was already obtained in onCreate, and joinChannel itself
     * ignores repeated calls.
     */
    private void initAgoraEngineAndJoinChannel(String channelName) {
        joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));

    }

    /**
     * Caller waiting panel. Mute and speaker stay disabled until the call connects. The
     * convert-to-meeting button shows only in a two-party call.
     */
    public void initCallPeer() {

        ll_user_send.setVisibility(View.VISIBLE);
        ll_user_call.setVisibility(View.GONE);
        ll_user_receive.setVisibility(View.GONE);
        iv_user_call_mute.setEnabled(false);
        iv_user_call_speaker.setEnabled(false);
        iv_user_call_speaker.setSelected(MeetingHelper.isSpeak);
        // 计时器设置
        tv_user_time.setVisibility(View.VISIBLE);
        tv_user_time.setText(LanguageUtil.getText(this, "wait_people_answer"));

        if (MeetingHelper.isMeeting) {
            tv_voice_meeting_change.setVisibility(View.GONE);
            try {
                MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            tv_voice_meeting_change.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Host's meeting panel for a meeting started directly. The meeting timer starts from now, the
     * grid is built over the shared list, and host tile actions are attached.
     */
    public void initMeetingCallPeer() {
        ll_user_send.setVisibility(View.GONE);
        ll_user_call.setVisibility(View.VISIBLE);
        ll_user_receive.setVisibility(View.GONE);
        iv_user_call_mute.setEnabled(true);
        iv_user_call_speaker.setEnabled(true);
        iv_user_call_speaker.setSelected(MeetingHelper.isSpeak);
        iv_narrow.setVisibility(View.VISIBLE);


        tv_meeting_time.setVisibility(View.VISIBLE);
        tv_meeting_time.setBase(SystemClock.elapsedRealtime());
        tv_meeting_time.setFormat("%s");
        tv_meeting_time.start();
        ll_center.setVisibility(View.GONE);
        rl_voice_meeting.setVisibility(View.VISIBLE);

        tv_voice_meeting_change.setVisibility(View.GONE);

        initAdapter();

        setItemClick(VoiceUtils.getMyUserId(), channelName);
        try {
            MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * In-call panel after acceptance. In a meeting, host status comes from MeetingHelper.HostId,
     * and the grid timer base is parsed from the current two-party timer text. timeAppear then
     * restarts the two-party timer from zero.
     */
    public void initCall() {

        ll_user_send.setVisibility(View.GONE);
        ll_user_call.setVisibility(View.VISIBLE);
        ll_user_receive.setVisibility(View.GONE);
        iv_user_call_mute.setEnabled(true);
        iv_user_call_speaker.setEnabled(true);
        iv_user_call_speaker.setSelected(MeetingHelper.isSpeak);
        iv_narrow.setVisibility(View.VISIBLE);

        if (MeetingHelper.isMeeting) {

            // HostId is filled from the invitation extra in onRemoteInvitationReceived or by a
            // "transfer" message.
            if (MeetingHelper.HostId.equals(VoiceUtils.getMyUserId())) {
                MeetingHelper.isHost = true;
            }

            changeVoiceMeeting(VoiceUtils.convertStrTimeToLong(tv_user_time.getText().toString()), MeetingHelper.isHost);
            tv_voice_meeting_change.setVisibility(View.GONE);
            if (MeetingHelper.isHost) {
                rl_voice_meeting_mute.setVisibility(View.VISIBLE);
            }
        } else {
            tv_voice_meeting_change.setVisibility(View.VISIBLE);
        }
        timeAppear();
    }

    /**
     * Restores the in-call panel for an instance reopened from the floating window. The timer base
     * is the saved backTime1, so elapsed time carries on. Button states come back from
     * MeetingHelper.isMute and MeetingHelper.isSpeak.
     */
    public void initBackCall(long backTime1) {

        ll_user_send.setVisibility(View.GONE);
        ll_user_call.setVisibility(View.VISIBLE);
        ll_user_receive.setVisibility(View.GONE);
        iv_user_call_mute.setEnabled(true);
        iv_user_call_speaker.setEnabled(true);
        iv_narrow.setVisibility(View.VISIBLE);
        if (MeetingHelper.isHost) {
            rl_voice_meeting_mute.setVisibility(View.VISIBLE);
        }
        if (!MeetingHelper.isMeeting) {
            tv_voice_meeting_change.setVisibility(View.VISIBLE);
        }
        // 计时器设置
        tv_user_time.setVisibility(View.VISIBLE);
        tv_user_time.setBase(backTime1);
        tv_user_time.setFormat("%s");
        tv_user_time.start();
        iv_user_call_mute.setSelected(MeetingHelper.isMute);
        iv_user_call_speaker.setSelected(MeetingHelper.isSpeak);
    }

    /**
     * Callee panel. The runnable closes the screen after 60 000 ms unless accept or refuse was
     * pressed. Closing this way does not send a refusal.
     */
    public void initReceive() {
        tv_voice_meeting_change.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isReceive_hasClick) {

                    finish();
                }
            }
        }, 60 * 1000);
        tv_voice_meeting_change.setVisibility(View.GONE);
        ll_user_call.setVisibility(View.GONE);
        ll_user_send.setVisibility(View.GONE);
        ll_user_receive.setVisibility(View.VISIBLE);
        String sth = LanguageUtil.getText(this, "Invite_you_to_a_voice_conference");
        String time = LanguageUtil.getText(this, "Invite_you_to_a_voice_call");
        // Adds the same tab separation as case 1015 for phrases beginning with "invite".
        if (sth.startsWith("invite")) {
            sth = "\t" + sth;
            time = "\t" + time;
        }

        String text = MeetingHelper.isMeeting ? sth : time;
        // 计时器设置
        tv_user_time.setVisibility(View.VISIBLE);
        tv_user_time.setText(userName + text);
    }

    /**
     * The adapter wraps the live MeetingHelper.totalMemberList, so list changes show after the
     * notify calls. It is built from changeVoiceMeeting and initMeetingCallPeer and lays tiles out
     * in a vertical grid of three columns.
     */
    public void initAdapter() {
        voiceMeetingAdapter = new VoiceMeetingAdapter(this, MeetingHelper.totalMemberList);

        LogUtils.showErrorLog("swww", "initAdapter" + MeetingHelper.totalMemberList.toString() + "新建了\n" + voiceMeetingAdapter.toString());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_voice_meeting.setLayoutManager(gridLayoutManager);
        recycler_voice_meeting.addItemDecoration(new SpaceItemDecoration(20, 0));
        recycler_voice_meeting.setHasFixedSize(true);
        recycler_voice_meeting.setAdapter(voiceMeetingAdapter);


    }

    /**
     * Binds the views and fills localized labels through LanguageUtil. It hides the variable
     * panels so the entry mode chosen in onCreate decides what becomes visible. The avatar falls
     * back to the default portrait when headImageUri cannot be shown.
     */
    public void initView() {
        ll_user_send = (LinearLayout) findViewById(R.id.ll_user_send);
        ll_user_send.setVisibility(View.GONE);
        ll_user_call = (LinearLayout) findViewById(R.id.ll_user_call);
        ll_user_receive = (LinearLayout) findViewById(R.id.ll_user_receive);
        iv_user_head = (AsyncImageView) findViewById(R.id.iv_user_head);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_time = (Chronometer) findViewById(R.id.tv_user_time);
        iv_narrow = (ImageView) findViewById(R.id.iv_narrow);
        iv_narrow.setVisibility(View.GONE);
        tv_user_time.setVisibility(View.INVISIBLE);
        int defaultRes = R.drawable.rc_default_portrait;
        iv_user_call_mute = (ImageView) findViewById(R.id.iv_user_call_mute);
        iv_user_call_speaker = (ImageView) findViewById(R.id.iv_user_call_speaker);
        iv_user_head.setAvatar(headImageUri, defaultRes);
        tv_user_name.setText(userName);

        ll_center = (LinearLayout) findViewById(R.id.ll_center);

        tv_voice_meeting_change = (TextView) findViewById(R.id.tv_voice_meeting_change);
        tv_voice_meeting_change.setText(LanguageUtil.getText(this, "audio_conference1"));
        rl_voice_meeting = (RelativeLayout) findViewById(R.id.rl_voice_meeting);
        tv_meeting_title = (TextView) findViewById(R.id.tv_meeting_title);
        tv_meeting_title.setText(LanguageUtil.getText(this, "audio_conference1"));
        ((TextView) findViewById(R.id.tv_quite)).setText(LanguageUtil.getText(VoiceChatViewActivity.this, "silent"));
        ((TextView) findViewById(R.id.tv_guaduan)).setText(LanguageUtil.getText(VoiceChatViewActivity.this, "guaduan"));
        ((TextView) findViewById(R.id.tv_mianti)).setText(LanguageUtil.getText(VoiceChatViewActivity.this, "mianti"));

        ((TextView) findViewById(R.id.tv_voice_meeting_mute)).setText(LanguageUtil.getText(VoiceChatViewActivity.this, "all_silent"));


        ((TextView) findViewById(R.id.tv_silent)).setText(LanguageUtil.getText(VoiceChatViewActivity.this, "silent"));
        ((TextView) findViewById(R.id.tv_guaduan1)).setText(LanguageUtil.getText(VoiceChatViewActivity.this, "guaduan"));
        ((TextView) findViewById(R.id.tv_mianti1)).setText(LanguageUtil.getText(VoiceChatViewActivity.this, "mianti"));
        tv_meeting_time = (Chronometer) findViewById(R.id.tv_meeting_time);
        recycler_voice_meeting = (RecyclerView) findViewById(R.id.recycler_voice_meeting);
        ((TextView) findViewById(R.id.tv_guaduan2)).setText(LanguageUtil.getText(VoiceChatViewActivity.this, "guaduan"));
        ((TextView) findViewById(R.id.tv_answer)).setText(LanguageUtil.getText(VoiceChatViewActivity.this, "call_accept"));


        rl_voice_meeting.setVisibility(View.GONE);
        rl_voice_meeting_mute = (RelativeLayout) findViewById(R.id.rl_voice_meeting_mute);
        rl_voice_meeting_mute.setVisibility(View.GONE);
    }


    /**
     * When the engine cannot be obtained, mRtcEngine stays null and a toast is shown. The mute and
     * speaker paths check for null before using it.
     */
    private void initializeAgoraEngine() {
        try {
            mRtcEngine = RongIM.setAutioInstance();
        } catch (Exception e) {
            LogUtils.showErrorLog("sw", "initializeAgoraEngine:" + e.getMessage());
            try {
                Toast.makeText(this, "视频初始化异常", Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }

    /**
     * Joins the media channel at most once per call, because MeetingHelper.isInChannelMedia is set
     * after the attempt whether or not it threw. Both branches register mRtcEventHandler, route
     * audio to the speaker according to MeetingHelper.isSpeak, subscribe to remote audio and
     * publish the microphone.
     */
    private void joinChannel(String channelName, int myUserId) {

        if (MeetingHelper.isInChannelMedia) {
            return;
        }
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long nowTime = System.currentTimeMillis();
            String uploadDate = dateFormat.format(new Date(nowTime));
            // Private deployment: the engine is pointed at VoiceUtils.iplist with
            // VoiceUtils.private_appdomain for verification, and joins with an empty token.
            if (VoiceUtils.private_enable == 1) {
                LogUtils.showErrorLog("sww", "私有化加入1" + VoiceUtils.iplist + "11111" + VoiceUtils.private_appdomain);
                LocalAccessPointConfiguration localAccessPointConfiguration = new
                        LocalAccessPointConfiguration();
                localAccessPointConfiguration.ipList = VoiceUtils.iplist;
                localAccessPointConfiguration.mode = 1;
                localAccessPointConfiguration.verifyDomainName = VoiceUtils.private_appdomain;
                mRtcEngine.setLocalAccessPoint(localAccessPointConfiguration);

                ChannelMediaOptions option = new ChannelMediaOptions();
                option.autoSubscribeAudio = true;
                option.publishMicrophoneTrack = true;

                mRtcEngine.addHandler(mRtcEventHandler);
                mRtcEngine.setDefaultAudioRoutetoSpeakerphone(MeetingHelper.isSpeak);
                int result = mRtcEngine.joinChannel("", channelName, myUserId, option);


                LogUtils.showErrorLog("sww", "私有化加入" + localAccessPointConfiguration.ipList + "11111" + localAccessPointConfiguration.verifyDomainName);
            } else {

                ChannelMediaOptions option = new ChannelMediaOptions();
                option.autoSubscribeAudio = true;
                option.publishMicrophoneTrack = true;

                mRtcEngine.addHandler(mRtcEventHandler);
                int defaultAudioRouteAvailable = mRtcEngine.setDefaultAudioRoutetoSpeakerphone(MeetingHelper.isSpeak);
                // Public mode joins with channelKey as the token.
                int result = mRtcEngine.joinChannel(channelKey, channelName, myUserId, option);
                LogUtils.showErrorLog("sww", "joinChannel result::::" + result);
                LogUtils.showErrorLog("sww", "加入媒体了：：" + MeetingHelper.isSpeak + defaultAudioRouteAvailable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MeetingHelper.isInChannelMedia = true;
    }


    /**
     * 离开音频频道
     */

    private void leaveChannel() {

        // Common teardown, reached by every end path. It leaves the RTM channel asynchronously
        // with both outcomes ignored, then clears "haveBall" so the next minimize builds a new
        // floating window. It also leaves and destroys the media engine, removes the floating
        // window and clears MeetingHelper state before finishing.
        try {
            if (MeetingHelper.rtmChannel != null)
                MeetingHelper.rtmChannel.leave(new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {

                    }
                });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // commit() writes synchronously, so the flag is already false for any screen that reads it
        // right after.
        RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
        try {
            if (mRtcEngine != null) {
                mRtcEngine.leaveChannel();
                RtcEngine.destroy();
            }
            FloatWindow.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing shared state before finish means a following screen starts without the old
        // member list or host flags.
        MeetingHelper.clearState();
        Log.i("reportCallDetailNew","11111");
        if (voiceMeetingAdapter != null) {
            voiceMeetingAdapter.notifyDataSetChanged();
        }
        finish();
        LogUtils.showErrorLog("sw", "离开频道leavechannel");
    }

    /**
     * Sent when a "transfer" signalling message arrives, with the duration taken from the meeting
     * timer and attend_type 9.
     */
    public void reportTransferData() {
        try {
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_meeting_time)));
            paramJson.put("call_status", 1);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attend_type", 9);
            // Targets are every listed member except the own id; for example, members
            // ["100","200","300"] with own id "100" give targets ["200","300"].
            JSONArray jsonArray1 = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                if (!mem.get(i).equals(VoiceUtils.getMyUserId())) {
                    jsonArray1.put(mem.get(i));
                }
            }
            jsonObject.put("attend_target_ids", jsonArray1);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callee-side acceptance record for a two-party call, built as a typed ReportCallVo rather
     * than JSON text: call_type 1, status 1, duration 0, attend_type 2 and an empty target list.
     */
    public void reportAcceptData() { // 收到接受
        ArrayList<String> member = new ArrayList<>();
        member.add(VoiceUtils.getMyUserId());
        if (!TextUtils.isEmpty(userId) && !member.contains(userId)) {
            member.add(userId);
        }
        if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
            for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                if (meetingMember != null) {
                    if (!TextUtils.isEmpty(meetingMember.getuserId()) && !member.contains(meetingMember.getuserId())) {
                        member.add(meetingMember.getuserId());
                    }
                }
            }
        }
        ReportCallVo reportCallVo = new ReportCallVo();
        reportCallVo.setChat_member_list(member);
        reportCallVo.setCall_duration(0);
        reportCallVo.setCall_type(1);
        reportCallVo.setCall_id(channelName);
        reportCallVo.setCall_status(1);
        ArrayList<ReportAttendListItem> attendlist = new ArrayList<>();
        ReportAttendListItem reportAttendListItem = new ReportAttendListItem();
        reportAttendListItem.setAttend_time(System.currentTimeMillis());
        reportAttendListItem.setAttend_member_id(VoiceUtils.getMyUserId());
        reportAttendListItem.setAttend_type(2);
        reportAttendListItem.setAttend_target_ids(new ArrayList<>());
        attendlist.add(reportAttendListItem);
        reportCallVo.setAttendlist(attendlist);
        MeetingHelper.reportCallDetailNew(null, reportCallVo);
    }

    /**
     * Meeting variant of the acceptance record: the same fields plus an empty attend_target_ids,
     * built as JSON text.
     */
    public void reportAcceptMeetingData() {
        try {
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", 0);
            paramJson.put("call_status", 1);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attend_type", 2);//加入
            JSONArray jsonArray3 = new JSONArray();
            jsonObject.put("attend_target_ids", jsonArray3);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accept button. The flag is set first so the 60-second auto-close cannot fire. If the 1022
     * check is not granted yet, the system dialog's answer calls this method again through
     * onRequestPermissionsResult.
     */
    public void onReceiveAccept(View view) {
        isReceive_hasClick = true;
        if (VoiceUtils.checkSelfPermission(VoiceChatViewActivity.this, Manifest.permission.RECORD_AUDIO,
                1022)) {
            VoiceUtils.stopNotice();
            initCall();
            if (VoiceUtils.checkSelfPermission(VoiceChatViewActivity.this, Manifest.permission.RECORD_AUDIO,
                    PERMISSION_REQ_ID_RECORD_AUDIO)) {
                // The acceptance answers the RemoteInvitation saved by onRemoteInvitationReceived;
                // then the signalling and media channels are joined.
                VoiceUtils.sendAcceptMsg(userId, RongIM.getInstance().getRemoteInvitation());
                joinSignChannel(channelName);
                initAgoraEngineAndJoinChannel(channelName);

            }
            MeetingHelper.isInChannel = true;
            if (MeetingHelper.isMeeting) {
                reportAcceptMeetingData();
            } else {
                reportAcceptData();
            }
        }
    }


    /**
     * Minimize button. From API 23 the overlay permission is required, and its settings page
     * returns with request code 10.
     */
    public void onNarrowChange(View view) {
        boolean meeting = MeetingHelper.isMeeting;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {//判断是否开启了悬浮窗权限,如果没有开启去开启
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 10);
            } else {
                showFloatButton();
            }
        } else {
            showFloatButton();
        }

    }

    /**
     * Replaces the screen with a floating timer bubble; the call continues because onDestroy does
     * not release the media engine. "haveBall" records whether a bubble already exists. If it
     * does, it is only shown again, and a failure there clears the flag so the next attempt builds
     * a new one.
     */
    public void showFloatButton() {
        LogUtils.showErrorLog("sww", "showFloatButton:" + tv_user_time.getText().toString());
        // 显示浮窗
        final boolean haveBall = RongContext.getInstance().sharedPreferences.getBoolean("haveBall", false);
        if (!haveBall) { //如果之前没有打开过的时候 开启
            VoiceUtils.IS_IN_CALLING = true;
            RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", true).commit();
            final Chronometer fTextView = new Chronometer(getApplicationContext());
            fTextView.setText("111111");
            // The bubble timer's base is parsed from whichever timer is in use, so it shows the
            // same elapsed time as the screen.
            if (MeetingHelper.isMeeting) {
                fTextView.setBase(VoiceUtils.convertStrTimeToLong(tv_meeting_time.getText().toString()));
            } else {
                fTextView.setBase(VoiceUtils.convertStrTimeToLong(tv_user_time.getText().toString()));
            }
            // 计时器设置

            fTextView.setFormat("%s");
            fTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            fTextView.setBackgroundResource(R.drawable.desktop_call);
            fTextView.setTextSize(14);
            fTextView.setTextColor(0xffffffff);
            fTextView.setPadding(0, 0, 0, 10);
            fTextView.start();

            //给按钮注册点击事件
            fTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LogUtils.showErrorLog("sw", "2222222222");
                    // Tapping the bubble reopens the call screen with values stored in shared
                    // preferences. It passes the bubble's current time as backTime so initBackCall
                    // resumes the count.
                    String swusername = RongContext.getInstance().sharedPreferences.getString("swusername", "");
                    String swchannelID = RongContext.getInstance().sharedPreferences.getString("swchannelID", "");
                    String swaccount = RongContext.getInstance().sharedPreferences.getString("swaccount", "");
                    String swimageurl = RongContext.getInstance().sharedPreferences.getString("swimageurl", "");
                    VoiceUtils.backVoiceActivity(getApplicationContext(), swusername, swchannelID, swaccount, swimageurl, true, VoiceUtils.convertStrTimeToLong(fTextView.getText().toString()), MeetingHelper.isMeeting);
                    MeetingHelper.isShowingInWindow = false;
                }
            });

            FloatWindow
                    .with(getApplicationContext())

                    .setView(fTextView)
                    .setWidth(Screen.width, .15f) //设置浮动View宽比例
                    .setHeight(Screen.width, 0.15f)  //设置浮动View高比例
                    .setX(Screen.width, 0.7f)
                    .setY(Screen.height, 0.2f)
                    .setMoveType(MoveType.slide)
                    .setFilter(false, VoiceChatViewActivity.class) // 设置在指定页面隐藏，以上配置仅在创建时有效
                    .setMoveStyle(300, null)
                    .setDesktopShow(true)
                    .build();
        } else {//如果之前开启了的，调节显示
            try {
                FloatWindow.get().show();
            } catch (Exception e) {
                e.printStackTrace();
                RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
            }

        }
        // Marks the call as running in the window before finishing, which the RTM message listener
        // checks for "meetingEnd".
        MeetingHelper.isShowingInWindow = true;
        Log.i("reportCallDetailNew","22222");
        finish();

    }


    /**
     * Callee refusal record for a two-party call: status 2, attend_type 7, duration 0.
     */
    public void reportRefuseData() { // 收到 拒绝
        try {
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", 0);
            paramJson.put("call_status", 2);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attend_type", 7);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Meeting refusal record: attend_type 7 like the two-party version, but with status 1 and an
     * empty attend_target_ids.
     */
    public void reportRefuseMeetingData() { // 收到 拒绝
        try {
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", 0);
            paramJson.put("call_status", 1);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attend_type", 7);

            JSONArray jsonArray3 = new JSONArray();

            jsonObject.put("attend_target_ids", jsonArray3);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuse button. refuseCalling calls finish, but the activity is not torn down until this
     * method returns, so the refusal record is still sent.
     */
    public void onReceiveRefuse(View view) {
        isReceive_hasClick = true;
        refuseCalling();
        if (MeetingHelper.isMeeting) {
            reportRefuseMeetingData();
        } else {
            reportRefuseData();
        }
    }

    /**
     * Used for a callee refusal, a permission denial, a failed permission callback, and an
     * incoming invitation that arrives while busy. It answers the invitation stored in RongIM.
     */
    public void refuseCalling() {
        VoiceUtils.stopNotice();
        VoiceUtils.sendRefuseMsg(userId, RongIM.getInstance().getRemoteInvitation());
        VoiceUtils.IS_IN_CALLING = false;
        Log.i("reportCallDetailNew","33333");
        finish();
    }

    /**
     * 邀请失败时触发
     *
     * @param peerId  被叫用户ID
     * @param info    频道ID
     * @param content 邀请内容
     */
    public void onInviteFailed(final String peerId, final String info, final String content) {
        Log.i("reportCallDetailNew","onInviteFailed:"+info);
        if (MeetingHelper.isMeeting) {
            String account = peerId;

            if (content.contains("peer not exists")) {
                String personName = VoiceUtils.getUserName(account, this);
                String sth = LanguageUtil.getText(this, "rc_message_unknown");
            }

        } else if (content.contains("peer not exists")) {
            String sth1 = LanguageUtil.getText(VoiceChatViewActivity.this, "rc_message_unknown");
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MeetingHelper.isMeeting) {

                    // 状态设为 失败 2
                    for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                        String account = peerId.replace("_pc", "");
                        boolean equals = account.equals(MeetingHelper.totalMemberList.get(i).getuserId());
                        final MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                        // Only members not yet in the call are marked failed; types 0 and 5 belong
                        // to joined members and are left unchanged.
                        if (equals && meetingMember.gettype() != 0 && meetingMember.gettype() != 5) {

                            MeetingHelper.notifyItemState(account, MeetingHelper.totalMemberList, voiceMeetingAdapter, 2);
                            MeetingHelper.sendChannelMessage(info, account, "inviteFailed");
                            VoiceUtils.ifAllFailedAndCancel(peerId, VoiceChatViewActivity.this, "2", "0");
                        }
                    }
                    // In own-IM mode a zero-second summary message is posted. A type-3 transport
                    // message then goes to every other member who has not joined.
                    if (VoiceUtils.isOwnVideoMeetingIm) {
                        VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this, peerId, "1", "0", encrpty_real_targetId);
                        for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                            MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                            String showaccount = meetingMember.getuserId();
                            if (!VoiceUtils.getMyUserId().equals(showaccount) && meetingMember.gettype() != 0 && meetingMember.gettype() != 5) {
                                VoiceUtils.sendTransportMsg(VoiceUtils.setmsgType(3), showaccount,"");
                            }
                        }

                        if (MeetingHelper.memberNumberInChannel < 1) {
                            Log.i("reportCallDetailNew","leaveChannel-88888");
                        }

                    }

                } else {
                    // The elapsed seconds are read before any branch because the second-failure
                    // path below reports them.
                    String chronometerSeconds = VoiceUtils.getChronometerSeconds(tv_user_time);
                    if (VoiceUtils.isOwnVideoMeetingIm) {
                        /***
                         * 如果没有人加入频道则离开频道
                         */
                        if (MeetingHelper.memberNumberInChannel < 1) {
                            // In own-IM mode nobody in the media channel means the call is over.
                            // The summary is posted, invites to both device ids are cancelled, the
                            // timeout record is filed once, and the channel is left.
                            VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this, peerId, "1", "0", encrpty_real_targetId);
                            VoiceUtils.cancelRtmInvite(peerId, VoiceUtils.localInvitationMap.get(peerId));
                            VoiceUtils.cancelRtmInvite(peerId + "_pc", VoiceUtils.localInvitationMap.get(peerId + "_pc"));
                            VoiceUtils.localInvitationMap.clear();
                            Log.i("reportCallDetailNew","leaveChannel-99999--");
                            // The ChatConstants flags stop the timeout record from being filed
                            // after the call was already left or its end was already reported.
                            if (!ChatConstants.hasLeaveChannel &&!ChatConstants.hasUpdateEndCallData){
                                ChatConstants.hasLeaveChannel = true;
                                reportRefuseDataForTimeOut();
                            }

                            leaveChannel();
                        }
                        return;
                    }
                    // Two-strike rule: the first failure only remembers the account. A later
                    // failure for the same account, ignoring "_pc", ends the call. For example,
                    // "123" followed by "123_pc" leaves the channel, so both device invitations
                    // must fail.
                    if (VoiceUtils.refuseAccount.equals("")) {
                        VoiceUtils.refuseAccount = peerId;
                    } else {
                        if (VoiceUtils.refuseAccount.replace("_pc", "").equals(peerId.replace("_pc", ""))) {
                            VoiceUtils.refuseAccount = "";
                            VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this, peerId, "1", chronometerSeconds, encrpty_real_targetId);
                            VoiceUtils.cancelRtmInvite(peerId, VoiceUtils.localInvitationMap.get(peerId));
                            VoiceUtils.cancelRtmInvite(peerId + "_pc", VoiceUtils.localInvitationMap.get(peerId + "_pc"));
                            VoiceUtils.localInvitationMap.clear();
                            Log.i("reportCallDetailNew","leaveChannel-1010101010");
                            leaveChannel();
                        }
                    }
                }
            }
        });
    }


    /**
     * Meeting: the refusing member's tile goes to state 3 and everyone is told. Two-party: the
     * summary is posted, pending invites are checked, and case 1028 shows the busy toast before
     * leaving.
     */
    public void onInviteRefused(final String peerId, final String info) {// 对方拒绝
        Log.i("reportCallDetailNew","onInviteRefused："+info);
        LogUtils.showErrorLog("sw", "音频呼叫被对方拒绝，channelID：" + info);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MeetingHelper.isMeeting) {

                    // 状态设为 拒绝 3

                    for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                        String account = peerId.replace("_pc", "");
                        boolean equals = account.equals(MeetingHelper.totalMemberList.get(i).getuserId());
                        final MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                        if (equals && meetingMember.gettype() != 0 && meetingMember.gettype() != 5) {

                            MeetingHelper.notifyItemState(account, MeetingHelper.totalMemberList, voiceMeetingAdapter, 3);
                            MeetingHelper.sendChannelMessage(info, account, "inviteRefused");
                            VoiceUtils.ifAllFailedAndCancel(peerId, VoiceChatViewActivity.this, "2", "0");
                        }
                    }

                } else {

                    String account = peerId.replace("_pc", "");

                    if (isSend) {
                        List<String> mem = new ArrayList<>();
                        mem.add(VoiceUtils.getMyUserId());
                        mem.add(account);
                        Log.i("reportCallDetailNew","onInviteRefused");

                        // Files the timeout record only when a "userTimeout" arrived at least 26
                        // 000 ms earlier. Example: a timeout at time t and a refusal at t+27 000
                        // report, while a refusal at t+10 000 does not. The stamp is reset to 0
                        // after use.
                        if (mTempLastTime != 0 && System.currentTimeMillis() - mTempLastTime >= 26 * 1000) {
                            mTempLastTime = 0;
                            Log.i("reportCallDetailNew","reportRefuseDataForTimeOut");
                            reportRefuseDataForTimeOut();
                        }

                    }
                    VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this, account, "1", "0", encrpty_real_targetId);
                    VoiceUtils.ifAllFailedAndCancel(peerId, VoiceChatViewActivity.this, "2", "0");
                    handler.sendEmptyMessage(1028);
                }
            }
        });
    }

    /**
     * Time of the last "userTimeout" broadcast in milliseconds, or 0 when none is pending.
     */
    long mTempLastTime = 0;

    /**
     * 邀请被接受时触发
     *
     * @param peerId 被叫用户ID
     * @param info   呼叫频道
     */
    public void onInviteAccept(final String peerId, final String info) { // 对方接受
        VoiceUtils.stopNotice();
        LogUtils.showErrorLog("sw", "呼叫被对方接受，channelID：" + info);
        String replace = peerId;
        if (replace.contains("_pc")) {
            replace = replace.replace("_pc", "");
            if (!VoiceUtils.isOwnVideoMeetingIm) {
                VoiceUtils.cancelRtmInvite(replace, VoiceUtils.localInvitationMap.get(replace));
            }
        } else {
            VoiceUtils.cancelRtmInvite(replace + "_pc", VoiceUtils.localInvitationMap.get(replace + "_pc"));
        }

        // In a meeting, media is joined on the first acceptance only, then case 1017 sets the
        // member to state 0. A two-party call is reported and case 1020 opens the in-call panel.
        if (MeetingHelper.isMeeting) {

            /// 首次进入的时候 加入频道
            if (!MeetingHelper.isInChannel) {
                initAgoraEngineAndJoinChannel(info);
            }
            Message message = Message.obtain();
            message.what = 1017;
            message.obj = replace;
            message.arg1 = 0;
            handler.sendMessage(message);

        } else { // 单方通话
            reportInviteAcceptData();
            handler.sendEmptyMessage(1020);
        }

        // Set last, so the first-acceptance check above sees the value from before this call.
        MeetingHelper.isInChannel = true;
    }

    /**
     * Dispatcher for "Receive_signling_callback_Tag" broadcasts. The "message" extra selects the
     * command. "userid" and "account" name the member, "msg" carries raw JSON, "channelID" scopes
     * the broadcast and "type" refines hangUp.
     */
    public class ReceiveSignlingCallbackBroadcast extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.showErrorLog("sww", "收到广播了：111");
            receiveBroadcastAccount = intent.getStringExtra("account");
            String message = intent.getStringExtra("message");
            final String msg = intent.getStringExtra("msg");
            final String userid = intent.getStringExtra("userid");
            String account = intent.getStringExtra("account");
            // Acceptances are recorded before the channel filter, so an acceptance for any channel
            // is remembered.
            if ("inviteAccept".equals(message)) {
                if (!TextUtils.isEmpty(account)) {
                    inviteAcceptMap.put(account, true);
                }
            }
            String channelID = intent.getStringExtra("channelID");
            // A broadcast without channelID passes the filter; one for another channel is dropped.
            if (!TextUtils.isEmpty(channelID) && !channelID.equals(channelName)) {
                return;
            }
            int type = intent.getIntExtra("type", 0);


            JSONObject content = null;
            Log.i("reportCallDetailNew","onReceive："+"message："+message);
            Log.i("reportCallDetailNew","onReceive："+"userid："+userid);
            // The timestamp is set before dispatch so onInviteRefused can compare against it even
            // when the refusal comes soon after.
            if (!TextUtils.isEmpty(message) && message.equals("userTimeout")) {
                mTempLastTime = System.currentTimeMillis();
            }

            try {
                // msg is parsed only when non-empty; invalid JSON leaves content null.
                if (StringUtil.isNotEmpty(msg))
                    content = new JSONObject(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (message != null) {
                if (message.equals("changeMeeting")) {// 变成会议
                    LogUtils.showErrorLog("sww", "收到changeMeeting：" + message);
                    String time = LanguageUtil.getText(VoiceChatViewActivity.this, "Invite_you_to_a_voice_conference");
                    tv_user_time.setText(userName + time);

                } else if (message.equals("invite")) {
                    // 显示 已被邀请
                    MeetingHelper.notifyData(MeetingHelper.totalMemberList, MeetingHelper.getMeetingMemberList(userid), voiceMeetingAdapter);
                    MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                } else if (message.equals("hangUp")) {
                    if (1 == type) {
                        Log.i("reportCallDetailNew","leaveChannel-44444");
                        leaveChannel();
                    } else if (2 == type) {
                        MeetingHelper.notifyItemState(userid, MeetingHelper.totalMemberList, voiceMeetingAdapter, 4);
                    }
                } else if (message.equals("removePeer")) {
                    LogUtils.showErrorLog("sww", "removePeer11:" + userid);
                    // Being removed ends the own call. Another member's removal drops only that
                    // tile, and MeetingHelper.removePeer decides when its callback leaves the
                    // channel.
                    if (userid.equals(VoiceUtils.getMyUserId())) {

                        endCall();
                    } else {
                        if (voiceMeetingAdapter != null)
                            MeetingHelper.removePeer(userid, voiceMeetingAdapter, new com.ecology.view.task.Callback() {
                                @Override
                                public void onCallback(Object o) {
                                    Log.i("reportCallDetailNew","leaveChannel-55555");
                                    leaveChannel();
                                }
                            });
                    }


                } else if (message.equals("muteAll")) {
                    // 全员静音 按钮 响应消息
                    if (MeetingHelper.isInChannel) {
                        // Mirrors handler case 1011: the sender keeps its microphone and everyone
                        // else mutes.
                        if (!VoiceUtils.getMyUserId().equals(userid)) {
                            iv_user_call_mute.setSelected(true);
                            MeetingHelper.isMute = true;
                            if (mRtcEngine != null) {
                                mRtcEngine.muteLocalAudioStream(true);
                            }
                        }


                        try {
                            LogUtils.showErrorLog("sw", "全员静音111" + MeetingHelper.totalMemberList.toString() + "静音了\n" + voiceMeetingAdapter.toString());
                            MeetingHelper.getInstance().notifyItemmuteAll(voiceMeetingAdapter, userid);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (message.equals("mutePeer")) {
                    MeetingHelper.notifyItemState(userid, MeetingHelper.totalMemberList, voiceMeetingAdapter, 5);
                    if (userid.equals(VoiceUtils.getMyUserId())) {
                        openOrCloseMute(true);
                    }
                } else if (message.equals("unmutePeer")) {
                    MeetingHelper.notifyItemState(userid, MeetingHelper.totalMemberList, voiceMeetingAdapter, 0);
                    if (userid.equals(VoiceUtils.getMyUserId())) {
                        openOrCloseMute(false);
                    }
                } else if (message.equals("muteLocal")) {
                    // A participant's own mute toggle arrives here the same way as a host mute and
                    // sets the same state 5.
                    MeetingHelper.notifyItemState(userid, MeetingHelper.totalMemberList, voiceMeetingAdapter, 5);
                    if (userid.equals(VoiceUtils.getMyUserId())) {
                        openOrCloseMute(true);
                    }
                } else if (message.equals("unmuteLocal")) {
                    MeetingHelper.notifyItemState(userid, MeetingHelper.totalMemberList, voiceMeetingAdapter, 0);
                    if (userid.equals(VoiceUtils.getMyUserId())) {
                        openOrCloseMute(false);
                    }
                } else if (message.equals("unmuteAll")) {
                    // 取消全员静音 按钮 响应消息
                    if (MeetingHelper.isInChannel) {
                        if (!VoiceUtils.getMyUserId().equals(userid)) {
                            iv_user_call_mute.setSelected(false);
                            MeetingHelper.isMute = false;
                            if (mRtcEngine != null) {
                                mRtcEngine.muteLocalAudioStream(false);
                            }
                        }
                        MeetingHelper.notifyItemUnmuteAll(voiceMeetingAdapter, userid);
                    }
                } else if (message.equals("transfer")) {

                    // The new host's tile is moved and setItemClick decides whether this side
                    // gains or loses host controls.
                    MeetingHelper.notifyItemChangePosition(userid, voiceMeetingAdapter);
                    setItemClick(userid, channelName);
                } else if (message.equals("meetingEnd")) {
                    // 若是主持人，挂断后 需要发送会议停止的信令 然后再自己结束会议
                    if (MeetingHelper.isHost) {
                        // When this side hosts, it rebroadcasts "meetingEnd" before ending.
                        MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "meetingEnd");
                    }
                    // 结束自己的
                    endCall();
                } else if (message.equals("updateMembersStatus")) {

                    // 收到发送同步所有人状态数据
                    MeetingHelper.jsonArraytoList(MessageUtils.getArrDataFromJson(content, "extra"));

                    try {
                        if (voiceMeetingAdapter != null) {
                            voiceMeetingAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (message.equals("voiceMeeting")) {
                    // changeVoiceMeeting takes its timer base from the two-party timer text, so
                    // the meeting timer continues the call's elapsed time.
                    changeVoiceMeeting(VoiceUtils.convertStrTimeToLong(tv_user_time.getText().toString()), true);

                } else if (message.equals("invite")) {
                    // 显示 已被邀请
                    notifyInviteMember(userid);
                } else if (message.equals("inviteFailed")) {
                    // 状态设为 失败 2
                    String account1 = userid;
                    MeetingHelper.notifyItemState(account1, MeetingHelper.totalMemberList, voiceMeetingAdapter, 2);
                } else if (message.equals("inviteRefused")) {
                    // 状态设为 拒绝 3
                    String account1 = userid;
                    MeetingHelper.notifyItemState(account1, MeetingHelper.totalMemberList, voiceMeetingAdapter, 3);
                } else if (message.equals("inviteCancel")) {
                    // The caller cancelled: ringing stops, the floating window is removed on the
                    // UI thread, and the channel is left.
                    LogUtils.showErrorLog("sw", "对方已取消，结束呼叫");
                    VoiceUtils.stopNotice();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                FloatWindow.destroy();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    Log.i("reportCallDetailNew","leaveChannel-66666");
                    leaveChannel();
                } else if (message.equals("inviteRefused2")) {
                    // When the own id refused, it came from another of this user's devices; unless
                    // hang up was pressed, a toast shows and the screen closes. Otherwise it is
                    // handled as the peer's refusal.
                    if (VoiceUtils.getMyUserId().equals(receiveBroadcastAccount) && !ChatConstants.hasClickEndCall) {
                        String text2 = LanguageUtil.getText(VoiceChatViewActivity.this, "the_other_handle_req");
                        Toast toast1 = Toast.makeText(VoiceChatViewActivity.this, text2, Toast.LENGTH_SHORT);
                        toast1.setGravity(Gravity.CENTER, 0, 0);
                        toast1.show();
                        finish();
                    } else {
                        onInviteRefused(receiveBroadcastAccount, channelName);
                    }

                } else if (message.equals("inviteAccept")) {
                    // Acceptance by another of this user's own devices closes this screen; a
                    // peer's acceptance goes to onInviteAccept.
                    if (receiveBroadcastAccount.equals(VoiceUtils.getMyUserId())) {
                        finish();
                    } else {
                        onInviteAccept(receiveBroadcastAccount, channelName);
                    }

                } else if (message.equals("receiveChannelMsg")) {
                    // Raw channel text is decoded and redistributed by onReceiveChannelMsg.
                    onReceiveChannelMsg(msg);
                } else if (message.equals("userTimeout")) {

                    // The timeout is acted on 30 000 ms later in case 1050, which gives a late
                    // acceptance time to be recorded first.
                    Message message2 = Message.obtain();
                    message2.obj = userid;
                    message2.what = 1050;
                    handler.sendMessageDelayed(message2, 30 * 1000);
                }
            }

        }
    }

    /**
     * 通知更新
     *
     * @param peerId
     */
    public void notifyInviteMember(String peerId) {
        // Passes the list parsed from the peer id text to notifyData, then recomputes free places
        // from the new list size.
        MeetingHelper.notifyData(MeetingHelper.totalMemberList, MeetingHelper.getMeetingMemberList(peerId), voiceMeetingAdapter);
        MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
    }

    /**
     * Decodes one channel message of the form {msg, account}, strips "_pc" from the account, and
     * routes the command. Most commands are rebroadcast so the currently registered receiver
     * handles them. While the floating window shows, "invite" and "removePeer" are applied
     * directly because no screen is visible.
     */
    public void onReceiveChannelMsg(String msg) { // 信令消息
        JSONObject content = null;
        try {
            content = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When parsing failed, content is null and the command and account come from
        // ActivityUtil.getDataFromJson.
        String message = ActivityUtil.getDataFromJson(content, "msg");
        String account = ActivityUtil.getDataFromJson(content, "account");

        if (StringUtil.isNotEmpty(message)) {

            if (account.contains("_pc")) {
                account = account.replace("_pc", "");
            }
            if (message.equals("muteLocal")) {
                MeetingHelper.getInstance().sendBroadCastMsg(VoiceChatViewActivity.this, message, account, 0);
            } else if (message.equals("unmuteLocal")) {
                MeetingHelper.getInstance().sendBroadCastMsg(VoiceChatViewActivity.this, message, account, 0);
            } else if (message.equals("mutePeer")) {
                LogUtils.showErrorLog("sw", "静音某人：" + account);
                MeetingHelper.getInstance().sendBroadCastMsg(VoiceChatViewActivity.this, message, account, 0);
            } else if (message.equals("unmutePeer")) {
                MeetingHelper.getInstance().sendBroadCastMsg(VoiceChatViewActivity.this, message, account, 0);
            } else if (message.toLowerCase().contains("voicemeeting")) {
                // The match ignores case, so "voiceMeeting" and "VOICEMEETING" both enter here.
                MeetingHelper.isHost = false;
                MeetingHelper.isMeeting = true;
                MeetingHelper.isMeeting = true;
                // isHost was set false just above, so the else branch runs and the peer is listed
                // first.
                MeetingHelper.totalMemberList.clear();
                // 当前的 方
                if (MeetingHelper.isHost) {
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));

                } else {
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                }
                MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                // The original message text and JSON are forwarded so the receiver can act on
                // them.
                Intent intent = new Intent("Receive_signling_callback_Tag");
                intent.putExtra("message", message);
                intent.putExtra("msg", msg);
                VoiceChatViewActivity.this.sendBroadcast(intent);
            } else if (message.equals("invite")) { // 加入会议须知

                // When the floating window is showing, the grid data is updated directly;
                // otherwise the receiver handles it through a broadcast.
                if (MeetingHelper.isFloatWindowShowing()) {
                    notifyInviteMember(account);
                } else {
                    MeetingHelper.getInstance().sendBroadCastMsg(VoiceChatViewActivity.this, message, account, 0);
                }
                LogUtils.showErrorLog("sw", "invite:" + account);
            } else if (message.equals("inviteFailed")) {
                MeetingHelper.getInstance().sendBroadCastMsg(VoiceChatViewActivity.this, message, account, 2);
                LogUtils.showErrorLog("sw", "会议邀请人失败：" + account);
            } else if (message.equals("inviteRefused")) {
                LogUtils.showErrorLog("sw", "会议邀请人拒绝：" + account);
                MeetingHelper.getInstance().sendBroadCastMsg(VoiceChatViewActivity.this, message, account, 0);
            } else if (message.equals("meetingEnd")) { // 会议结束

                Intent intent = new Intent("Receive_signling_callback_Tag");
                intent.putExtra("message", message);
                VoiceChatViewActivity.this.sendBroadcast(intent);

            } else if (message.equals("muteAll")) { //禁止全员发言

                Intent intent = new Intent("Receive_signling_callback_Tag");
                intent.putExtra("message", message);
                intent.putExtra("userid", account);
                VoiceChatViewActivity.this.sendBroadcast(intent);

            } else if (message.equals("unmuteAll")) { //取消禁止全员发言
                Intent intent = new Intent("Receive_signling_callback_Tag");
                intent.putExtra("message", message);
                intent.putExtra("userid", account);
                VoiceChatViewActivity.this.sendBroadcast(intent);

            } else if (message.equals("removePeer")) {
                LogUtils.showErrorLog("sw", "移除某人" + account);
                if (MeetingHelper.isFloatWindowShowing()) {
                    MeetingHelper.removePeer(account, voiceMeetingAdapter, new com.ecology.view.task.Callback() {
                        @Override
                        public void onCallback(Object o) {

                            Log.i("reportCallDetailNew","leaveChannel-66666");

                            leaveChannel();
                        }
                    });
                } else {
                    MeetingHelper.getInstance().sendBroadCastMsg(VoiceChatViewActivity.this, message, account, 0);
                }


            } else if (message.equals("transfer")) {
                // The transfer is recorded and HostId updated before the broadcast, so initCall
                // sees the new host if the screen is rebuilt.
                reportTransferData();
                MeetingHelper.HostId = account;

                MeetingHelper.getInstance().sendBroadCastMsg(VoiceChatViewActivity.this, message, account, 0);

            } else if (message.equals("focus")) {

                Message focusMsg = Message.obtain();
                focusMsg.what = 1013;
                focusMsg.obj = account;
                handler.sendMessage(focusMsg);
            } else if (message.equals("updateMembersStatus")) {

                // The full JSON is forwarded so the receiver can read its "extra" member array.
                Intent intent = new Intent("Receive_signling_callback_Tag");
                intent.putExtra("message", message);
                intent.putExtra("msg", msg);
                VoiceChatViewActivity.this.sendBroadcast(intent);
            }
        }
    }

    public void joinSignChannel(String channelName1) {

        // RTM mode creates and joins a signalling channel. In own-IM mode no channel is created
        // and the invitation is sent at once.
        if (!VoiceUtils.isOwnVideoMeetingIm) {
            if (RongIM.getInstance().getmAgoraAPI() != null) {
                // Channel messages go to onReceiveChannelMsg. While the call sits in the floating
                // window, a message containing "meetingEnd" ends the call on the UI thread
                // instead.
                MeetingHelper.rtmChannel = RongIM.getInstance().getmAgoraAPI().createChannel(channelName1, new RtmChannelListener() {
                    @Override
                    public void onMemberCountUpdated(int i) {
                    }

                    @Override
                    public void onAttributesUpdated(List<RtmChannelAttribute> list) {
                    }

                    @Override
                    public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
                        String msg = rtmMessage.getText();
                        LogUtils.showErrorLog("sw", "voice信令接收到频道消息，频道msg：" + msg);
                        boolean showingInWindow = MeetingHelper.isShowingInWindow;
                        if (showingInWindow && msg.contains("meetingEnd")) {
                            //收到会议结束消息
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        endCall();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } else {
                            onReceiveChannelMsg(msg);
                        }
                    }

                    @Override
                    public void onMemberJoined(RtmChannelMember rtmChannelMember) {
                    }

                    @Override
                    public void onMemberLeft(RtmChannelMember rtmChannelMember) {
                    }

                });

                // The join is asynchronous. On success a two-party caller sends the invitation, so
                // the peer is invited only after this side is in the channel. On failure a
                // meeting's member list is cleared.
                MeetingHelper.rtmChannel.join(new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtils.showErrorLog("sw", "信令自己加入频道成功，频道id：" + channelName1);

                        // The invitation content names the call kind, "VOICEMEETING" or "VOICE",
                        // and lists the peer and the own id as members.
                        String mTargetName = MeetingHelper.isMeeting ? "VOICEMEETING" : "VOICE";

                        JSONArray memberListAry = new JSONArray();
                        memberListAry.put(userId);
                        memberListAry.put(VoiceUtils.getMyUserId());
                        String content = VoiceUtils.getTransportMsgContentInvite(channelName1, mTargetName, memberListAry.toString(), VoiceUtils.getMyUserId(), "");
                        VoiceUtils.IS_IN_CALLING = true;
                        if (isSend && !MeetingHelper.isMeeting) {
                            VoiceUtils.inviteUserToChannel(VoiceUtils.getUserName(VoiceUtils.getMyUserId(), VoiceChatViewActivity.this) + "发起音频通话", channelName1, userId + "", content, handler);
                        }
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        LogUtils.showErrorLog("sw", "信令自己加入频道失败：" + errorInfo.getErrorDescription());

                        if (MeetingHelper.isMeeting) {
                            MeetingHelper.totalMemberList.clear();
                        }
                    }
                });


                // Call-event listeners are attached right after the join request, without waiting
                // for its outcome.
                inviteCallBack();
            } else {
                // Without the RTM API, a token refresh is requested and a toast asks the user to
                // log in again. Shared state is cleared and the screen closes.
                RongIM.getSwToken(null, false, VoiceChatViewActivity.this);
                try {
                    // Each sleep blocks the calling thread for 1000 ms, so closing takes about 2
                    // seconds.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                Toast.makeText(VoiceChatViewActivity.this, LanguageUtil.getText(VoiceChatViewActivity.this, "The_login_information_is_invalid_Please_login_again_"), Toast.LENGTH_LONG).show();
                MeetingHelper.clearState();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                Log.i("reportCallDetailNew","66666");
                finish();
            }
        } else {

            LogUtils.showErrorLog("sw", "faxiaoxi"+",频道id：" + channelName1);

            // Same invitation content as the RTM branch.
            String mTargetName = MeetingHelper.isMeeting ? "VOICEMEETING" : "VOICE";

            JSONArray memberListAry = new JSONArray();
            memberListAry.put(userId);
            memberListAry.put(VoiceUtils.getMyUserId());
            String content = VoiceUtils.getTransportMsgContentInvite(channelName1, mTargetName, memberListAry.toString(), VoiceUtils.getMyUserId(), "");
            VoiceUtils.IS_IN_CALLING = true;
            if (isSend && !MeetingHelper.isMeeting) {
                VoiceUtils.inviteUserToChannel(VoiceUtils.getUserName(VoiceUtils.getMyUserId(), VoiceChatViewActivity.this) + "发起音频通话", channelName1, userId + "", content, handler);
            }
        }
    }

    /**
     * 呼叫回调
     */
    public void inviteCallBack() {
        // Replaces the RTM call manager's listener with one bound to this screen. Outgoing
        // invitation events go to onInviteAccept, onInviteRefused and onInviteFailed; incoming
        // ones are accepted or refused here.
        try {
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().getRtmCallManager().setEventListener(new RtmCallEventListener() {
                    @Override
                    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
                    }

                    @Override
                    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
                        VoiceUtils.stopNotice();
                        String channelID = localInvitation.getChannelId();
                        String account = localInvitation.getCalleeId();
                        onInviteAccept(account, channelID);
                    }

                    @Override
                    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
                        VoiceUtils.stopNotice();
                        String channelID = localInvitation.getChannelId();
                        String account = localInvitation.getCalleeId();
                        // 显示拒绝状态
                        onInviteRefused(account, channelID);
                    }

                    @Override
                    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
                        VoiceUtils.stopNotice();
                    }

                    @Override
                    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
                        VoiceUtils.stopNotice();
                        String channelID = localInvitation.getChannelId();
                        String extra = localInvitation.getContent();
                        String account = localInvitation.getCalleeId();
                        LogUtils.showErrorLog("sw", "信令呼叫失败，channelID：" + channelID + "uid:" + account + "错误码" + errorCode + "----extra：" + extra);
                        Log.i("reportCallDetailNew","onLocalInvitationFailure");
                        onInviteFailed(account, channelID, extra);
                    }

                    @Override
                    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
                        // 只处理处于被邀请状态的呼叫
                        if (remoteInvitation.getState() != 1) {
                            return;
                        }
                        // A new invitation is taken only when no call is running; otherwise
                        // refuseCalling answers it.
                        if (!VoiceUtils.IS_IN_CALLING) {
                            // The stored invitation is the one that sendAcceptMsg and
                            // sendRefuseMsg later answer.
                            RongIM.getInstance().setRemoteInvitation(remoteInvitation);
                            String channelIDrem = remoteInvitation.getChannelId();
                            String account = remoteInvitation.getCallerId();
                            String extra = remoteInvitation.getContent();
                            VoiceUtils.startNotice(VoiceChatViewActivity.this);
                            LogUtils.showErrorLog("sw", "VoicechatviewActivity信令收到呼叫邀请：channelID：" + channelIDrem + "对方account是：" + account + "extra是" + extra);
                            MeetingHelper.isHost = false;
                            JSONObject extraJsonObject = null;
                            try {
                                extraJsonObject = new JSONObject(extra);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            /**
                             * 获取会议类型
                             */
                            String callType = ActivityUtil.getDataFromJson(extraJsonObject, "callType");
                            // The extra names the call type, the member list and the host. A call
                            // type containing "MEETING" switches to meeting mode and loads its
                            // members.
                            String memberListJson = ActivityUtil.getDataFromJson(extraJsonObject, "memberList");
                            MeetingHelper.HostId = (ActivityUtil.getDataFromJson(extraJsonObject, "hostId"));

                            String type = "通话";
                            if (callType.contains("MEETING")) {
                                MeetingHelper.isMeeting = true;
                                MeetingHelper.totalMemberList.clear();
                                MeetingHelper.totalMemberList.addAll(MeetingHelper.getMeetingMemberList(memberListJson));
                                type = "会议";
                            }

                            String message = "";
                            // The notification text says audio when the extra contains "VOICE" and
                            // video otherwise.
                            if (StringUtils.isNotEmpty(extra) && extra.contains("VOICE")) {
                                message = "发起音频" + type;
                            } else {
                                message = "发起视频" + type;
                            }
                            PushManager.getInstance().pushMessage(VoiceChatViewActivity.this, VoiceUtils.getUserName(account, VoiceChatViewActivity.this) + message, null, false);

                            // After permissions are granted, the voice or video screen opens for
                            // the caller's name; a denial refuses the invitation.
                            VoiceUtils.getPermission(extra, VoiceChatViewActivity.this, new VideoCallback() {
                                @Override
                                public void onSuccess(Object obj) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String firstName = VoiceUtils.getUserName(account, VoiceChatViewActivity.this);
                                            if (StringUtil.isNotEmpty(firstName)) {
                                                if (StringUtils.isNotEmpty(extra) && extra.contains("VOICE")) {
                                                    VoiceUtils.intentVoiceActivity(VoiceChatViewActivity.this, firstName, channelIDrem, account, VoiceUtils.getImageUrl(account), false, MeetingHelper.isMeeting);
                                                } else {
                                                    VoiceUtils.intentVideoActivity(VoiceChatViewActivity.this, firstName, channelIDrem, account, VoiceUtils.getImageUrl(account), false, MeetingHelper.isMeeting);
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFail(Object obj) {
                                    refuseCalling();
                                }
                            });
                        } else {
                            LogUtils.showErrorLog("sw", "在会议中");
                            refuseCalling();

                        }
                    }

                    @Override
                    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
                        VoiceUtils.stopNotice();
                    }

                    @Override
                    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
                        VoiceUtils.stopNotice();
                    }

                    // The caller withdrew before an answer. A notification is posted and the
                    // screen leaves at once if the app is in the foreground. Otherwise
                    // MeetingHelper.isFinished makes the next onResume clear state and close.
                    @Override
                    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
                        LogUtils.showErrorLog("sw", "信令对方已取消呼叫，");
                        VoiceUtils.stopNotice();
                        PushManager.getInstance().pushMessage(VoiceChatViewActivity.this, "对方已取消呼叫", null, false);
                        MeetingHelper.isFinished = true;
                        if (PushManager.getInstance().isRunningInFront) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Log.i("reportCallDetailNew","leaveChannel-kkkkk");
                                        leaveChannel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        } else {
                            MeetingHelper.isFinished = true;
                        }

                        // Also broadcasts "inviteCancel" so the registered receiver leaves even
                        // without the foreground path.
                        MeetingHelper.getInstance().sendBroadCastMsg(VoiceChatViewActivity.this, "inviteCancel", userId, 0);
                    }

                    @Override
                    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
                        LogUtils.showErrorLog("sw", "对方邀请失败" + errorCode);
                        String channelID = remoteInvitation.getChannelId();
                        // Error code 0 is ignored; any other code stops ringing and leaves the
                        // channel.
                        switch (errorCode) {
                            case 0:
                                break;
                            default:
                                VoiceUtils.stopNotice();
                                Log.i("reportCallDetailNew","leaveChannel-mmmmm");
                                leaveChannel();
                                break;
                        }
                    }


                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Keeps the button, the shared flag and the engine in step so a restored screen shows the
     * right mute state.
     */
    public void openOrCloseMute(boolean isMute) {
        iv_user_call_mute.setSelected(isMute);
        MeetingHelper.isMute = isMute;
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(isMute);
        }
    }

    /**
     * Restarts the two-party timer from now, so call time counts from acceptance.
     */
    public void timeAppear() {
        tv_user_time.setVisibility(View.VISIBLE);
        tv_user_time.setBase(SystemClock.elapsedRealtime());
        tv_user_time.setFormat("%s");
        tv_user_time.start();
    }

    /**
     * Toggles the own microphone. The channel message lets others update this tile, and case 1008
     * or 1009 updates it locally. The engine and MeetingHelper.isMute then follow the button's
     * final selected state.
     */
    public void onLocalAudioMuteClicked(View view) {
        LogUtils.showErrorLog("sw", "点击了静音按钮");

        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            // 取消频道静音
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unmuteLocal");
            Message unmuteMsg = Message.obtain();
            unmuteMsg.obj = VoiceUtils.getMyUserId();
            unmuteMsg.what = 1009;
            handler.sendMessage(unmuteMsg);
        } else {
            iv.setSelected(true);
            // 发送 频道静音
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "muteLocal");
            Message muteMsg = Message.obtain();
            muteMsg.obj = VoiceUtils.getMyUserId();
            muteMsg.what = 1008;
            handler.sendMessage(muteMsg);
        }
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(view.isSelected());
        }
        MeetingHelper.isMute = view.isSelected();
    }

    /**
     * Toggles speakerphone and records it in MeetingHelper.isSpeak, which joinChannel and the
     * restore paths read.
     */
    public void onSwitchSpeakerphoneClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
        } else {
            iv.setSelected(true);
        }
        if (mRtcEngine != null) {
            mRtcEngine.setEnableSpeakerphone(view.isSelected());
        }
        MeetingHelper.isSpeak = view.isSelected();
        LogUtils.showErrorLog("sww", "按钮点击了：：" + MeetingHelper.isSpeak);
    }

    /**
     * Sets hasClickEndCall first so the busy toasts in case 1028 and inviteRefused2 stay silent. A
     * two-party call ends at once; a meeting asks for confirmation with host or participant
     * wording.
     */
    public void onEncCallClicked(View view) {
        //点击挂断按钮
        ChatConstants.hasClickEndCall = true;
        if (!MeetingHelper.isMeeting) {
            endCall();
        } else {
            if (MeetingHelper.isHost) {
                PopupWindowUtils.createCloseDialog(this, LanguageUtil.getText(this, "determine_to_end_the_voice_conference"), handler);//"\"确定结束此音频会议？"
            } else {
                PopupWindowUtils.createCloseDialog(this, LanguageUtil.getText(this, "exit_audio_conference"), handler);//退出此音频会议？
            }

        }
    }

    /**
     * Ends the call from this side. The floating window is removed, the end record is filed once
     * through ChatConstants.hasUpdateEndCallData, and channel exit is posted as case 1021.
     */
    public void endCall() {

        try {
            LogUtils.showErrorLog("sw", "endcall");
            // Clears "haveBall" so the next minimize builds a new floating window.
            RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
            FloatWindow.destroy();
            List<String> peerids = new ArrayList<>();
            if (MeetingHelper.isMeeting) { // 会议，退出人员挂断 房间
                // 是主持人，取消所有邀请并通知会议结束
                if (MeetingHelper.isHost) {
                    // The host cancels the pending invitations to both device ids of every member
                    // before ending the meeting.
                    for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                        try {
                            VoiceUtils.cancelRtmInvite(MeetingHelper.totalMemberList.get(i).getuserId(), VoiceUtils.localInvitationMap.get(MeetingHelper.totalMemberList.get(i).getuserId()));
                            VoiceUtils.cancelRtmInvite(MeetingHelper.totalMemberList.get(i).getuserId() + "_pc", VoiceUtils.localInvitationMap.get(MeetingHelper.totalMemberList.get(i).getuserId() + "_pc"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        peerids.add(MeetingHelper.totalMemberList.get(i).getuserId());
                    }
                    if (!ChatConstants.hasUpdateEndCallData) {
                        ChatConstants.hasUpdateEndCallData = true;
                        Log.i("reportCallDetailNew","endCall--1--host");
                        reportEndCallTwoDataForMeetingHost();
                    }

                    VoiceUtils.localInvitationMap.clear();
                    MeetingHelper.isHost = false;

                    // The host drops its flag and then tells everyone the meeting has ended.
                    MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "meetingEnd");
                } else {
                    if (!ChatConstants.hasUpdateEndCallData) {
                        ChatConstants.hasUpdateEndCallData = true;

                        Log.i("reportCallDetailNew","endCall--1--not-host");
                        reportEndCallTwoDataForMeeting();
                    }
                }
                // The list is replaced by a new empty one rather than cleared in place.
                MeetingHelper.totalMemberList = new ArrayList<>();
            } else {
                // Only the caller posts the two-party summary message with the elapsed seconds.
                if (isSend) {
                    peerids.add(VoiceUtils.getMyUserId());
                    peerids.add(userId + "");
                    String chronometerSeconds = VoiceUtils.getChronometerSeconds(tv_user_time);
                    VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this, userId + "", "1", chronometerSeconds + "", encrpty_real_targetId);
                }
                if (!ChatConstants.hasUpdateEndCallData) {
                    ChatConstants.hasUpdateEndCallData = true;
                    Log.i("reportCallDetailNew","endCall--2");
                    reportEndCallTwoDataForSingle();
                }
            }
            //离开频道
            handler.sendEmptyMessage(1021);
            // Clears the host id so a later call does not inherit it.
            MeetingHelper.HostId = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Host's end record for a meeting: duration from the meeting timer, status 1, attend_type 10,
     * empty targets.
     */
    private void reportEndCallTwoDataForMeetingHost() {
        try {
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_meeting_time)));
            paramJson.put("call_status", 1);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray3 = new JSONArray();
            jsonObject.put("attend_target_ids", jsonArray3);
            jsonObject.put("attend_type", 10);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Participant's end record for a meeting: the same as the host's but with attend_type 3.
     */
    private void reportEndCallTwoDataForMeeting() {
        try {
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_meeting_time)));
            paramJson.put("call_status", 1);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray3 = new JSONArray();
            jsonObject.put("attend_target_ids", jsonArray3);
            jsonObject.put("attend_type", 3);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-party end record: duration from tv_user_time, status 2, attend_type 3.
     */
    private void reportEndCallTwoDataForSingle() {
        try {
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_user_time)));
            paramJson.put("call_status", 2);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attend_type", 3);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caller cancels before anyone answers; the call ends by leaving the channel in both branches.
     * Nothing happens on a callee screen.
     */
    public void onEncCallClickedSend(View view) {
        if (isSend) {
            if (MeetingHelper.isMeeting) {// 发出者

                List<String> audienceList = new ArrayList<>();

                try {
                    for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                        audienceList.add(MeetingHelper.totalMemberList.get(i).getuserId());
                        VoiceUtils.cancelRtmInvite(MeetingHelper.totalMemberList.get(i).getuserId(), VoiceUtils.localInvitationMap.get(MeetingHelper.totalMemberList.get(i).getuserId()));
                        VoiceUtils.cancelRtmInvite(MeetingHelper.totalMemberList.get(i).getuserId() + "_pc", VoiceUtils.localInvitationMap.get(MeetingHelper.totalMemberList.get(i).getuserId() + "_pc"));

                    }
                    VoiceUtils.localInvitationMap.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //发起人在邀请未成功的时候取消
                Log.i("reportCallDetailNew","onEncCallClickedSend--1");
                // In a meeting, every pending invite is cancelled before this record. An offline
                // notice then goes to all listed members and the list is cleared.
                MeetingHelper.reportCallDetail(null, channelName, 2, 1, 2,
                        VoiceUtils.getMyUserId(), 0, 0, audienceList, VoiceUtils.getMyUserId(), 3, audienceList);
                VoiceUtils.sendOutlineVoice("对方已取消呼叫", VoiceUtils.CURRENT_IM_EXTRA, MeetingHelper.totalMemberList);
                MeetingHelper.totalMemberList.clear();
            } else {
                // A two-party cancel withdraws both device invitations, posts a zero-second
                // summary and files the cancel record.
                VoiceUtils.cancelRtmInvite(userId, VoiceUtils.localInvitationMap.get(userId + ""));
                VoiceUtils.cancelRtmInvite(userId + "_pc", VoiceUtils.localInvitationMap.get(userId + "_pc"));
                VoiceUtils.localInvitationMap.clear();
                VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this, userId + "", "1", "0", encrpty_real_targetId);
                List<String> audienceList = new ArrayList<>();
                audienceList.add(VoiceUtils.getMyUserId());
                audienceList.add(userId + "");
                Log.i("reportCallDetailNew","onEncCallClickedSend--2");
                reportOnEncCallClickedSendData();

            }
            Log.i("reportCallDetailNew","leaveChannel-77777");
            leaveChannel();
        }

    }

    /**
     * Caller-cancel record for a two-party call: call_type 1, status 2, attend_type 6, duration 0.
     */
    private void reportOnEncCallClickedSendData() {
        try {
            JSONObject paramJson = new JSONObject();
            List<String> mem = new ArrayList<>();
            mem.add(VoiceUtils.getMyUserId());
            if (!TextUtils.isEmpty(userId) && !mem.contains(userId)) {
                mem.add(userId);
            }
            if (MeetingHelper.totalMemberList != null && MeetingHelper.totalMemberList.size() > 0) {
                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                    if (meetingMember != null) {
                        if (!TextUtils.isEmpty(meetingMember.getuserId()) && !mem.contains(meetingMember.getuserId())) {
                            mem.add(meetingMember.getuserId());
                        }
                    }
                }
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mem.size(); i++) {
                jsonArray.put(mem.get(i));
            }
            paramJson.put("chat_member_list", jsonArray);
            paramJson.put("call_id", channelName);
            paramJson.put("call_duration", 0);
            paramJson.put("call_type", 1);
            paramJson.put("call_status", 2);
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("attend_type", 6);
            jsonObject.put("attend_time", System.currentTimeMillis());
            jsonObject.put("attend_member_id", VoiceUtils.getMyUserId());
            jsonArray2.put(jsonObject);
            paramJson.put("attendlist", jsonArray2);
            MeetingHelper.reportCallDetailNew(null, paramJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns a two-party call into a meeting hosted by this side. If already connected, both
     * members are in state 0 with mostNum minus 2 free places. If still ringing, the peer is
     * listed as inviting (state 1) and the meeting panel opens right away.
     */
    public void onVoiceMeetingChange(View view) {
        VoiceUtils.stopNotice();

        MeetingHelper.isMeeting = true;
        MeetingHelper.isMeeting = true;
        MeetingHelper.isHost = true;
        MeetingHelper.HostId = VoiceUtils.getMyUserId();
        MeetingHelper.totalMemberList.clear();
        if (MeetingHelper.isInChannel) { // 频道存在，邀请加入
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
            MeetingHelper.totalNum = mostNum - 2;
        } else { // 邀请加入

            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 1));
            joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));
            initMeetingCallPeer();
        }
        List<String> peerids = new ArrayList<>();

        for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
            peerids.add(MeetingHelper.totalMemberList.get(i).getuserId());
        }

        /**
         * 文本消息通知子人员变动
         */
        MeetingHelper.sendChangeMeetingMessage(channelName, userId + "", MeetingHelper.totalMemberList, "voiceMeeting", MeetingHelper.isInChannel);

        Log.i("reportCallDetailNew","onVoiceMeetingChange");

        // The two conversion records go 500 ms apart: the first now, the second from the delayed
        // runnable.
        reportMeetingChangeDataOne();

        if (ll_user_send != null) {
            ll_user_send.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportMeetingChangeDataTwo();
                }
            }, 500);
        }
        // Case 1020 opens the in-call panel and joins media; joinChannel ignores the call if
        // already joined.
        handler.sendEmptyMessage(1020);

    }

    /**
     * Switches to the meeting grid with the timer based at timer. The grid's tile actions follow
     * MeetingHelper.isHost rather than the isHost argument.
     */
    public void changeVoiceMeeting(long timer, boolean isHost) {
        tv_meeting_time.setVisibility(View.VISIBLE);
        tv_meeting_time.setBase(timer);
        tv_meeting_time.setFormat("%s");
        tv_meeting_time.start();
        ll_center.setVisibility(View.GONE);
        rl_voice_meeting.setVisibility(View.VISIBLE);
        initAdapter();

        tv_voice_meeting_change.setVisibility(View.GONE);
        // 设置 点击事件
        if (MeetingHelper.isHost) {
            setItemClick(VoiceUtils.getMyUserId(), channelName);
        }
        MeetingHelper.isMeeting = true;
    }

    /**
     * Toggles mute-all. Selected sends "muteAll" with handler case 1011; unselected sends
     * "unmuteAll" with case 1012. Both carry the own id so the host keeps its microphone.
     */
    public void onVoiceMeetingMuteAll(View view) {
        //全员静音

        LogUtils.showErrorLog("sw", "点击了全员静音按钮");
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
        if (view.isSelected()) {
            // 发送 频道全员静音
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "muteAll");
            Message unmuteMsg = new Message();
            unmuteMsg.obj = VoiceUtils.getMyUserId();
            unmuteMsg.what = 1011;
            handler.sendMessage(unmuteMsg);
        } else {
            // 取消频道全员静音
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unmuteAll");
            Message muteMsg = new Message();
            muteMsg.obj = VoiceUtils.getMyUserId();
            muteMsg.what = 1012;
            handler.sendMessage(muteMsg);
        }
    }

    public void onVoiceMeetingAdd(View view) {
        // Negative free places are clamped to 0 before opening the picker, so -1 becomes 0; the
        // picker returns with code 102.
        if (MeetingHelper.totalNum < 0) {
            MeetingHelper.totalNum = 0;
        }
        /**
         * 显示通话选人页面
         */
        MeetingHelper.chooseMember(this, MeetingHelper.totalNum, 102);
    }


    /**
     * MeetingHelper.isFinished is set when the caller cancels while the app is in the background.
     * It is cleared in onPause, so only a cancel after the last pause makes this resume close the
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.showErrorLog("sww", "onResume: " + this.getClass().getSimpleName() + MeetingHelper.isFinished);
        if (MeetingHelper.isFinished) {
            LogUtils.showErrorLog("sww", "onResumeisFinished: ");
            MeetingHelper.clearState();
            Log.i("reportCallDetailNew","44444");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MeetingHelper.isFinished = false;
    }

    /**
     * If the call is not in a channel, pending timeouts are dropped and the signalling receiver is
     * unregistered. If it is still in a channel, as when minimized to the floating window, the
     * receiver stays live. The refuse receiver is unregistered either way.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MeetingHelper.isFinished = false;
        VoiceUtils.IS_IN_CALLING = false;

        if (!MeetingHelper.isInChannel) {
            LogUtils.showErrorLog("sww", "11receiveSignlingCallbackBroadcast: ");
            handler.removeMessages(1050);
            if (receiveSignlingCallbackBroadcast != null) {
                unregisterReceiver(receiveSignlingCallbackBroadcast);
            }
        } else {
            inChannelScreen = this;
        }
        try {
            if(mRefuseBroadcastReceiver!=null) {
                this.unregisterReceiver(mRefuseBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.showErrorLog("sww", "onDestroy: " + this.getClass().getSimpleName());
        VoiceUtils.stopNotice();
    }

    /**
     * Back is consumed so the call screen can be left only by hanging up, refusing or minimizing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles "refuse_third_callback_Tag" broadcasts scoped to this channel. On "inviteRefuse"
     * with an account, it refuses the stored remote invitation on that account's behalf.
     */
    private class RefuseBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Log.i("--onReceive--", "RefuseBroadcastReceiver");
                String cmd = intent.getStringExtra("message");
                String account = intent.getStringExtra("account");
                String channelID = intent.getStringExtra("channelID");
                if (!TextUtils.isEmpty(channelID) && !channelID.equals(channelName)) {
                    return;
                }
                if ("inviteRefuse".equals(cmd)) {
                    if (!TextUtils.isEmpty(account)) {
                        Log.i("--onReceive--", "RefuseBroadcastReceiver-sendRefuseMsg");
                        VoiceUtils.sendRefuseMsg(account, RongIM.getInstance().getRemoteInvitation());
                    }
                }
            }
        }
    }
}
