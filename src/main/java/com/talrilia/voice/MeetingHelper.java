package com.talrilia.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ecology.view.task.Callback;
import com.google.gson.Gson;
import com.yhao.floatwindow.FloatWindow;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.adapter.VoiceMeetingAdapter;
import com.zalmevel.platform.bean.MeetingMember;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.utils.HrmManager;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;
import io.agora.rtm.SendMessageOptions;
import io.rong.imlib.model.Node;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weaver.fw.com.util.LanguageUtil;

/**
 * The state of the voice meeting (or call) in progress, shared by the call screen, VoiceUtils
 * and the message service: its members and their states, the host, the local mute and speaker
 * state; and the signalling between the members (channel messages, invitations, peer messages),
 * the screen-local broadcasts, and the call reports sent to the server.
 * <p>
 * Member states (MeetingMember.type): 0 in the meeting, 1 invited, 2 invitation failed,
 * 3 refused, 4 hung up, 5 muted.
 */
public class MeetingHelper {

    private static final String TAG = "MeetingHelper";
    /** The call screen's signalling broadcast. */
    private static final String ACTION_SIGNALLING = "Receive_signling_callback_Tag";

    private static final MeetingHelper INSTANCE = new MeetingHelper();

    public static List<MeetingMember> totalMemberList = new CopyOnWriteArrayList<>();
    public static boolean isMeeting;
    public static boolean isHost;
    public static String HostId = "";
    /** How many more members may still be invited. */
    public static int totalNum;
    /** The local user is in the signalling channel. */
    public static boolean isInChannel;
    /** The local user is in the media channel. */
    public static boolean isInChannelMedia;
    /** Users other than the local one in the media channel. */
    public static int memberNumberInChannel;
    public static boolean isSpeak;
    public static boolean isMute;
    /** The call ended while its screen was in the background. */
    public static boolean isFinished;
    /** The call screen is shrunk to the floating window. */
    public static boolean isShowingInWindow;
    /** The signalling channel of the meeting, when RTM is used. */
    public static RtmChannel rtmChannel;

    public static MeetingHelper getInstance() {
        return INSTANCE;
    }

    /** Forgets the meeting: members, host, flags and channel. */
    public static void clearState() {
        totalMemberList.clear();
        isMeeting = false;
        isHost = false;
        HostId = "";
        totalNum = 0;
        isInChannel = false;
        isInChannelMedia = false;
        memberNumberInChannel = 0;
        isSpeak = false;
        isMute = false;
        isShowingInWindow = false;
        rtmChannel = null;
    }

    public static boolean isFloatWindowShowing() {
        return isShowingInWindow && FloatWindow.get() != null;
    }

    public static MeetingMember createMeetingMember(String userId, int type) {
        return new MeetingMember(userId, type);
    }

    /**
     * Members from text: a JSON array of {"userId", "type"} objects or of ids (taken as in the
     * meeting), or ids separated by "," (taken as invited).
     */
    public static List<MeetingMember> getMeetingMemberList(String members) {
        List<MeetingMember> list = new ArrayList<>();
        if (TextUtils.isEmpty(members)) {
            return list;
        }
        String text = members.trim();
        if (text.startsWith("[")) {
            try {
                list.addAll(toMembers(new JSONArray(text)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }
        for (String id : text.split(",")) {
            if (id.trim().length() > 0) {
                list.add(new MeetingMember(id.trim(), 1));
            }
        }
        return list;
    }

    /** Replaces the members by those another member sent (updateMembersStatus). */
    public static void jsonArraytoList(JSONArray array) {
        if (array == null) {
            return;
        }
        List<MeetingMember> members = toMembers(array);
        totalMemberList.clear();
        totalMemberList.addAll(members);
    }

    private static List<MeetingMember> toMembers(JSONArray array) {
        List<MeetingMember> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                list.add(new MeetingMember(object.optString("userId"), object.optInt("type")));
            } else if (array.optString(i).length() > 0) {
                list.add(new MeetingMember(array.optString(i), 0));
            }
        }
        return list;
    }

    private static JSONArray toJson(List<MeetingMember> members) {
        JSONArray array = new JSONArray();
        for (MeetingMember member : members) {
            JSONObject object = new JSONObject();
            try {
                object.put("userId", member.getuserId());
                object.put("type", member.gettype());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array;
    }

    private static MeetingMember find(List<MeetingMember> list, String userId) {
        for (MeetingMember member : list) {
            if (member.getuserId() != null && member.getuserId().equals(userId)) {
                return member;
            }
        }
        return null;
    }

    private static void refresh(VoiceMeetingAdapter adapter) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // ---- member list changes ----

    /** Sets the state of member userId. */
    public static void notifyItemState(String userId, List<MeetingMember> list, VoiceMeetingAdapter adapter, int state) {
        MeetingMember member = find(list, userId);
        if (member != null) {
            member.settype(state);
            refresh(adapter);
        }
    }

    /** Adds the members of added not yet in list, and takes over the state of those already in it. */
    public static void notifyData(List<MeetingMember> list, List<MeetingMember> added, VoiceMeetingAdapter adapter) {
        for (MeetingMember member : added) {
            MeetingMember known = find(list, member.getuserId());
            if (known == null) {
                list.add(member);
            } else {
                known.settype(member.gettype());
            }
        }
        refresh(adapter);
    }

    /** The host muted everyone: every member but the host is muted. */
    public void notifyItemmuteAll(VoiceMeetingAdapter adapter, String hostId) {
        setAllBut(hostId, 5);
        refresh(adapter);
    }

    /** The host unmuted everyone. */
    public static void notifyItemUnmuteAll(VoiceMeetingAdapter adapter, String hostId) {
        setAllBut(hostId, 0);
        refresh(adapter);
    }

    private static void setAllBut(String userId, int state) {
        for (MeetingMember member : totalMemberList) {
            if (!member.getuserId().equals(userId) && (member.gettype() == 0 || member.gettype() == 5)) {
                member.settype(state);
            }
        }
    }

    /** userId became the host: it moves to the top of the list. */
    public static void notifyItemChangePosition(String userId, VoiceMeetingAdapter adapter) {
        MeetingMember member = find(totalMemberList, userId);
        if (member != null) {
            totalMemberList.remove(member);
            totalMemberList.add(0, member);
        }
        HostId = userId;
        isHost = userId.equals(VoiceUtils.getMyUserId());
        refresh(adapter);
    }

    /**
     * userId was removed from the meeting. When nobody but the local user is left, onEmpty is
     * told (the local user then leaves too).
     */
    public static void removePeer(String userId, VoiceMeetingAdapter adapter, Callback onEmpty) {
        MeetingMember member = find(totalMemberList, userId);
        if (member != null) {
            totalMemberList.remove(member);
        }
        refresh(adapter);
        int others = 0;
        for (MeetingMember m : totalMemberList) {
            if (!m.getuserId().equals(VoiceUtils.getMyUserId()) && (m.gettype() == 0 || m.gettype() == 1 || m.gettype() == 5)) {
                others++;
            }
        }
        if (others == 0 && onEmpty != null) {
            onEmpty.onCallback(userId);
        }
    }

    /**
     * The other party turned the one-to-one call with account into a meeting: account hosts it,
     * with the local user as its second member.
     */
    public static void changeMeetingBefore(String account) {
        isMeeting = true;
        isHost = false;
        HostId = account;
        totalMemberList.clear();
        totalMemberList.add(new MeetingMember(account, 0));
        totalMemberList.add(new MeetingMember(VoiceUtils.getMyUserId(), 0));
    }

    // ---- signalling ----

    /** Tells the call screen, through its signalling broadcast, that message concerns account. */
    public void sendBroadCastMsg(Context context, String message, String account, int type) {
        Intent intent = new Intent(ACTION_SIGNALLING);
        intent.putExtra("message", message);
        intent.putExtra("account", account);
        intent.putExtra("userid", account);
        intent.putExtra("type", type);
        context.sendBroadcast(intent, context.getPackageName() + ".permission.broadcast");
    }

    /**
     * Sends msg about account ({"msg", "account"}) to every member of the meeting: on the RTM
     * channel, or, with the app's own IM signalling, as a channel transport message to each.
     */
    public static void sendChannelMessage(String channelName, String account, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", msg);
            json.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToChannel(json);
    }

    /** Sends the whole member list with its states, so every member shows the same. */
    public static void sendChannelMessageupdateMembersStatus(String channelName, String account) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", "updateMembersStatus");
            json.put("account", account);
            json.put("extra", toJson(totalMemberList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToChannel(json);
    }

    private static void sendToChannel(JSONObject json) {
        String text = json.toString();
        if (VoiceUtils.isOwnVideoMeetingIm) {
            String content = VoiceUtils.setChannelMsg(6, text);
            for (MeetingMember member : totalMemberList) {
                if (!member.getuserId().equals(VoiceUtils.getMyUserId())) {
                    VoiceUtils.sendTransportMsg(content, member.getuserId(), "");
                }
            }
            return;
        }
        RtmClient client = RongIM.getInstance() == null ? null : RongIM.getInstance().getmAgoraAPI();
        if (rtmChannel == null || client == null) {
            return;
        }
        rtmChannel.sendMessage(client.createMessage(text), logResult("channel message " + text));
    }

    /**
     * Sends msg straight to account (not through the meeting channel): an RTM peer message, or a
     * transport message with the app's own IM signalling. type is the transport message type the
     * receiver files it under (0: a call message, shown as a cancel or a change to a meeting).
     */
    public static void sendInstanceMessage(String account, int type, String msg) {
        if (VoiceUtils.isOwnVideoMeetingIm) {
            VoiceUtils.sendTransportMsg(VoiceUtils.setChannelMsg(type == 0 ? 5 : type, msg), account, "");
            return;
        }
        RtmClient client = RongIM.getInstance() == null ? null : RongIM.getInstance().getmAgoraAPI();
        if (client != null) {
            client.sendMessageToPeer(account, client.createMessage(msg), new SendMessageOptions(), logResult("peer message to " + account));
        }
    }

    /** Invites audiences to the meeting on channelName, telling them its members. */
    public static void sendInviteMeeting(String channelName, List<MeetingMember> members, ArrayList<String> audiences, String callType, Handler handler) {
        String hostId = TextUtils.isEmpty(HostId) ? VoiceUtils.getMyUserId() : HostId;
        String content = VoiceUtils.getTransportMsgContentInvite(channelName, callType, toJson(members).toString(), hostId, "");
        String text = LanguageUtil.getText(RongContext.getInstance(), "Invite_you_to_a_voice_conference");
        for (String audience : audiences) {
            VoiceUtils.inviteUserToChannel(text, channelName, audience, content, handler);
            sendChannelMessage(channelName, audience, "invite");
        }
    }

    /**
     * The picked people (HrmManager) not yet in the meeting join its list as invited and are
     * invited; the pick is then cleared.
     */
    public static void selectAndSendInvite(Activity activity, String channelName, VoiceMeetingAdapter adapter, String callType, Handler handler) {
        ArrayList<String> audiences = new ArrayList<>();
        for (Node node : HrmManager.getManager().getData().values()) {
            if (node.id != null && find(totalMemberList, node.id) == null && !node.id.equals(VoiceUtils.getMyUserId())) {
                totalMemberList.add(new MeetingMember(node.id, 1));
                audiences.add(node.id);
            }
        }
        HrmManager.getManager().getData().clear();
        refresh(adapter);
        if (!audiences.isEmpty()) {
            sendInviteMeeting(channelName, totalMemberList, audiences, callType, handler);
        }
    }

    /**
     * Tells the other party that the call became a meeting: on the channel when the local user is
     * in it, else by a peer message.
     */
    public static void sendChangeMeetingMessage(String channelName, String userId, List<MeetingMember> members, String msg, boolean inChannel) {
        if (inChannel) {
            sendChannelMessageupdateMembersStatus(channelName, VoiceUtils.getMyUserId());
            sendChannelMessage(channelName, VoiceUtils.getMyUserId(), msg);
        } else {
            sendInstanceMessage(userId, 0, msg);
        }
    }

    /**
     * Opens the contact picker to choose up to maxCount people to invite; the choice is left in
     * HrmManager and the picker answers requestCode.
     */
    public static void chooseMember(Activity activity, int maxCount, int requestCode) {
        HrmManager.getManager().getData().clear();
        Intent intent = new Intent(activity.getPackageName() + ".action.CHOOSE_MEMBER");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("isSelectedMode", true);
        intent.putExtra("maxSelect", maxCount);
        intent.putExtra("server", RongContext.getInstance().getCurrentServiceUrl());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, LanguageUtil.getText(activity, "no_app"), Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    // ---- call reports ----

    /**
     * Reports a call event: chatType 1 one-to-one, 2 meeting; callType 1 voice, 2 video;
     * callStatus 1 going on, 2 cancelled; the event is attendType by attendMemberId towards
     * attendTargetIds.
     */
    public static void reportCallDetail(Context context, String callId, int chatType, int callType, int callStatus,
                                        String senderId, long callTime, long callDuration, List<String> memberList,
                                        String attendMemberId, int attendType, List<String> attendTargetIds) {
        try {
            JSONObject params = new JSONObject();
            params.put("call_id", callId);
            params.put("chat_type", chatType);
            params.put("call_type", callType);
            params.put("call_status", callStatus);
            params.put("call_sender_id", senderId);
            params.put("call_time", callTime);
            params.put("call_duration", callDuration);
            params.put("chat_member_list", new JSONArray(memberList));
            JSONObject attend = new JSONObject();
            attend.put("attend_type", attendType);
            attend.put("attend_time", System.currentTimeMillis());
            attend.put("attend_member_id", attendMemberId);
            attend.put("attend_target_ids", new JSONArray(attendTargetIds));
            params.put("attendlist", new JSONArray().put(attend));
            reportCallDetailNew(context, params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportCallDetailNew(Context context, ReportCallVo report) {
        reportCallDetailNew(context, new Gson().toJson(report));
    }

    /** Posts the call report (JSON) to the server's call detail endpoint in the background. */
    public static void reportCallDetailNew(Context context, final String json) {
        final Context appContext = context != null ? context.getApplicationContext() : RongContext.getInstance();
        final String server = RongContext.getInstance() == null ? null : RongContext.getInstance().getCurrentServiceUrl();
        if (TextUtils.isEmpty(server)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpHelper.getInstance(appContext).postJsonObjectAndGetJson(server + "/api/video/reportcalldetail", new JSONObject(json));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static ResultCallback<Void> logResult(final String what) {
        return new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                android.util.Log.d(TAG, what + " sent");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                android.util.Log.e(TAG, what + " failed: " + errorInfo.getErrorDescription());
            }
        };
    }
}
