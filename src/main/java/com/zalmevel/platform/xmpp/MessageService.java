/*
 * Runs the XMPP side of instant messaging as a lazily created singleton. start launches one login
 * thread that connects, attaches packetListener and connectionListener, and logs in. The listeners
 * mirror connection changes into RongIMClient status and EventBus events. Every stanza on the
 * connection reaches packetListener: IQ results, headlines and errors become Handler messages for
 * XmppClient callbacks, while chat stanzas are converted by resetXmpp2RYMsg and routed by
 * objectName to group, call-signalling, conversation-operation or unread-count handlers. Ordinary
 * messages are de-duplicated, stored through initMsgData, checked for push and handed to the
 * receive listener, and mHandler carries follow-up work to its Looper thread.
 */
package com.zalmevel.platform.xmpp;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.emlib.utils.ImUtils;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.ConnectCallBack;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.common.ObjectToFile;
import com.talrilia.eventbus.EventBus;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;
import com.talrilia.message.ClearUnReadCountMessage;
import com.talrilia.message.ClientActionMessage;
import com.talrilia.message.CommonNotifyMsg;
import com.talrilia.message.ConversationOperationMessage;
import com.talrilia.message.DiscussionNotificationMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.RefreshGroupIconMessage;
import com.talrilia.message.ShakeMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.VoIpMessage;
import com.talrilia.message.VoteInfomationNotifyMessage;
import com.talrilia.voice.MeetingHelper;
import com.talrilia.voice.VoiceUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.MessageTag;
import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang3.StringUtils;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.gsontypeadapter.GsonUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.NotificationContentUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * Holds one mutable instance whose fields are shared between the login thread, the listener
 * callbacks and the Handler's Looper thread; only loginEmessage is synchronized.
 */
public class MessageService {

    /**
     * Created by getInstance on first use; creating it also creates mHandler, which binds to the
     * Looper of that calling thread.
     */
    private static MessageService instance;
    public static int ordinary_member_not_show = -11;
    /**
     * The login worker started by loginEmessage; while it is alive, start and loginEmessage refuse
     * to begin another login, and destoryLoginThread resets it to null.
     */
    private Thread thread;
    /**
     * Receives onSuccess with the stored current_msg_userId after authentication or when start
     * finds an existing login, and onFail with RC_CONN_NOT_AUTHRORIZED when login throws an
     * XMPPException; it may be null, and each use checks for that.
     */
    private ConnectCallBack connectCallBack;
    /**
     * Set to true only in Handler case 1 once the connection is confirmed; nothing in this class
     * sets it back to false except an outside call to setHasConnectedOnce.
     */
    private boolean hasConnectedOnce;
    /**
     * Given each chat message that reaches the end of packetListener; it must be set with
     * setOnReciveMessageListener before packets arrive, because it is called there without a null
     * check.
     */
    private MessageDatabaseManager.OnReceiveMessageListener receiverListener;

    static {
        // Class.forName initialises the named class, so its static initialiser runs once when
        // MessageService itself is first loaded, before any connection is built; a failure is only
        // printed.
        try {
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors Smack connection lifecycle callbacks into RongIMClient's status listener and the
     * RongContext EventBus. loginXmpp adds it to the connection after connect and before login.
     */
    private final ConnectionListener connectionListener = new ConnectionListener() {

        public void reconnectingIn(int arg0) {
            // Moves to CONNECTING only when not already there, so repeated countdown calls during
            // one reconnect attempt produce a single status change and a single event.
            if (RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING != RongIM
                    .getInstance().getCurrentConnectionStatus()) {
                RongIMClient.getInstance().mStatusListener
                        .onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING);
                RongContext
                        .getInstance()
                        .getEventBus()
                        .post(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING);
            }

            LogUtils.writeLog2File("xmppConnection", "reconnectingIn", "ConnectionListener :\r\n" + "reconnectingIn " + "重新连接的动作正在进行的动作:" + "argo = " + arg0);
        }

        public void reconnectionFailed(Exception arg0) {
            // Guarded like reconnectingIn: the DISCONNECTED status and the PC-login-false event
            // are posted only on the first transition, while the log line is written on every
            // call.
            if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
                RongIMClient.getInstance().mStatusListener
                        .onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);

                EventBus eventBus = RongContext.getInstance().getEventBus();
                eventBus.post(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                eventBus.post(new Event.OnPCLoginMessageEvent("false"));
            }
            String message = "ConnectionListener :\r\n" + "reconnectionFailed " + "重新连接失败:" + arg0.getMessage();
            LogUtils.writeLog2File("xmppConnection/error", "reconnectionFailed: " + message);
        }

        public void reconnectionSuccessful() {
            try {
                // Announces availability again with priority 1 after a reconnect, then reports
                // CONNECTED; a failed presence send is only printed, and CONNECTED is still
                // reported.
                Presence presence = new Presence(Presence.Type.available);
                presence.setPriority(1);
                XmppConnection.getConnection().sendPacket(presence);
            } catch (Exception e) {
                e.printStackTrace();
            }

            RongIMClient.getInstance().mStatusListener
                    .onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
            RongContext
                    .getInstance()
                    .getEventBus()
                    .post(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
            LogUtils.writeLog2File("xmppConnection", "reconnectionSuccessful", "ConnectionListener :\r\n" + "reconnectionSuccessful " + "来自连接监听,conn重连成功");
        }

        public void connectionClosed() {

            // The same guarded DISCONNECTED transition as reconnectionFailed, with a
            // PC-login-false event, reached when Smack reports connectionClosed.
            if (RongIMClient.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
                RongIMClient.getInstance().mStatusListener
                        .onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);

                EventBus eventBus = RongContext.getInstance().getEventBus();
                eventBus.post(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                eventBus.post(new Event.OnPCLoginMessageEvent("false"));
            }
            String message = "ConnectionListener :\r\n" + "connectionClosed";
            LogUtils.writeLog2File("xmppConnection", "connectionClosed", message);

        }

        public void connectionClosedOnError(Exception arg0) {
            // This variable first holds the raw exception message, or an empty string when that is
            // null, and is then replaced by the full log text; a message containing "conflict"
            // selects the first wording.
            String lowercaseExceptionMessage = arg0.getMessage();
            lowercaseExceptionMessage = lowercaseExceptionMessage == null ? "" : lowercaseExceptionMessage;
            if (lowercaseExceptionMessage.contains("conflict"))//被挤掉了
                lowercaseExceptionMessage = "ConnectionListener :\r\n" + "connectionClosedOnError" + " 被挤掉断线激发的事件" + " " + "非正常关闭异常:\r\n" + arg0.getMessage();
            else
                lowercaseExceptionMessage = "ConnectionListener :\r\n" + "connectionClosedOnError" + " 网络或环境不正常导致" + " " + "非正常关闭异常:\r\n" + arg0.getMessage();

            // Unlike the other close callbacks, this one does not set DISCONNECTED here; Handler
            // case 6 clears the login thread and posts CONNECTING on the Looper thread.
            mHandler.sendEmptyMessage(6);
            LogUtils.writeLog2File("xmppConnection/error", "connectionClosedOnError: "
                    + lowercaseExceptionMessage);


        }

        @Override
        public void connected(XMPPConnection connection) {
            // Sends available presence with priority 1 on the connection passed in, then reports
            // CONNECTED only if XmppConnection.isConnected() agrees.
            try {
                Presence presence = new Presence(Presence.Type.available);
                presence.setPriority(1);
                connection.sendPacket(presence);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (XmppConnection.isConnected()) {
                RongIMClient.getInstance().mStatusListener
                        .onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                RongContext
                        .getInstance()
                        .getEventBus()
                        .post(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
            }
            LogUtils.writeLog2File("xmppConnection", "connected", "ConnectionListener :\r\n" + "connected");

        }

        @Override
        public void authenticated(XMPPConnection connection) {
            try {
                // Runs on each successful login. Every step below sits in its own try, so a
                // failure clearing stored extras or posting events does not skip the Handler
                // message or the push-key fetch.
                MessageDatabaseManager.getInstance().clearMessageExtra3AndReadData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                RongIMClient.getInstance().mStatusListener
                        .onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                RongContext
                        .getInstance()
                        .getEventBus()
                        .post(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);


                // ConnectEvent(true) is posted after the CONNECTED status, so subscribers see the
                // status change first.
                RongContext
                        .getInstance()
                        .getEventBus()
                        .post(Event.ConnectEvent.obtain(true));

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != mHandler) {
                // Handler case 1 finishes the login work (callback and push registration) on the
                // Handler's Looper thread instead of in this callback.
                mHandler.sendEmptyMessage(1);
            }

            try {
                // Fetches push key data last; a failure here is only printed and does not affect
                // the connection state already reported.
                NotificationContentUtils.getPushKeysDatas();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Built with the no-argument Handler constructor, so it delivers on the Looper of the thread
     * that first calls getInstance. Codes used: 1 after authentication, 2 for IQ results and
     * headlines, 3 and 4 for alerts, 5 and 6 for a rejected token or lost connection, and 101 for
     * message errors.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    boolean isConnected = false;
                    // Re-checks the connection because it can change between authenticated()
                    // queueing this message and its delivery; only a live connection sets
                    // hasConnectedOnce and reports success.
                    isConnected = XmppConnection.isConnected();
                    if (isConnected) {
                        setHasConnectedOnce(true);
                        try {
                            if (null != connectCallBack) {
                                connectCallBack
                                        .onSuccess(RongContext
                                                .getInstance().sharedPreferences
                                                .getString("current_msg_userId", ""));
                            }
                            // Registers the push type. On failure it is called once more with a
                            // null callback, so this code does not retry a second time.
                            XmppClient.getInstance().registPushType(RongContext.getInstance(), new OnMessageSendStatueCallBack() {
                                @Override
                                public void onScuccess(String messageId, Object messageObj) {

                                }

                                @Override
                                public void onFailed(String messageId, Object messageObj) {
                                    /*
                                     * 失败需要再试一次这个登录推送机制.
                                     */
                                    XmppClient.getInstance().registPushType(RongContext.getInstance(), null);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // When authentication was reported but the connection is no longer up,
                            // calls getMessageConfigDataWithThread on the first MainActivity in
                            // the tracked list; if no such activity is open, nothing happens.
                            List<Activity> list = AppClose.getInstance().getActivitys();
                            if (list != null && !list.isEmpty()) {
                                for (Activity activity : list) {
                                    if (activity instanceof MainActivity) {
                                        ((MainActivity) activity).getMessageConfigDataWithThread();
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    // Hands IQ results and headline packets to XmppClient's callback list; the
                    // packet id travels in the data bundle under messageId.
                    XmppClient.getInstance().operationMessageCallBackList(2, msg);
                    break;
                case 3:
                    if (null != msg.obj) {
                        break;
                    }
                    // 没有附带数据时与 4 一样提示
                case 4:
                    try {
                        // Plays the default notification ringtone; any failure, such as
                        // getRingtone returning null, is only printed.
                        Uri notification = RingtoneManager
                                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        RingtoneManager.getRingtone(RongContext.getInstance(),
                                notification).play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        PowerManager pm = (PowerManager) RongContext.getInstance()
                                .getSystemService(RongContext.getInstance()
                                        .POWER_SERVICE);
                        boolean isScreenOn = pm.isScreenOn();
                        if (isScreenOn == false) {
                            // With the screen off, a full wake lock with ACQUIRE_CAUSES_WAKEUP
                            // turns the screen on. Releasing it at once with ON_AFTER_RELEASE
                            // leaves the screen lit for the normal timeout instead of holding it
                            // on.
                            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE
                                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                                    | PowerManager.FULL_WAKE_LOCK, "bright");
                            wl.acquire();
                            wl.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 5:
                case 6: {
                    // Shared path for a rejected token (5, from reqImTokenInNotAuthorized) and for
                    // an error close or failed login (6). The login thread is cleared first so
                    // that a later start can launch a new one.
                    destoryLoginThread();
                    EventBus bus = RongContext.getInstance().getEventBus();

                    // CONNECTING always goes to the EventBus, but the RongIMClient status listener
                    // is only moved from CONNECTED; DISCONNECTED or CONNECTING are left as they
                    // are.
                    bus.post(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING);
                    RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
                    if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                        RongIMClient.getInstance().mStatusListener
                                .onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING);
                    }
                    try {
                        // Then reloads message config through the first MainActivity, the same
                        // step as the not-connected branch of case 1.
                        List<Activity> list = AppClose.getInstance().getActivitys();
                        if (list != null && !list.isEmpty()) {
                            for (Activity activity : list) {
                                if (activity instanceof MainActivity) {
                                    ((MainActivity) activity).getMessageConfigDataWithThread();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 101:
                    // Forwards message-type error packets: obj holds the error body and the bundle
                    // holds messageId.
                    XmppClient.getInstance().operationMessageCallBackList(101, msg);

                    break;
                default:
                    break;
            }
        }

    };

    public PacketListener getPacketListener() {
        return packetListener;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    /**
     * Registered in loginXmpp with a filter that accepts every packet, so it sees IQ, presence and
     * message stanzas alike and sorts them itself. The whole body is wrapped in a try, so one bad
     * packet cannot escape the listener.
     */
    protected final PacketListener packetListener = new PacketListener() {

        @Override
        public void processPacket(Packet arg0) {
            try {
                // Compared against the whole serialized packet, so only an exact SASL
                // not-authorized failure in this form matches. While isLogOut is set, the failure
                // is ignored.
                String failure = "<failure xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\"><not-authorized/></failure>";
                if (failure.equals(arg0.toString())) {//requeste im token
                    if (WeaverApplication.mPref.getBoolean("isLogOut", false)) return;
                    reqImTokenInNotAuthorized();
                    return;
                }
                // Any other packet shows the link is alive, so if the status is not CONNECTED the
                // EventBus gets CONNECTED; the RongIMClient status listener is not touched here.
                RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getCurrentConnectionStatus();
                if (status != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    RongIMClient.ConnectionStatusListener.ConnectionStatus connectionstatus = RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
                    RongContext
                            .getInstance()
                            .getEventBus().post(connectionstatus);
                }
                if (arg0 != null && arg0 instanceof IQ) {
                    try {
                        // IQ results become Handler case 2. The child XML has its closing query
                        // tag removed and is parsed as a JSON array when checkJsonType returns 2,
                        // otherwise as an object. A failed object parse leaves obj null, while a
                        // failed array parse ends the packet in the catch below.
                        if (org.jivesoftware.smack.packet.IQ.Type.RESULT.equals(((org.jivesoftware.smack.packet.IQ) arg0)
                                .getType())) {
                            Message msg = new Message();
                            msg.what = 2;
                            if (((org.jivesoftware.smack.packet.IQ) arg0)
                                    .getChildElementXML() != null) {
                                String result = ((org.jivesoftware.smack.packet.IQ) arg0).getChildElementXML()
                                        .toString().replace("</query>", "");
                                if (GsonUtil.checkJsonType(result) == 2) {
                                    msg.obj = new JSONArray(result);
                                } else {
                                    try {
                                        msg.obj = new JSONObject(result);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("messageId", arg0.getPacketID());
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        } else if (org.jivesoftware.smack.packet.IQ.Type.ERROR.equals(((org.jivesoftware.smack.packet.IQ) arg0)
                                .getType())) {
                            // An error IQ mentioning not-authorized takes the same token-reset
                            // path as the SASL failure above; other error IQs are dropped.
                            if (arg0.toString().contains("not-authorized")) {//requeste im token
                                if (WeaverApplication.mPref.getBoolean("isLogOut", false)) return;
                                reqImTokenInNotAuthorized();
                                return;
                            }

                        }
                        // Every IQ ends here, so IQs never reach the message handling below.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Stanzas that are not Message, or have no packet id, are handled only if they are
                // Presence, and are dropped after that.
                if (arg0 == null || !(arg0 instanceof org.jivesoftware.smack.packet.Message)
                        || arg0.getPacketID() == null) {
                    if (arg0 != null && arg0 instanceof Presence) {
                        Presence presence = (Presence) arg0;
                        Presence.Type messageType = presence.getType();
                        String from = presence.getFrom();
                        // Presence from the logged-in account, lowercased, whose address contains
                        // "/pc" drives the PC login state: unavailable posts
                        // OnPCLoginMessageEvent("false") and available calls renderPcLoginStatus.
                        // Such presence never reaches the online-status check below.
                        if (StringUtil.isNotEmpty(from) && from.contains(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "").toLowerCase()) && from.contains("/pc")) {
                            if (Presence.Type.unavailable == messageType) {
                                RongContext.getInstance().getEventBus().post(new Event.OnPCLoginMessageEvent("false"));
                            } else if (Presence.Type.available == messageType) {
                                ActivityUtil.renderPcLoginStatus();
                            }
                            return;
                        }
                        String targetId = RongContext.getInstance().getCurrentTargetId();
                        // Presence from the conversation currently open (the address starts with
                        // the lowercased target id) updates online status while
                        // Constants.online_state is on. Unavailable presence counts only if its
                        // status mentions offlineUsers or away. The status text must be a JSON
                        // array; otherwise the parse error ends the packet in the outer catch.
                        if (StringUtil.isNotEmpty(targetId) && !TextUtils.isEmpty(from) && from.startsWith(targetId.toLowerCase())) {
                            String status_online = presence.getStatus();
                            if (Constants.online_state) {
                                if (Presence.Type.unavailable == messageType) {
                                    if (StringUtil.isNotEmpty(status_online) && (status_online.contains("offlineUsers") || status_online.contains("away"))) {
                                        MessageUtils.initOnlineStatusData(new JSONArray(status_online));
                                    }
                                } else if (Presence.Type.available == messageType) {
                                    if (StringUtil.isNotEmpty(status_online)) {
                                        MessageUtils.initOnlineStatusData(new JSONArray(status_online));
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
                // Headline packets first update the stored send time of the message whose id
                // equals this packet id, then go to Handler case 2 with the whole packet as obj.
                org.jivesoftware.smack.packet.Message.Type type = ((org.jivesoftware.smack.packet.Message) arg0).getType();
                if (org.jivesoftware.smack.packet.Message.Type.headline.equals(type)) {
                    try {
                        updateMessageSendSuccessTime((org.jivesoftware.smack.packet.Message) arg0);
                        Message message = new Message();
                        message.obj = arg0;
                        message.what = 2;
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", arg0.getPacketID());
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (org.jivesoftware.smack.packet.Message.Type.error.equals(type)) {
                    // Error-type messages go to Handler case 101 with only their body and packet
                    // id.
                    try {
                        Message msg = new Message();
                        msg.obj = (((org.jivesoftware.smack.packet.Message) arg0).getBody());
                        msg.what = 101;
                        Bundle bundle = new Bundle();
                        bundle.putString("messageId", arg0.getPacketID());
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (org.jivesoftware.smack.packet.Message.Type.chat.equals(type)) {
                    // A chat stanza without a body has nothing to convert or store; it is only
                    // answered with sendSureMessage using its sender and id.
                    if (((org.jivesoftware.smack.packet.Message) arg0).getBody() == null) {
                        XmppClient.getInstance().sendSureMessage(
                                arg0.getFrom(), arg0.getPacketID());
                        return;
                    }
                    try {
                        // The packet is converted into a Rong Message first. The JSON body is then
                        // parsed again here because the routing below needs objectName, type,
                        // operator, extension and extra from it.
                        io.rong.imlib.model.Message message = resetXmpp2RYMsg((org.jivesoftware.smack.packet.Message) arg0);
                        String objectName;
                        boolean isDiscussionNotify = false;//是否是群聊提醒消息.
                        boolean isSelfRemoved = false;//当前用户被移出群聊
                        String json = ImUtils.renderChatPacketError(arg0);
                        JSONObject jsonObject = new JSONObject(json);
                        objectName = ActivityUtil.getDataFromJson(jsonObject, "objectName");
                        // RC:DizNtf packets are group notices whose type field selects the change.
                        // Those whose sender contains @auxiliaryservice skip this whole block and
                        // go straight to de-duplication and storing.
                        isDiscussionNotify = "RC:DizNtf".equals(objectName);
                        if (isDiscussionNotify) {
                            DiscussionNotificationMessage discussionMessage = (DiscussionNotificationMessage) message.getContent();
                            String targetId = message.getTargetId();
                            if (!arg0.getFrom().contains("@auxiliaryservice")) {
                                String dataFromJson = ActivityUtil.getDataFromJson(jsonObject, "type");
                                String from = arg0.getFrom();
                                String[] compents = from.split("/");
                                // The discussion id is element 1 of the sender address split on
                                // "/", read through getStringFromArray.
                                String discussionId = ActivityUtil.getStringFromArray(compents, 1);

                                String extension = ActivityUtil.getDataFromJson(jsonObject, "extension");

                                // Type 1 adds members. An unknown discussion is created from the
                                // JSON; a known one gets each comma-separated id in extension
                                // mapped with getRYUserId and added. Example: extension "u1,u2"
                                // adds two ids and posts a size event with count 2.
                                if ("1".equals(dataFromJson)) {
                                    boolean isExists = MessageDatabaseManager.getInstance().searchConversationByTargetId(discussionId);
                                    if (!isExists) {
                                        String operator = ActivityUtil.getDataFromJson(jsonObject, "operator");
                                        boolean currentIsOperator = operator.equalsIgnoreCase(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""));

                                        MessageDatabaseManager.getInstance()
                                                .insertConversationAndDiscussionTable(jsonObject, discussionId);
                                    } else {
                                        List<String> userIds = new ArrayList<>();
                                        if (extension.contains(",")) {
                                            String[] ryappIds = extension.split(",");
                                            for (String ryappId : ryappIds) {
                                                String ryUserId = ActivityUtil.getRYUserId(ryappId);
                                                userIds.add(ryUserId);
                                            }
                                        } else {
                                            String ryUserId = ActivityUtil.getRYUserId(extension);
                                            userIds.add(ryUserId);
                                        }
                                        MessageDatabaseManager.getInstance().addGroupMember(discussionId, userIds);
                                    }
                                    try {
                                        Event.NotifyDiscussionMemberSizeEvent addEvent = new Event.NotifyDiscussionMemberSizeEvent(1, extension.split(",").length, message.getTargetId());
                                        RongContext.getInstance().getEventBus().post(addEvent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ("2".equals(dataFromJson)) {
                                    // Type 2 removes one member in both branches. When that member
                                    // is the current user or ntfShowInOrdinary is true, the notice
                                    // goes on to be stored and shown; otherwise only an empty
                                    // OnReceiveMessageEvent refreshes lists and the packet ends
                                    // here.
                                    String memberId = ActivityUtil.getRYUserId(extension);
                                    if (RongContext
                                            .getInstance().sharedPreferences
                                            .getString("current_msg_userId", "")
                                            .equalsIgnoreCase(memberId) || ntfShowInOrdinary(message)) {
                                        MessageDatabaseManager.getInstance()
                                                .deleteGroupMember(discussionId, memberId);
                                    } else {
                                        MessageDatabaseManager.getInstance()
                                                .deleteGroupMember(discussionId, memberId);

                                        if (null != RongContext.getInstance()) {
                                            RongContext
                                                    .getInstance()
                                                    .getEventBus()
                                                    .post(new Event.OnReceiveMessageEvent(null, 0));
                                        }
                                        XmppClient.getInstance().sendSureMessage(
                                                arg0.getFrom(), arg0.getPacketID());
                                        return;
                                    }
                                } else if ("3".equals(dataFromJson)) {
                                    // Type 3 is a rename: extension is the new title, written to
                                    // the conversation and group tables and to the cached
                                    // Discussion info.
                                    MessageDatabaseManager.getInstance()
                                            .setGroupAndConversationTitle(extension, discussionId);
                                    try {
                                        Discussion discussion = new Discussion(
                                                discussionId, extension);
                                        discussion.setOnlyUseReciveNotifyMessageEncrptyType(true);
                                        RongUserInfoManager.getInstance()
                                                .setDiscussionInfo(discussion);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if ("4".equals(dataFromJson)) {
                                    // Type 4 also removes a member. If it is the current user, the
                                    // conversation is deleted, QuitDiscussionEvent and a size
                                    // event are posted, and isSelfRemoved later stops the notice
                                    // from being stored or shown.
                                    String removeUserId = ActivityUtil.getRYUserId(extension);
                                    boolean currentUserIsRemove = RongContext
                                            .getInstance().sharedPreferences
                                            .getString("current_msg_userId", "")
                                            .equalsIgnoreCase(removeUserId);
                                    if (currentUserIsRemove) {//移除自己

                                        MessageDatabaseManager.getInstance().removeConversation(
                                                Conversation.ConversationType.DISCUSSION, discussionId);

                                        try {
                                            RongContext
                                                    .getInstance()
                                                    .getEventBus().post(new Event.QuitDiscussionEvent(discussionId));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            Event.NotifyDiscussionMemberSizeEvent removeEvent =
                                                    new Event.NotifyDiscussionMemberSizeEvent(4, extension.split(",").length, message.getTargetId());
                                            RongContext.getInstance().getEventBus().post(removeEvent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        isSelfRemoved = true;
                                    } else {
                                        // For another member, the row is removed. When
                                        // ntfShowInOrdinary says the notice is hidden, only a list
                                        // refresh and a size event are posted and the packet ends;
                                        // otherwise the size event is posted and the notice is
                                        // stored.
                                        MessageDatabaseManager.getInstance()
                                                .deleteGroupMember(discussionId, removeUserId);

                                        if (!ntfShowInOrdinary(message)) {
                                            //普通成员不显示消息
                                            if (null != RongContext
                                                    .getInstance()) {
                                                RongContext
                                                        .getInstance()
                                                        .getEventBus()
                                                        .post(new Event.OnReceiveMessageEvent(null, 0));
                                            }
                                            XmppClient.getInstance().sendSureMessage(
                                                    arg0.getFrom(), arg0.getPacketID());
                                            try {
                                                Event.NotifyDiscussionMemberSizeEvent removeEvent =
                                                        new Event.NotifyDiscussionMemberSizeEvent(4, extension.split(",").length, message.getTargetId());
                                                RongContext.getInstance().getEventBus().post(removeEvent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return;
                                        }
                                        try {
                                            Event.NotifyDiscussionMemberSizeEvent removeEvent =
                                                    new Event.NotifyDiscussionMemberSizeEvent(4, extension.split(",").length, message.getTargetId());
                                            RongContext.getInstance().getEventBus().post(removeEvent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else if ("6".equals(dataFromJson)) {

                                    try {
                                        // Type 6 hands the group to a new admin. Any text from "@"
                                        // on is cut off before mapping with getRYUserId, so
                                        // "u7@host" becomes "u7". The cached creator is replaced
                                        // only when the new admin or the operator is the current
                                        // user, followed by a close-hint event if
                                        // group_chat_disabled is set.
                                        String adminId = extension.contains("@") ? extension.substring(0, extension.indexOf("@")) : extension;
                                        String newAdminId = ActivityUtil.getRYUserId(adminId);
                                        MessageDatabaseManager
                                                .getInstance().updateGroupAdminById(discussionId, newAdminId);
                                        try {
                                            Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
                                            if (discussion != null) {
                                                String operatorId = discussionMessage.getOperator();
                                                boolean is_must_refresh = MessageUtils.isCurrentUser(newAdminId) || MessageUtils.isCurrentUser(operatorId);
                                                if (is_must_refresh) {
                                                    discussion.setCreatorId(newAdminId);
                                                    if (Constants.group_chat_disabled) {
                                                        Event.ESearchCloseHintEvent hintEvent = new Event.ESearchCloseHintEvent();
                                                        hintEvent.uiMessage = UIMessage.obtain(message);
                                                        RongContext
                                                                .getInstance()
                                                                .getEventBus().post(hintEvent);
                                                    }
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ("7".equals(dataFromJson)) {//群iCON.

                                    try {
                                        // Type 7 sets the group icon: extension is stored as icon
                                        // data and broadcast with refreshGroupIconEvent even if
                                        // storing fails.
                                        MessageUtils.insertOrUpdateGroupIconFileData(extension, discussionId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    RongContext
                                            .getInstance()
                                            .getEventBus()
                                            .post(new Event.refreshGroupIconEvent(discussionId, extension, Conversation.ConversationType.DISCUSSION));
                                } else if ("8".equals(dataFromJson) ||
                                        "9".equals(dataFromJson)) {
                                    try {
                                        Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
                                        String myRongYunId = RongIM.getInstance().getCurrentUserId();
                                        // Types 8 and 9 add or remove the current user in the
                                        // cached admin list. This happens only when the discussion
                                        // is cached, its admin list is not null and extension
                                        // contains the current user id, ignoring case.
                                        if (discussion != null && !TextUtils.isEmpty(myRongYunId) && !TextUtils.isEmpty(extension)) {
                                            if (extension.toLowerCase().contains(myRongYunId.toLowerCase())) {
                                                List<String> admins = discussion.getAdmins();
                                                if (admins != null) {
                                                    if ("8".equals(dataFromJson)) {
                                                        admins.add(myRongYunId);
                                                    } else {
                                                        admins.remove(myRongYunId);
                                                    }

                                                    if (Constants.group_chat_disabled) {
                                                        Event.ESearchCloseHintEvent hintEvent = new Event.ESearchCloseHintEvent();
                                                        hintEvent.uiMessage = UIMessage.obtain(message);
                                                        RongContext
                                                                .getInstance()
                                                                .getEventBus().post(hintEvent);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ("10".equals(dataFromJson)) {
                                    // Type 10 with extension deleteGroup removes the discussion
                                    // conversation and stops; the result callback ignores both
                                    // outcomes. Other type 10 values fall through to normal
                                    // storing.
                                    if (extension.equals("deleteGroup")) {
                                        XmppClient.getInstance().sendSureMessage(
                                                arg0.getFrom(), arg0.getPacketID());
                                        RongIM.getInstance().removeConversation(Conversation.ConversationType.DISCUSSION, discussionId, new RongIMClient.ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {

                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode errorCode) {

                                            }
                                        });
                                        return;
                                    }
                                } else if ("12".equals(dataFromJson)) {//关闭群已读.开启

                                    // Type 12 caches whether group read receipts are disabled:
                                    // only the exact string "true" disables them, and any other
                                    // value enables them.
                                    RongContext.getInstance().getCacheDisableGroupMsgRead().put(targetId, "true".equals(extension));
                                    Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
                                    if (null != discussion) {
                                        discussion.setDisableMsgRead("true".equals(extension));
                                    }
                                } else if ("13".equals(dataFromJson)) {//关闭群说话.开启 屏蔽所有.

                                    // Type 13 does the same for the group no-talk flag and always
                                    // posts a close-hint event built from this message.
                                    RongContext.getInstance().getCacheGroupNoTalk().put(targetId, "true".equals(extension));
                                    Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
                                    if (null != discussion) {
                                        discussion.setDisableWords("true".equals(extension));
                                    }
                                    Event.ESearchCloseHintEvent hintEvent = new Event.ESearchCloseHintEvent();
                                    hintEvent.uiMessage = UIMessage.obtain(message);
                                    RongContext
                                            .getInstance()
                                            .getEventBus().post(hintEvent);
                                } else if ("11".equals(dataFromJson) || "14".equals(dataFromJson)
                                        || "15".equals(dataFromJson)
                                        || "19".equals(dataFromJson)
                                        || "17".equals(dataFromJson)) {
                                    // Types 11, 14, 15, 17 and 19 are answered and never stored.
                                    // Types 17 and 19 first post a size event whose type is the
                                    // numeric code, and 17 also posts NotifyDeptGroupFromServer.
                                    XmppClient.getInstance().sendSureMessage(
                                            arg0.getFrom(), arg0.getPacketID());
                                    if ("19".equals(dataFromJson) || "17".equals(dataFromJson)) {
                                        try {
                                            Event.NotifyDiscussionMemberSizeEvent modifyEvent =
                                                    new Event.NotifyDiscussionMemberSizeEvent(NumberUtils.toInt(dataFromJson), extension.split(",").length, message.getTargetId());
                                            RongContext.getInstance().getEventBus().post(modifyEvent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if ("17".equals(dataFromJson)) {
                                            try {
                                                RongContext.getInstance().getEventBus().post(new Event.NotifyDeptGroupFromServer(message));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    return;
                                } else if ("20".equals(dataFromJson)) {// modify max member number
                                    // Type 20 sets the cached member limit; NumberUtils.toInt
                                    // gives 0 for a non-numeric extension. The notice is not
                                    // stored.
                                    Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
                                    if (null != discussion) {
                                        discussion.setMaxGroupMember(NumberUtils.toInt(extension));
                                    }
                                    XmppClient.getInstance().sendSureMessage(
                                            arg0.getFrom(), arg0.getPacketID());
                                    return;
                                } else if ("21".equals(dataFromJson)) {//变更加密状态

                                    Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
                                    if (null != discussion) {
                                        // Type 21 records the encryption type in the cache and the
                                        // database, then posts it; the notice itself is still
                                        // stored afterwards.
                                        discussion.setEnCrptyGroupType(extension);
                                    }
                                    MessageDatabaseManager.getInstance().setDiscussionEncrptyType(targetId, extension);
                                    try {
                                        Event.DiscussionEncrptyTypeEvent typeEvent = new Event.DiscussionEncrptyTypeEvent(extension, targetId);
                                        RongContext.getInstance().getEventBus().post(typeEvent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ("22".equals(dataFromJson)) {
                                    // Type 22 is answered with sendSureMessage and dropped without
                                    // other work.
                                    XmppClient.getInstance().sendSureMessage(
                                            arg0.getFrom(), arg0.getPacketID());
                                    return;
                                }

                            }
                        } else {
                            // Outside group notices, FW:SysMsg packets are answered and ignored.
                            if ("FW:SysMsg".equals(objectName)) { //系统消息
                                XmppClient.getInstance().sendSureMessage(
                                        arg0.getFrom(), arg0.getPacketID());
                                return;
                            }
                            if ("FW:TransportMsg".equals(objectName)) { //影音视频信号
                                // FW:TransportMsg is call signalling. Its extra is kept in
                                // VoiceUtils.CURRENT_IM_EXTRA. Inside it, content is itself a JSON
                                // string whose fields (msgType, callType, channelID, memberList,
                                // hostId, message) drive the call screens, while fuser names the
                                // remote user.
                                String extra = ActivityUtil.getDataFromJson(jsonObject, "extra");
                                VoiceUtils.CURRENT_IM_EXTRA = extra;
                                Log.e("sw", "CURRENT_IM_EXTRA:" + VoiceUtils.CURRENT_IM_EXTRA);
                                JSONObject jsObject = null;
                                JSONObject jsonObject2 = null;
                                String callMsg = null;
                                String userId = null;
                                try {
                                    jsonObject2 = new JSONObject(extra);
                                    String jsObject2 = ActivityUtil.getDataFromJson(jsonObject2, "content");
                                    userId = ActivityUtil.getDataFromJson(jsonObject2, "fuser");
                                    jsObject = new JSONObject(jsObject2);
                                    callMsg = ActivityUtil.getDataFromJson(jsObject, "message");
                                    android.util.Log.i("reportCallDetailNew", "jsonObject:" + jsObject.toString());
                                    android.util.Log.i("reportCallDetailNew", "MessageService:" + callMsg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String msgType = ActivityUtil.getDataFromJson(jsObject, "msgType");
                                String callType = ActivityUtil.getDataFromJson(jsObject, "callType");//CALLTYPE   视频，语音，视频会议，语音会议
                                String channelID = ActivityUtil.getDataFromJson(jsObject, "channelID");      //包含的是通道信息
                                String confid = ActivityUtil.getDataFromJson(jsObject, "memberList");
                                MeetingHelper.HostId = ActivityUtil.getDataFromJson(jsObject, "hostId");
                                // Signalling is acted on only when VoiceUtils.isOwnVideoMeetingIm
                                // is set; otherwise the packet is answered and dropped.
                                if (!VoiceUtils.isOwnVideoMeetingIm) {//判断是否是私有版,如果不是则不处理邀请
                                    XmppClient.getInstance().sendSureMessage(
                                            arg0.getFrom(), arg0.getPacketID());
                                    return;
                                }
                                // msgType 1 is an invitation, and one whose fuser is the current
                                // user is ignored.
                                if ("1".equals(msgType)) {//邀请
                                    if (!TextUtils.isEmpty(userId) && userId.equals(VoiceUtils.getMyUserId())) {
                                        return;
                                    }
                                    // With no active call, the invite opens the voice screen if
                                    // the raw extra contains "VOICE" and the video screen
                                    // otherwise. A callType containing MEETING marks a meeting and
                                    // reloads its member list. No screen opens if the caller's
                                    // name cannot be resolved.
                                    if (!VoiceUtils.IS_IN_CALLING) {
                                        MeetingHelper.isHost = false;
                                        Log.e("sw", "不在会议中");
                                        if (callType.contains("MEETING")) {//会议
                                            MeetingHelper.isMeeting = true;
                                            MeetingHelper.totalMemberList.clear();
                                            MeetingHelper.totalMemberList.addAll(MeetingHelper.getMeetingMemberList(confid));
                                        } else {
                                            MeetingHelper.isMeeting = false;
                                        }
                                        String name = VoiceUtils.getUserName(userId, ActivityUtils.getTopActivity());
                                        if (StringUtil.isNotEmpty(name)) {
                                            if (StringUtils.isNotEmpty(extra) && extra.contains("VOICE")) {
                                                VoiceUtils.intentVoiceActivity(ActivityUtils.getTopActivity(), name, channelID, userId, VoiceUtils.getImageUrl(userId), false, MeetingHelper.isMeeting);
                                            } else {
                                                VoiceUtils.intentVideoActivity(ActivityUtils.getTopActivity(), name, channelID, userId, VoiceUtils.getImageUrl(userId), false, MeetingHelper.isMeeting);
                                            }
                                        }
                                    } else {
                                        // While already in a call, a new invite is refused by
                                        // broadcasting refuse_third_callback_Tag with message
                                        // inviteRefuse to the top activity.
                                        Log.i("--onReceive--", "refuse_third_callback_Tag");
                                        Intent intent1 = new Intent("refuse_third_callback_Tag");
                                        //用Intent传递数据
                                        intent1.putExtra("message", "inviteRefuse");
                                        intent1.putExtra("msg", callMsg);
                                        intent1.putExtra("channelID", channelID);
                                        intent1.putExtra("account", userId);
                                        //发送广播
                                        ActivityUtils.getTopActivity().sendBroadcast(intent1);
                                    }

                                } else if ("2".equals(msgType)) {//2同意 3取消 4拒绝
                                    // msgTypes 2 to 6 become broadcasts with action
                                    // Receive_signling_callback_Tag, differing only in the message
                                    // extra: 2 inviteAccept, 3 inviteCancel, 4 inviteRefused2, 6
                                    // receiveChannelMsg.
                                    Intent intent1 = new Intent("Receive_signling_callback_Tag");
                                    //用Intent传递数据
                                    intent1.putExtra("message", "inviteAccept");//(接受)
                                    intent1.putExtra("msg", callMsg);
                                    intent1.putExtra("account", userId);      //对方给自己发，因此是对方账号
                                    intent1.putExtra("channelID", channelID);
                                    //发送广播
                                    ActivityUtils.getTopActivity().sendBroadcast(intent1);
                                } else if ("3".equals(msgType)) {
                                    Intent intent1 = new Intent("Receive_signling_callback_Tag");
                                    //用Intent传递数据
                                    intent1.putExtra("message", "inviteCancel");//(取消)
                                    intent1.putExtra("msg", callMsg);
                                    intent1.putExtra("channelID", channelID);
                                    intent1.putExtra("account", userId);
                                    //发送广播
                                    ActivityUtils.getTopActivity().sendBroadcast(intent1);

                                } else if ("4".equals(msgType)) {
                                    Intent intent1 = new Intent("Receive_signling_callback_Tag");
                                    //用Intent传递数据
                                    intent1.putExtra("message", "inviteRefused2");//(拒绝)
                                    intent1.putExtra("msg", callMsg);
                                    intent1.putExtra("channelID", channelID);
                                    intent1.putExtra("account", userId);      //对方
                                    //发送广播
                                    ActivityUtils.getTopActivity().sendBroadcast(intent1);

                                } else if ("5".equals(msgType)) {
                                    // msgType 5 is sent as inviteCancel unless the call message
                                    // contains "Meeting"; in that case it becomes changeMeeting,
                                    // and MeetingHelper.changeMeetingBefore runs first.
                                    String msg = "inviteCancel";
                                    if (callMsg.contains("Meeting")) {
                                        msg = "changeMeeting";
                                        MeetingHelper.changeMeetingBefore(userId);
                                    }
                                    Intent intent1 = new Intent("Receive_signling_callback_Tag");
                                    //用Intent传递数据
                                    intent1.putExtra("message", msg);
                                    intent1.putExtra("channelID", channelID);
                                    intent1.putExtra("msg", callMsg);
                                    intent1.putExtra("account", userId);
                                    //发送广播
                                    ActivityUtils.getTopActivity().sendBroadcast(intent1);

                                } else if ("6".equals(msgType)) {
                                    Intent intent1 = new Intent("Receive_signling_callback_Tag");
                                    //用Intent传递数据
                                    intent1.putExtra("message", "receiveChannelMsg");
                                    intent1.putExtra("msg", callMsg);
                                    intent1.putExtra("channelID", channelID);
                                    intent1.putExtra("account", userId);
                                    //发送广播
                                    ActivityUtils.getTopActivity().sendBroadcast(intent1);

                                }
                                XmppClient.getInstance().sendSureMessage(
                                        arg0.getFrom(), arg0.getPacketID());
                                return;
                            }
                            // FW:CloseMsg is never stored. Its extra is parsed for a kick flag,
                            // and a parse failure ends the packet before sendSureMessage.
                            if ("FW:CloseMsg".equals(objectName)) {
                                try {
                                    String extra = ActivityUtil.getDataFromJson(jsonObject, "extra");
                                    JSONObject json2 = new JSONObject(extra);
                                    String kick = ActivityUtil.getDataFromJson(json2, "kick");
                                    if (StringUtil.isNotEmpty(kick) && kick.equals("true")) {
                                        List<Activity> list = AppClose.getInstance().getActivitys();
                                        if (list != null && !list.isEmpty()) {
                                            for (Activity activity : list) {
                                            }
                                        }
                                    }
                                    XmppClient.getInstance().sendSureMessage(
                                            arg0.getFrom(), arg0.getPacketID());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return;
                            }
                        }

                        // Duplicate filter on the packet id, shared through
                        // RongContext.CacheMessageId. Ids from @auxiliaryservice get that suffix,
                        // so the same id from an ordinary sender is a separate key. Withdraw
                        // notices pass even when already seen. New ids are appended and the oldest
                        // dropped past 1000: adding the 1001st id removes index 0 and leaves 1000.
                        String from = arg0.getFrom();
                        String id = arg0.getPacketID();
                        boolean isSendFalse = false;
                        try {
                            CopyOnWriteArrayList<String> cacheMessageID = RongContext.getInstance().CacheMessageId;
                            if (StringUtil.isNotEmpty(id)) {//存在消息id
                                if (from.contains("@auxiliaryservice")) {//这个属于开放服务的
                                    id += "@auxiliaryservice";
                                }
                                //开始判断是否是撤回消息通知,如果是就放行
                                isSendFalse = isWithDrawNotifyMessage(message);
                                if (cacheMessageID.contains(id)) {
                                    if (!isSendFalse) {
                                        XmppClient.getInstance().sendSureMessage(from,
                                                arg0.getPacketID());
                                        return;
                                    }
                                } else {
                                    cacheMessageID.add(id);
                                    if (cacheMessageID.size() > 1000) {
                                        cacheMessageID.remove(0);
                                    }
                                    try {
                                        RongIM.getInstance().putCacheId2Memory(cacheMessageID, id, objectName, arg0.getFrom());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String messageSenderId = message.getSenderUserId();
                        // Messages whose sender id equals ErrorCode.UNKNOWN's message text are
                        // answered and dropped.
                        if (RongIMClient.ErrorCode.UNKNOWN.getMessage().equals(messageSenderId)) {
                            XmppClient.getInstance().sendSureMessage(from,
                                    arg0.getPacketID());
                            return;
                        }
                        int flag = 0;
                        boolean isNotify = false;
                        // flag comes from the content class's MessageTag annotation, and
                        // UnknownMessage, which has none here, counts as 1. Only flags 1 and 3 are
                        // stored and may notify; any other value is treated as a command below.
                        MessageTag messagetagAnnotation = message.getContent()
                                .getClass().getAnnotation(MessageTag.class);
                        if (messagetagAnnotation != null) {
                            flag = messagetagAnnotation.flag();
                        } else if (message.getContent() instanceof UnknownMessage) {
                            flag = 1;
                        }

                        try {
                            // A urn:xmpp:delay extension marks delayed delivery. Only FW:Conop is
                            // applied, in delayed mode where just delmsg runs, and every delayed
                            // packet is answered and not stored.
                            DelayInformation DelayInformation = (DelayInformation) ((org.jivesoftware.smack.packet.Message) arg0)
                                    .getExtension("delay", "urn:xmpp:delay");
                            if (null != DelayInformation) {
                                if ("FW:Conop".equals(objectName)) {
                                    operationMessage(message, true);
                                }
                                XmppClient.getInstance().sendSureMessage(
                                        arg0.getFrom(), arg0.getPacketID());
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // For flags 1 and 3 with a uid, an existing row in the message id
                            // table for this target, uid and direction means the message was
                            // stored before, so it is answered and skipped. Withdraw notices
                            // bypass this check.
                            if (flag == 3 || flag == 1) {
                                String uid = message.getUId();
                                if (StringUtil.isNotEmpty(uid)) {
                                    if (!isSendFalse) {
                                        //判断这条唯一id的uid消息是不是已经存在了.
                                        ArrayList<Map<String, String>> msgIdData = MessageDatabaseManager
                                                .getInstance().getMessageIdfromMessageIdTab(
                                                        message.getTargetId(), uid, null, message.getMessageDirection());
                                        if (msgIdData != null && !msgIdData.isEmpty()) {
                                            XmppClient.getInstance().sendSureMessage(from, arg0.getPacketID());
                                            return;
                                        }
                                    }
                                }
                            }

                            if (message.getContent() instanceof InformationNotificationMessage) {
                                InformationNotificationMessage content = (InformationNotificationMessage) message
                                        .getContent();
                                String tip = content
                                        .getMessage();
                                // resetXmpp2RYMsg sets this marker on red-packet notices that
                                // concern neither the sender nor the opener, so they end here.
                                if ("delete_noti_openredpacket".equals(tip)) {
                                    XmppClient.getInstance().sendSureMessage(from,
                                            arg0.getPacketID());
                                    return;
                                }
                            }
                            String myself_ryudid = RongContext
                                    .getInstance().sharedPreferences.getString(
                                            "ryudid", "");
                            // Drops messages whose target begins with the user's own ryudid plus
                            // "|", checked as stored and in lower case, except the ryudid|ding and
                            // ryudid|bing conversations. Example with ryudid u5: u5|x is dropped,
                            // while u5|ding passes.
                            boolean ding_or_bing_shouldShow = message.getTargetId().startsWith(myself_ryudid + "|") || message.getTargetId().startsWith(myself_ryudid.toLowerCase() + "|");
                            if (ding_or_bing_shouldShow && !message.getTargetId().equalsIgnoreCase(myself_ryudid + "|ding") && !message.getTargetId().equalsIgnoreCase(myself_ryudid + "|bing")) {//丢掉自定义群组中自己id作为群组id的消息
                                XmppClient.getInstance().sendSureMessage(from,
                                        arg0.getPacketID());
                                return;
                            }
                            if (flag == 3 || flag == 1) {
                                // Storable messages notify unless the sender address contains
                                // "confirm.", the address form that resetXmpp2RYMsg may mark as
                                // sent by the user.
                                if (null == arg0.getFrom() || !arg0.getFrom().contains("confirm.")) {
                                    isNotify = true;
                                } else {
                                    isNotify = false;
                                }
                                // When a type 4 notice has just removed the current user, nothing
                                // is stored or posted, but the push check and the receive listener
                                // below still run.
                                if (!isSelfRemoved) {

                                    if (message.getContent() instanceof CommonNotifyMsg) {
                                        try {
                                            String commonNtfMessage = ((CommonNotifyMsg) message.getContent()).getContent();
                                            JSONObject jsonObject2 = new JSONObject(commonNtfMessage);
                                            String typeValue = MessageUtils.getDataFromJson(jsonObject2, "type");
                                            String msgId = "";
                                            String content = "";
                                            String messageSender = "";
                                            // A CommonNotifyMsg of type delete carries para.ding
                                            // with messageid, content and sendid. The stored
                                            // message is turned back into text with that content,
                                            // NotifyBidaDeleteEvent is posted, and the packet ends
                                            // without storing.
                                            if ("delete".equals(typeValue)) {
                                                JSONObject para_json = MessageUtils.getJSONFromJson(jsonObject2, "para");
                                                JSONObject ding_json = MessageUtils.getJSONFromJson(para_json, "ding");
                                                msgId = MessageUtils.getDataFromJson(ding_json, "messageid");
                                                content = MessageUtils.getDataFromJson(ding_json, "content");
                                                messageSender = MessageUtils.getDataFromJson(ding_json, "sendid");
                                                RongContext
                                                        .getInstance()
                                                        .getEventBus()
                                                        .post(new Event.NotifyBidaDeleteEvent(content, msgId, messageSender));
                                                MessageDatabaseManager.getInstance().updateBing2TextMessage(msgId, content);
                                                XmppClient.getInstance().sendSureMessage(
                                                        arg0.getFrom(), arg0.getPacketID());
                                                return;
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    String dataFromJson = ActivityUtil.getDataFromJson(jsonObject,
                                            "extra");

                                    // initMsgData creates the conversation if needed and returns
                                    // the new row id, or 0 when the message is not inserted or
                                    // storing fails; the id is set on the message either way.
                                    int messageId = initMsgData(message, dataFromJson);
                                    message.setMessageId(messageId);
                                    if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {
                                        try {
                                            // A discussion that has a key in the at_message_cache
                                            // file marks the content as @-styled; a missing or
                                            // unreadable cache file is only printed.
                                            Map<String, String> atMessageMap = (Map<String, String>) ObjectToFile.readObject("at_message_cache");
                                            if (atMessageMap.containsKey(message.getTargetId())) {
                                                message.getContent().setAtStyle(true);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (null != RongContext.getInstance()) {
                                        RongContext
                                                .getInstance()
                                                .getEventBus()
                                                .post(new Event.OnReceiveMessageEvent(message, 0));
                                    }
                                }
                            } else {
                                // Flags other than 1 and 3 are command messages: they run their
                                // handler and never notify.
                                if ("FW:ClearUnreadCount".equals(objectName)) {
                                    ClearUnreadMethod(message);

                                } else if ("FW:Conop".equals(objectName)) {///会话操作(开启关闭免打扰等)
                                    operationMessage(message, false);
                                } else if ("FW:Groupop".equals(objectName)) {//群ICON
                                    RefreshGroupIconMessage groupIconContent = (RefreshGroupIconMessage) message.getContent();
                                    try {
                                        String iconExtra = groupIconContent.getExtra();
                                        JSONObject jsonObject2 = new JSONObject(iconExtra);
                                        String groupid = ActivityUtil.getDataFromJson(jsonObject2, "groupid");
                                        String opvalue = ActivityUtil.getDataFromJson(jsonObject2, "opvalue");
                                        MessageUtils.freshIconCache(groupid, opvalue);

                                        RongContext
                                                .getInstance()
                                                .getEventBus()
                                                .post(new Event.refreshGroupIconEvent(groupid, opvalue, Conversation.ConversationType.DISCUSSION));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if ("FW:CMDMsg".equalsIgnoreCase(objectName)) {//聊天提醒消息
                                    // FW:CMDMsg is shown and written to the conversation table
                                    // only for |ding conversations.
                                    if (message.getTargetId().endsWith("|ding")) {
                                        if (null != RongContext
                                                .getInstance()) {
                                            RongContext
                                                    .getInstance()
                                                    .getEventBus()
                                                    .post(new Event.OnReceiveMessageEvent(message, 0));
                                            MessageDatabaseManager.getInstance().insertOrupdateConversationTB(message);
                                        }

                                    }
                                } else if ("FW:ActionMsg".equals(objectName)) {
                                    try {
                                        ClientActionMessage clientActionMessage = (ClientActionMessage) message.getContent();
                                        JSONObject actionContentJson = new JSONObject(clientActionMessage.getExtra());
                                        String entityType = MessageUtils.getDataFromJson(actionContentJson, "action_type");
                                        boolean isVisitorClientMsg = "6".equals(entityType);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                isNotify = false;
                            }

                            // The push decision comes after storing, and the receive listener is
                            // called for every message that gets this far, whether command or not.
                            boolean shouldPushMessage = isNotify;

                            shouldPushOnlineNotification(shouldPushMessage, message, jsonObject);

                            receiverListener.onReceived(message, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached after normal handling and also after any exception in the chat
                    // branch, so such packets are still answered.
                    XmppClient.getInstance().sendSureMessage(
                            arg0.getFrom(), arg0.getPacketID());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * not-authorized 时清空 im token,并重新走连接流程.
     */
    private void reqImTokenInNotAuthorized() {
        //清空token值
        try {
            // Clears the saved token in preferences, with a synchronous commit, and in RongIM
            // before Handler case 5 restarts the connection flow, so the rejected token is no
            // longer stored.
            if (null != WeaverApplication.mPref) {
                WeaverApplication.mPref.edit().putString("msg_token", "").commit();
            }

            RongIM.saveToken("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.sendEmptyMessage(5);//失败后回去登录
    }


    /**
     * Decides whether a processed message alerts. shouldPushMessage arrives as isNotify and is
     * cleared by the pushStatus preference ("0" turns pushes off, default "1") or by no_push "1"
     * in the packet JSON. In the foreground it only wakes the screen via Handler case 4 when the
     * screen is off; in the background it follows the conversation's cached notify status.
     */
    private void shouldPushOnlineNotification(boolean shouldPushMessage, io.rong.imlib.model.Message message, JSONObject jsonObject) {

        boolean isOpenPush = !RongContext.getInstance().sharedPreferences.getString("pushStatus", "1").equals("0");
        String noPush = ActivityUtil.getDataFromJson(jsonObject, "no_push");
        shouldPushMessage = shouldPushMessage && !("1".equals(noPush)) && isOpenPush;
        if (shouldPushMessage) {
            boolean isRuning = PushManager.getInstance().isRunningForground(RongContext
                    .getInstance());
            if (isRuning) {
                boolean isScreenOn = ((PowerManager) RongContext
                        .getInstance().getSystemService(
                                RongContext.getInstance().POWER_SERVICE)).isScreenOn();
                if (!isScreenOn) {
                    mHandler.sendEmptyMessage(4);
                }

            } else {
                Conversation.ConversationType type = message.getConversationType();
                Conversation.ConversationNotificationStatus status = RongContext.getInstance().getConversationNotifyStatusFromCache(ConversationKey.obtain(message.getTargetId(),
                        type));
                Conversation.ConversationNotificationStatus notifyStatus = Conversation.ConversationNotificationStatus.NOTIFY;
                // With NOTIFY status, every message except FW:VoIPMsg gets a system notification
                // whose text comes from parsePushMsgFromJson.
                if (notifyStatus == status) {
                    String text = parsePushMsgFromJson(message);
                    String objectName = message.getObjectName();
                    Log.e("sww", "pushText22:" + text + objectName);
                    if (!"FW:VoIPMsg".equals(objectName)) {
                        PushManager.getInstance().pushMessage(
                                RongContext.getInstance(), text, message);
                    }
                } else {
                    MessageContent messageContent = message.getContent();
                    // Muted conversations still push a discussion text message that @-mentions the
                    // user. msg_at_userid is msg_at_all or a comma list, matched ignoring case or
                    // as the prefix before "|". Example: current id u1|app and list "u2,u1" match
                    // because u1|app starts with u1|.
                    if (messageContent instanceof TextMessage && type == Conversation.ConversationType.DISCUSSION) {
                        String extra = ((TextMessage) messageContent).getExtra();
                        try {
                            JSONObject jo = new JSONObject(extra);
                            String receiverName = MessageUtils.getDataFromJson(jo, "msg_at_userid");
                            if (StringUtil.isNotEmpty(receiverName)) {
                                boolean isMine = false;
                                if ("msg_at_all".equals(receiverName)) {
                                    isMine = true;
                                } else {
                                    String[] ss = receiverName.split(",");
                                    String currentUserId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                                    for (String s : ss) {
                                        if (s.equalsIgnoreCase(currentUserId) || currentUserId.startsWith(s + "|")) {
                                            isMine = true;
                                            break;
                                        }
                                    }
                                }
                                if (isMine) {
                                    String text = parsePushMsgFromJson(message);
                                    Log.e("sww", "pushText33:" + text);
                                    PushManager.getInstance().pushMessage(
                                            RongContext.getInstance(), text, message);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    /**
     * Applies a conversation operation from the extra JSON: optype selects the action, opvalue
     * gives its value, targetid the conversation and lasttime a timestamp. In delayed mode, only
     * delmsg runs.
     */
    private void operationMessage(io.rong.imlib.model.Message message, boolean isDelayOperation) {
        ConversationOperationMessage messageContent = (ConversationOperationMessage) message.getContent();
        try {
            String content = messageContent.getExtra();
            JSONObject jsonObject = new JSONObject(content);
            String optype = ActivityUtil.getDataFromJson(jsonObject, "optype");
            String opvalue = ActivityUtil.getDataFromJson(jsonObject, "opvalue");
            String targetid = ActivityUtil.getDataFromJson(jsonObject, "targetid");
            String lastTime = ActivityUtil.getDataFromJson(jsonObject, "lasttime");
            Conversation.ConversationType conversationType = null;
            if (StringUtil.isNotEmpty(targetid)) {
                String ryudid_myself = RongContext
                        .getInstance().sharedPreferences.getString(
                                "ryudid", "");
                // A target containing "|" and the user's ryudid is private, with ding|X rewritten
                // to X|ding, so ding|u5 becomes u5|ding; any other target is a discussion. An
                // empty targetid leaves the type null.
                boolean isPrivate = targetid.contains("|") && targetid.contains(ryudid_myself);
                if (isPrivate) {
                    if (targetid.startsWith("ding|")) {//把 ding| 前缀改为 |ding 后缀
                        targetid = targetid.replace("ding|", "") + "|ding";
                    }
                    conversationType = Conversation.ConversationType.PRIVATE;
                } else {
                    conversationType = Conversation.ConversationType.DISCUSSION;
                }
            }
            if (!isDelayOperation) {
                if ("uptsubtle".equals(optype)) {//更新副标题
                    MessageDatabaseManager.getInstance().updateConversationSubtitleAndTime(targetid, opvalue, lastTime);
                    RongContext
                            .getInstance()
                            .getEventBus()
                            .post(new Event.ConversationSubtitleAndTimeEvent(conversationType, targetid, opvalue, lastTime));
                } else if ("top".equals(optype)) {
                    // top: opvalue "0" unpins and any other value pins, while the database
                    // receives the raw opvalue.
                    Event.ConversationTopEvent cte = new Event.ConversationTopEvent(conversationType,
                            targetid, false);
                    if ("0".equals(opvalue)) {
                        cte.setTop(false);
                    } else {
                        cte.setTop(true);
                    }

                    MessageDatabaseManager.getInstance().setConversationTopStatus(conversationType, targetid, opvalue);
                    RongContext
                            .getInstance()
                            .getEventBus()
                            .post(cte);
                } else if ("noti".equals(optype)) {
                    // noti: "0" means NOTIFY and any other value means DO_NOT_DISTURB. The status
                    // goes into the notify cache before the events, so
                    // shouldPushOnlineNotification reads the new value at once, and the total
                    // unread count is then refreshed.
                    Event.ConversationNotificationEvent cne = new Event.ConversationNotificationEvent(
                            targetid, conversationType,
                            Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                    if ("0".equals(opvalue)) {
                        cne.setStatus(Conversation.ConversationNotificationStatus.NOTIFY);
                    } else {
                        cne.setStatus(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                    }
                    //加入缓存
                    RongContext
                            .getInstance()
                            .setConversationNotifyStatusToCache(
                                    ConversationKey.obtain(targetid, conversationType),
                                    cne.getStatus());
                    RongContext
                            .getInstance()
                            .getEventBus()
                            .post(cne);
                    RongContext
                            .getInstance()
                            .getEventBus()
                            .post(new Event.refreshTotalUnreadEvent());
                    MessageUtils.updateDoNotDisturb(targetid, cne.getStatus());
                } else if ("delete".equals(optype)) {

                    // The removal event is posted before the database row is deleted, and empty
                    // likewise posts its clear event before deleting messages.
                    RongContext
                            .getInstance()
                            .getEventBus()
                            .post(new Event.ConversationRemoveEvent(conversationType, targetid));
                    MessageDatabaseManager.getInstance().removeConversation(conversationType, targetid);
                } else if ("empty".equals(optype)) {//清空本地消息,然后发送消息给对应拥有这个targetid的监听器.
                    RongContext
                            .getInstance()
                            .getEventBus()
                            .post(new Event.MessagesClearEvent(conversationType, targetid));
                    MessageDatabaseManager.getInstance().clearMessagebyTargetid(targetid);
                } else if ("delmsg".equals(optype)) {
                    operationDeleteMessage(targetid, opvalue);
                } else if ("refreshCustomCount".equals(optype)) {
                    MessageUtils.operationFreshSystemChats(targetid);
                }
            } else {
                if ("delmsg".equals(optype)) {
                    operationDeleteMessage(targetid, opvalue);
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void operationDeleteMessage(String targetid, String opvalue) {
        // opvalue is a comma list of message ids. Each one is deleted for the target, and only
        // successful deletions post OperationMessageDeleEvent. A null opvalue throws into
        // operationMessage's catch.
        String[] imgids = opvalue.split(",");
        for (int i = 0; i < imgids.length; i++) {
            String imgid = imgids[i];
            boolean isDeleteSuccess = MessageDatabaseManager.getInstance().deleteMessageByOperationMessage(targetid, imgid);
            if (isDeleteSuccess) {
                Event.OperationMessageDeleEvent event = new Event.OperationMessageDeleEvent(targetid, imgid);
                RongContext
                        .getInstance()
                        .getEventBus()
                        .post(event);
            }
        }
    }

    public void setHasConnectedOnce(boolean hasConnectedOnce) {
        this.hasConnectedOnce = hasConnectedOnce;
    }

    public boolean hasConnectedOnce() {
        return hasConnectedOnce;
    }

    /* ------------------------------------------------------------------ */

    public static MessageService getInstance() {
        // Created on first use; the Handler inside is bound to the Looper of this first calling
        // thread.
        if (null == instance) {
            instance = new MessageService();
        }
        return instance;
    }

    /**
     * Stops the login thread only while its state is RUNNABLE, and exceptions from stop are
     * printed. The field is nulled in finally in every case, so start and loginEmessage can launch
     * a fresh login afterwards.
     */
    public void destoryLoginThread() {
        try {
            if (thread != null && Thread.State.RUNNABLE == thread.getState()) {
                try {
                    thread.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            thread = null;
        }
    }

    /* ------------------------------------------------------------------ */

    public void start(final String userId, final String passWord) {
        // Returns at once when already connected and logged in as userId, reporting success
        // through the callback. Otherwise, unless an argument is null or a login thread is alive,
        // it closes any old connection on an AsyncTask background thread and then calls
        // loginEmessage from onPostExecute on the main thread.
        if (XmppConnection.isConnected() && XmppConnection.isLogin(userId)) {
            if (null != connectCallBack) {
                connectCallBack
                        .onSuccess(RongContext
                                .getInstance().sharedPreferences
                                .getString("current_msg_userId", ""));
            }
            return;
        }
        if (null == userId || null == passWord)
            return;
        if (null != thread && thread.isAlive()) {
            return;
        }
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                XmppConnection.closeConnection();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                loginEmessage(userId, passWord);
                super.onPostExecute(aVoid);
            }
        };
        asyncTask.execute();

    }

    /**
     * synchronized, so two callers cannot both pass the alive-thread check and start two workers.
     * It also re-checks the connection, because start's checks ran before the close, and posts
     * CONNECTING before the thread starts.
     */
    private synchronized void loginEmessage(final String loginID,
                                            final String loginPsw) {
        if (null != XmppConnection.getConnection() && XmppConnection.getConnection().isConnected()) {
            return;
        }
        if (null != thread && thread.isAlive()) {
            return;
        }

        RongIMClient.getInstance().mStatusListener
                .onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING);
        RongContext
                .getInstance()
                .getEventBus()
                .post(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING);

        thread = new Thread(new Runnable() {

            public void run() {
                loginXmpp(loginID, loginPsw);
            }
        });
        thread.start();
    }

    /**
     * One login attempt. It gets the shared connection, initialises SmackAndroid, adds
     * packetListener before connecting so it is in place for the first stanzas, connects, adds
     * connectionListener, then logs in with the resource from getLoginImResource. Every path
     * through the loop body returns or sets isOver, so despite the bound of 5 it runs once. It
     * returns true only when authenticated.
     */
    private boolean loginXmpp(String loginID, String loginPsw) {
        boolean success = false;
        boolean isOver = false;
        for (int i = 0; i < 5 && !isOver; i++) {
            try {

                XMPPConnection connection = XmppConnection.getConnection();
                SmackAndroid.init(RongContext.getInstance());
                connection.addPacketListener(packetListener, new PacketFilter() {

                    public boolean accept(Packet arg0) {
                        return true;
                    }

                });
                connection.connect();
                connection.addConnectionListener(connectionListener);
                connection.login(loginID, loginPsw, ActivityUtil.getLoginImResource());
                // success means login() returned, even without authentication, and that skips the
                // DISCONNECTED report below.
                success = true;
                if (connection.isAuthenticated()) {
                    return true;
                }
                isOver = true;
            } catch (XMPPException xmppException) {
                isOver = true;
                xmppException.printStackTrace();
                if (null != connectCallBack) {
                    connectCallBack.onFail(RongIMClient.ErrorCode.RC_CONN_NOT_AUTHRORIZED);
                }
                XmppConnection.closeConnectionWithThread();
                try {
                    Thread.sleep(1000);
                    mHandler.sendEmptyMessage(6);
                    String message = xmppException.getMessage() != null ? xmppException.getMessage() : "Exception is null ";
                    message = "XMPPException :\r\n" + message;
                    LogUtils.writeLog2File("xmppConnection/error", "loginXmpp xmppException: " + message);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                isOver = true;
                try {
                    Thread.sleep(1000);
                    mHandler.sendEmptyMessage(6);
                    String exceptionMessage = e.getMessage() != null ? e.getMessage() : e.toString();
                    exceptionMessage = "Exception :\r\n" + exceptionMessage;
                    LogUtils.writeLog2File("xmppConnection/error", "xmpplogin: " + exceptionMessage);


                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                e.printStackTrace();
            }
        }
        // When login never returned, DISCONNECTED is reported if the connection is down or
        // unauthenticated.
        if (!success) {
            try {
                XMPPConnection connection = XmppConnection.getConnection();
                if (!connection.isConnected()
                        || !connection.isAuthenticated()) {
                    RongIMClient.getInstance().mStatusListener
                            .onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                    RongContext
                            .getInstance()
                            .getEventBus()
                            .post(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Stores an incoming message and creates its conversation if it is missing, returning the
     * inserted id or 0. RC:DizNtf messages skip the MMKV and conversation steps and go straight to
     * storing.
     */
    private int initMsgData(io.rong.imlib.model.Message message, String extra) {
        int insertId = 0;


        Conversation.ConversationType type = message.getConversationType();
        if (!message.getObjectName().equals("RC:DizNtf")) {

            if (Conversation.ConversationType.PRIVATE == type) {
                // The user's own sends in private chats, except a_ and s_ targets and shakes,
                // record their uid in MMKV with "0". This is skipped for information notices, VoIP
                // content or an empty uid.
                if (!message.getTargetId().startsWith("a_") && !message.getTargetId().startsWith("s_") && !(message.getContent() instanceof ShakeMessage)) {
                    if (message.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.SEND) {
                        boolean shouldAddKey = !(message.getContent() instanceof InformationNotificationMessage)
                                && !(message.getContent() instanceof VoIpMessage) && StringUtil.isNotEmpty(message.getUId());
                        if (shouldAddKey) {
                            MessageUtils.setMMKV_data(message.getUId(), "0");
                        }
                    }
                }
            }
            boolean isExists = MessageDatabaseManager.getInstance()
                    .searchConversationByTargetId(message.getTargetId());
            if (!isExists) {
                String targetid = message.getTargetId();
                Conversation.ConversationType conversationType = message.getConversationType();
                // A missing private conversation gets an RCT_CONVERSATION row in a non-exclusive
                // transaction, with the title from getNameByRYID, is_top 0 and last_time now,
                // followed by a notify-status row. A missing discussion is fetched with
                // requestDiscussionToLocation.
                if (conversationType == Conversation.ConversationType.PRIVATE) {//单聊

                    String ryid = conversationType == Conversation.ConversationType.PRIVATE ? ActivityUtil.getNameByRYID(targetid, extra) : "";

                    Map<String, String> sqlMap = new HashMap<>();
                    sqlMap.put("category_id", conversationType.getValue() + "");
                    sqlMap.put("conversation_title", ryid);
                    sqlMap.put("is_top", "0");
                    sqlMap.put("target_id", targetid);
                    sqlMap.put("last_time", Long.toString(System.currentTimeMillis()));
                    RongIM_DBHelper
                            .getRongIM_DBHelper().getSQLDatabase().beginTransactionNonExclusive();
                    RongIM_DBHelper.getRongIM_DBHelper().insert(
                            "RCT_CONVERSATION", sqlMap);
                    RongIM_DBHelper
                            .getRongIM_DBHelper().getSQLDatabase().setTransactionSuccessful();
                    RongIM_DBHelper
                            .getRongIM_DBHelper().getSQLDatabase().endTransaction();

                    MessageDatabaseManager.getInstance().insertConversationNotifyStatus(type, targetid);
                } else {
                    MessageDatabaseManager.getInstance().requestDiscussionToLocation(
                            targetid, null);
                }
            }
        }
        // What is inserted depends on extra. With no extra, everything is stored. Vote notices are
        // stored for noti_voteDeadline always, for noti_vote only when the current user created or
        // shared the vote, and for other kinds not at all. Withdraw notices update the original
        // message instead of adding a row.
        if (StringUtil.isNotEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                MessageContent content = message.getContent();
                if (content instanceof VoteInfomationNotifyMessage) {

                    String notiType = ActivityUtil.getDataFromJson(jsonObject, "notiType");
                    if ("noti_vote".equals(notiType)) {
                        // 检查是否参与
                        String createId = ActivityUtil.getDataFromJson(jsonObject, "senderid");
                        String shareId = ActivityUtil.getDataFromJson(jsonObject, "sharer");
                        String userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                        // The current user id is cut before "|", so u1|app becomes u1; an id
                        // without "|" throws, and the message is not stored.
                        userId = userId.substring(0, userId.indexOf("|"));
                        boolean isInvolve = createId.equals(userId)
                                || shareId.equals(userId);
                        if (isInvolve) {
                            insertId = MessageDatabaseManager.getInstance().MessageOperate(
                                    message, type.getValue() + "");
                        }
                    } else if ("noti_voteDeadline".equals(notiType)) {
                        insertId = MessageDatabaseManager.getInstance().MessageOperate(
                                message, type.getValue() + "");
                    }

                } else {
                    if (content instanceof InformationNotificationMessage) {
                        String messageCreatId = message.getSenderUserId();
                        InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) content;
                        String message1 = informationNotificationMessage
                                .getMessage();

                        JSONObject jsonObject1 = new JSONObject(extra);
                        String notiType = ActivityUtil.getDataFromJson(jsonObject1, "notiType");
                        if (StringUtil.isNotEmpty(notiType) && notiType.equals("noti_withdraw")) {
                            String withdrawUserId = ActivityUtil.getDataFromJson(jsonObject1, "withdrawUserId");
                            String withdrawFromUserId = ActivityUtil.getDataFromJson(jsonObject1, "withdrawFromUserId");
                            String showStr = "";
                            // The shown text depends on who withdrew. If the original sender is
                            // the current user, it names the withdrawer and sender when the sender
                            // does not start with the withdrawer's id plus "|", otherwise the
                            // withdrawer and withdrawFromUserId when those differ, and otherwise
                            // the user's own name with a localised phrase.
                            if (messageCreatId.equalsIgnoreCase(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""))) {
                                if (!TextUtils.isEmpty(withdrawUserId) && !messageCreatId.startsWith(withdrawUserId + "|")) {
                                    showStr = MessageUtils.getUserNameByCahceAndDB(withdrawUserId) + " 撤回了 " + MessageUtils.getUserNameByCahceAndDB(messageCreatId) + " 一条消息";
                                } else if (!TextUtils.isEmpty(withdrawFromUserId) && !withdrawFromUserId.equals(withdrawUserId)) {
                                    showStr = MessageUtils.getUserNameByCahceAndDB(withdrawUserId) + " 撤回了 " + MessageUtils.getUserNameByCahceAndDB(withdrawFromUserId) + " 一条消息";
                                } else {
                                    try {
                                        showStr = WeaverApplication.config.contacts.userName + " " + LanguageUtil.getText(RongContext.getInstance(), "someone_withdrew_message");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        showStr = LanguageUtil.getText(RongContext.getInstance(), "withdrew_message");
                                    }

                                }
                            } else {
                                // For other senders, a private chat whose target starts with
                                // private_ masks the name as "***"; the remaining cases mirror the
                                // branch above, with the sender's name in the last case.
                                if (message.getTargetId().startsWith("private_") && message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                    //如果是对方撤回了消息.那么名字怕是要屏蔽掉的.
                                    showStr = "\"***\"" + LanguageUtil.getText(RongContext.getInstance(), "someone_withdrew_message");
                                } else if (!TextUtils.isEmpty(withdrawUserId) && !messageCreatId.startsWith(withdrawUserId + "|")) {
                                    showStr = MessageUtils.getUserNameByCahceAndDB(withdrawUserId) + " 撤回了 " + MessageUtils.getUserNameByCahceAndDB(messageCreatId) + " 一条消息";
                                } else if (!TextUtils.isEmpty(withdrawFromUserId) && !withdrawFromUserId.equals(withdrawUserId)) {
                                    showStr = MessageUtils.getUserNameByCahceAndDB(withdrawUserId) + " 撤回了 " + MessageUtils.getUserNameByCahceAndDB(withdrawFromUserId) + " 一条消息";
                                } else {
                                    showStr = MessageUtils.getUserNameByCahceAndDB(messageCreatId) + " " + LanguageUtil.getText(RongContext.getInstance(), "someone_withdrew_message");
                                }
                            }

                            informationNotificationMessage.setMessage(showStr);
                            // withdrawId in the notice's own extra names the original message that
                            // updateMessageForWithDraw replaces in this target.
                            String originalMessageId = ActivityUtil.getStringFromJsonStr(informationNotificationMessage.getExtra(), "withdrawId");
                            MessageDatabaseManager.getInstance().updateMessageForWithDraw(true, informationNotificationMessage, originalMessageId, message.getTargetId());

                            // The withdraw JSON is also written to weaverlogcat/messagedatamanager
                            // on external storage as crash-<local time>-<millis>.log when storage
                            // is mounted. Write failures are only printed, and the stream is
                            // closed again in finally.
                            FileOutputStream fos = null;
                            try {
                                String logFilePath = Environment.getExternalStorageDirectory()
                                        .getPath() + File.separator + "weaverlogcat"
                                        + File.separator + "messagedatamanager"
                                        + File.separator;
                                DateFormat tempDate = new SimpleDateFormat(
                                        "yyyy-MM-dd-HH-mm-ss");
                                long timestamp = System.currentTimeMillis();
                                String logFileName = "crash-"
                                        + tempDate.format(new Date()) + "-"
                                        + timestamp + ".log";

                                if (Environment.getExternalStorageState()
                                        .equals(Environment.MEDIA_MOUNTED)) {
                                    File dir = new File(logFilePath);
                                    if (!dir.exists())
                                        dir.mkdirs();
                                    fos = new FileOutputStream(logFilePath
                                            + logFileName);
                                    fos.write(jsonObject1.toString().getBytes());
                                    fos.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {

                            insertId = MessageDatabaseManager.getInstance().MessageOperate(
                                    message, type.getValue() + "");
                        }
                    } else {
                        insertId = MessageDatabaseManager.getInstance().MessageOperate(
                                message, type.getValue() + "");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            insertId = MessageDatabaseManager.getInstance().MessageOperate(
                    message, type.getValue() + "");
        }
        return insertId;
    }

    /**
     * Builds notification text as a prefix naming the source followed by the content summary from
     * the message's provider template. Example: remark R in a discussion titled T gives "R(T):"
     * then the summary.
     */
    private String parsePushMsgFromJson(io.rong.imlib.model.Message message) {
        StringBuffer buffer = new StringBuffer();
        try {
            MessageContent content = message.getContent();
            if (content instanceof CommonNotifyMsg) {
                String dingContent = "[" + WeaverApplication.application.getResources().getString(R.string.ding) + "]";
                buffer.append(dingContent + ":");
            } else {
                String senderUserId = message.getSenderUserId();
                // The sender id is cut before "|" to look up the stored name. An id without "|"
                // throws, and the method returns the empty text built so far.
                senderUserId = senderUserId.substring(0, senderUserId.indexOf("|"));
                String remark = "";
                try {
                    remark = SQLTransaction.getInstance().queryNameByID(
                            senderUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (message.getConversationType() == Conversation.ConversationType.DISCUSSION) {

                    String targetId = message.getTargetId();
                    String titleName = "";
                    try {
                        Map<String, String> conversationMap = MessageDatabaseManager.getInstance().getConversationTitleLocal(targetId);
                        titleName = conversationMap.get("conversation_title");
                        String memberCount = conversationMap.get("extra_column2");
                        // When the conversation's extra_column2 contains a comma or equals "2",
                        // the generic you_recive_new_msg text replaces both the sender and the
                        // content.
                        if (StringUtil.isNotEmpty(memberCount) && (memberCount.contains(",") || "2".equals(memberCount))) {
                            return WeaverApplication.application.getString(R.string.you_recive_new_msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (StringUtil.isEmpty(titleName)) {

                        if (StringUtil.isNotEmpty(remark)) {
                            buffer.append(remark + ":");
                        }
                    } else {
                        if (StringUtil.isNotEmpty(remark)) {
                            buffer.append((remark + "(" + titleName + ")" + ":"));
                        } else {
                            buffer.append(("(" + titleName + ")" + ":"));
                        }

                    }

                } else {
                    if (!StringUtil.isEmpty(remark)) {
                        buffer.append(remark + ":");
                    }
                }
            }

            // pushTitle is the empty string, so the provider summary is used; a content class with
            // no provider adds nothing after the prefix.
            String pushTitle = "";
            if (StringUtil.isNotEmpty(pushTitle)) {
                buffer.append(pushTitle);
            } else {
                IContainerItemProvider.MessageProvider mp = RongContext.getInstance()
                        .getMessageTemplate(message.getContent().getClass());
                if (mp != null) {
                    Spannable spannable = mp.getContentSummary(message.getContent());
                    if (spannable != null) {
                        buffer.append(spannable);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * Converts a chat stanza into a Rong Message. Content comes from setJson2Content; target,
     * conversation type and sender come from the from address; uid and extras come from the JSON
     * extra; then direction and sent time are set. An exception inside the try keeps the fields
     * set so far and still returns the message.
     */
    private io.rong.imlib.model.Message resetXmpp2RYMsg(org.jivesoftware.smack.packet.Message arg0) {
        io.rong.imlib.model.Message message1 = new io.rong.imlib.model.Message();

        // current_msg_userId is cut before its "|" outside the try, so an id without "|" throws
        // out to packetListener.
        String rongyunId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        rongyunId = rongyunId.substring(0, rongyunId.indexOf("|"));
        try {
            String json = ImUtils.renderChatPacketError(arg0);
            JSONObject jsonObject = new JSONObject(json);
            Conversation.ConversationType chatType = Conversation.ConversationType.PRIVATE;
            String objectName = ActivityUtil.getDataFromJson(jsonObject, "objectName");
            MessageContent content = setJson2Content(objectName, ImUtils.renderChatPacketError(arg0), arg0.getFrom(), message1);
            if (jsonObject.has("push_link")) {
                message1.setPushLink(jsonObject.optString("push_link"));
            }
            String senderId = null;
            boolean isWithDrawMessage = false;
            // FW:CMDMsg carries para.ding. A sendid equal to the configured user id marks the
            // message as the user's own, so it gets the send direction later. A messageid with any
            // type but delete converts the stored message through updateText2BingMessage.
            if ("FW:CMDMsg".equalsIgnoreCase(objectName)) {//聊天提醒消息
                try {
                    String commonNtfMessage = ((CommonNotifyMsg) content).getContent();
                    JSONObject jsonObject2 = new JSONObject(commonNtfMessage);
                    JSONObject para = ActivityUtil.getJSONFromJson(ActivityUtil.getJSONFromJson(jsonObject2, "para"), "ding");
                    senderId = para.getString("sendid");
                    try {
                        if (senderId.equals(WeaverApplication.config.contacts.userId)) {
                            isWithDrawMessage = true;
                        } else {
                            isWithDrawMessage = false;
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        isWithDrawMessage = false;
                    }
                    try {
                        String messageId = ActivityUtil.getDataFromJson(para, "messageid");
                        if (StringUtil.isNotEmpty(messageId)) {
                            try {
                                String type = ActivityUtil.getDataFromJson(jsonObject2, "type");
                                if (!"delete".equals(type)) {
                                    MessageDatabaseManager.getInstance().updateText2BingMessage(commonNtfMessage, messageId);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (content instanceof InformationNotificationMessage) {
                InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) content;
                JSONObject jsonObject1 = new JSONObject(informationNotificationMessage.getExtra());
                String notiType = ActivityUtil.getDataFromJson(jsonObject1, "notiType");
                // Red-packet opened notices are rewritten. If the current user sent the packet,
                // the text names the opener with a fixed phrase; if the current user opened it,
                // the text is left as is; otherwise it gets the delete_noti_openredpacket marker
                // that packetListener drops. An empty result also gets the marker.
                if (StringUtil.isNotEmpty(notiType) && notiType.equals("noti_openredpacket")) {
                    //修改提示语
                    String opener = ActivityUtil.getDataFromJson(jsonObject1, "opener");
                    String sender = ActivityUtil.getDataFromJson(jsonObject1, "sender");
                    String senderRyId = sender.split("\\|")[0];
                    if (senderRyId.equals(rongyunId)) {
                        String mess = MessageUtils.getUserNameFromRongUserInfoCache(opener) + "领取了你的红包";
                        informationNotificationMessage.setMessage(mess);
                    } else if (rongyunId.equals(opener)) {
                        //我是开红包的人
                    } else {
                        informationNotificationMessage.setMessage("delete_noti_openredpacket");
                    }

                    if (StringUtil.isEmpty(informationNotificationMessage.getMessage()))
                        informationNotificationMessage.setMessage("delete_noti_openredpacket");
                }
            }

            // Routing uses the from address with the server domain removed. @group: a discussion
            // whose target comes after "/" and whose sender comes before "@", or from operator for
            // RC:DizNtf. @confirm: target after "/", a discussion for @confirm.group, otherwise
            // private via getRYUserId. @auxiliaryservice: see below. Anything else is private,
            // with the sender as the target. A |ding target always takes its sender from the
            // CMDMsg sendid.
            String from = arg0.getFrom().replace(XmppConnection.SERVER_DOMAIN, "");
            String targetId = "";
            String senderUserId = "";
            if (null != from && from.contains("@group")) {
                chatType = Conversation.ConversationType.DISCUSSION;
                targetId = ActivityUtil.getStringFromArray(from.split("/"), 1);
                //初始化消息发送者
                senderUserId = ActivityUtil.getStringFromArray(from.split("@"), 0);

                if (objectName.equals("RC:DizNtf")) {//特殊规则
                    String operator = ActivityUtil.getDataFromJson(jsonObject, "operator");
                    senderUserId = ActivityUtil.initMessageSendId(operator);
                } else {
                    senderUserId = ActivityUtil.initMessageSendId(senderUserId);
                }
                if (targetId.endsWith("|ding")) {
                    senderUserId = ActivityUtil.initMessageSendId(senderId);
                }

            } else {
                if (null != from && from.contains("@confirm")) {//我发过去的消息,服务器直接确认回来了
                    targetId = ActivityUtil.getStringFromArray(from.split("/"), 1);
                    senderUserId = ActivityUtil.getStringFromArray(from.split("@"), 0);

                    if (from.contains("@confirm.group")) {
                        chatType = Conversation.ConversationType.DISCUSSION;
                    } else {
                        chatType = Conversation.ConversationType.PRIVATE;
                        targetId = ActivityUtil.getRYUserId(targetId);
                    }
                    senderUserId = ActivityUtil.initMessageSendId(senderUserId);
                    if (targetId.endsWith("|ding")) {
                        senderUserId = ActivityUtil.initMessageSendId(senderId);
                    }

                } else if (StringUtil.isNotEmpty(from) && from.contains("@auxiliaryservice")) {

                    // Example: from a|b|c/d|e splits into a, b, c/d and e; the target comes from
                    // b@auxiliaryservice, the raw sender is c/d, and for non-RC:DizNtf messages
                    // that becomes d.
                    String[] temp = from.split("\\|");
                    targetId = ActivityUtil.getRYUserId(temp[1] + "@auxiliaryservice");
                    chatType = Conversation.ConversationType.PRIVATE;
                    String rawSenderUserId = temp[temp.length - 2];
                    if (!"RC:DizNtf".equals(objectName)) {
                        if (rawSenderUserId.contains("/")) {
                            rawSenderUserId = rawSenderUserId.split("/")[1];
                        } else {
                            rawSenderUserId = from.split("/")[1];
                        }
                    }
                    senderUserId = ActivityUtil.initMessageSendId(rawSenderUserId);
                    if (targetId.endsWith("|ding")) {
                        senderUserId = ActivityUtil.initMessageSendId(senderId);
                    }
                } else {
                    chatType = Conversation.ConversationType.PRIVATE;
                    //初始化全局消息发送id
                    senderUserId = ActivityUtil.getStringFromArray(from.split("@"), 0);
                    senderUserId = ActivityUtil.initMessageSendId(senderUserId);
                    targetId = senderUserId;
                    if (targetId.endsWith("|ding")) {
                        senderUserId = ActivityUtil.initMessageSendId(senderId);
                    }
                }
            }
            String extra = ActivityUtil.getDataFromJson(jsonObject, "extra");
            // An extra containing isPrivate prefixes the target with private_, so g7 becomes
            // private_g7; initMsgData checks this prefix for the withdraw text.
            boolean isSharePrivateGroup = StringUtil.isNotEmpty(extra) && extra.contains("isPrivate");
            targetId = isSharePrivateGroup ? "private_" + targetId : targetId;
            // 处理消息id,保存消息uid到消息实体
            try {
                if (StringUtil.isNotEmpty(extra)) {
                    JSONObject jsonObject2 = new JSONObject(extra);
                    String msg_id = ActivityUtil.getDataFromJson(jsonObject2, "msg_id");
                    if (StringUtil.isNotEmpty(msg_id)) {
                        message1.setUId(msg_id);
                    }
                    // FW:CustomMsg adds shakeFromUser, the from address before its first "|", to
                    // the extra on both the message and the ShakeMessage content.
                    if ("FW:CustomMsg".equals(objectName)) {
                        String shakeFromUser = arg0.getFrom();
                        shakeFromUser = shakeFromUser.substring(0, shakeFromUser.indexOf("|"));
                        jsonObject2.putOpt("shakeFromUser", shakeFromUser);
                        String newExtra = jsonObject2.toString();
                        message1.setExtra(newExtra);
                        ((ShakeMessage) content).setExtra(newExtra);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            message1.setTargetId(targetId);
            message1.setObjectName(objectName);
            message1.setContent(content);
            message1.setReceivedTime(System.currentTimeMillis());
            // Direction: the user's own CMDMsg counts as sent. For @confirm addresses, a message
            // is sent when the sender equals the part of the to address before "@", ignoring case,
            // for example sender u1|a with to u1|a@host. Everything else is received.
            if (isWithDrawMessage) {
                message1.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.SEND);
                message1.setSentStatus(io.rong.imlib.model.Message.SentStatus.SENT);
            } else {
                if (from.contains("@confirm")) {
                    boolean isMineSendMessage = senderUserId.equalsIgnoreCase(arg0.getTo().split("@")[0]);
                    message1.setMessageDirection(isMineSendMessage ? io.rong.imlib.model.Message.MessageDirection.SEND : io.rong.imlib.model.Message.MessageDirection.RECEIVE);
                    message1.setSentStatus(isMineSendMessage ? io.rong.imlib.model.Message.SentStatus.SENT : io.rong.imlib.model.Message.SentStatus.RECEIVED);
                } else {
                    message1.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.RECEIVE);
                    message1.setSentStatus(io.rong.imlib.model.Message.SentStatus.RECEIVED);
                }
            }

            // Sent-time priority: the urn:xmpp:time stamp parsed as UTC, then the delay stamp,
            // then a numeric sendTime in the JSON, then the current time. A stamp that fails to
            // parse falls back through the same chain inside utc2LocalforOnRecive.
            DefaultPacketExtension time = (DefaultPacketExtension) arg0
                    .getExtension("time", "urn:xmpp:time");
            DelayInformation DelayInformation = (DelayInformation) arg0
                    .getExtension("delay", "urn:xmpp:delay");
            if (time != null) {
                if (time.getNames().contains("stamp")) {
                    String sentTime = time.getValue("stamp");
                    long ret = utc2LocalforOnRecive(sentTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DelayInformation, jsonObject);
                    message1.setSentTime(ret);
                } else if (null != DelayInformation) {
                    Date date = DelayInformation.getStamp();
                    if (date != null) {
                        message1.setSentTime(date.getTime());
                    } else {
                        String sendTime = ActivityUtil.getDataFromJson(
                                jsonObject, "sendTime");
                        if (StringUtil.isNotEmpty(sendTime)) {
                            message1.setSentTime(Long.parseLong(sendTime));
                        } else {
                            message1.setSentTime(System.currentTimeMillis());
                        }
                    }
                } else {
                    String sendTime = ActivityUtil.getDataFromJson(
                            jsonObject, "sendTime");
                    if (StringUtil.isNotEmpty(sendTime)) {
                        message1.setSentTime(Long.parseLong(sendTime));
                    } else {
                        message1.setSentTime(System.currentTimeMillis());
                    }
                }
            } else {
                if (null != DelayInformation) {
                    Date date = DelayInformation.getStamp();
                    if (date != null) {
                        message1.setSentTime(date.getTime());
                    } else {
                        String sendTime = ActivityUtil.getDataFromJson(
                                jsonObject, "sendTime");
                        if (StringUtil.isNotEmpty(sendTime)) {
                            message1.setSentTime(Long.parseLong(sendTime));

                        } else {
                            message1.setSentTime(System.currentTimeMillis());
                        }
                    }
                } else {
                    String sendTime = ActivityUtil.getDataFromJson(jsonObject,
                            "sendTime");
                    if (StringUtil.isNotEmpty(sendTime)) {
                        message1.setSentTime(Long.parseLong(sendTime));
                    } else {
                        message1.setSentTime(System.currentTimeMillis());
                    }
                }
            }

            message1.setConversationType(chatType);
            message1.setSenderUserId(senderUserId);
            message1.setReceivedStatus(new io.rong.imlib.model.Message.ReceivedStatus(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message1;
    }

    /**
     * Parses a UTC timestamp string with the given pattern into epoch milliseconds. Because the
     * formatter's zone is UTC, the result does not depend on the device zone. Any parse error
     * returns the current time.
     */
    public static long utc2Local(String utcTime, String schme) {
        SimpleDateFormat utcFormater = new SimpleDateFormat(schme);
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));//UTC时间
        long timeStamp = 0;
        try {
            Date gpsUTCDate = utcFormater.parse(utcTime);
            timeStamp = gpsUTCDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            timeStamp = System.currentTimeMillis();
        }
        return timeStamp;

    }

    /**
     * Same parse as utc2Local, but on failure it falls back to the delay stamp, then to sendTime
     * from the JSON, then to the current time; a non-numeric sendTime also ends with the current
     * time.
     */
    public static long utc2LocalforOnRecive(String utcTime, String schme, DelayInformation DelayInformation, JSONObject jsonObject) {
        SimpleDateFormat utcFormater = new SimpleDateFormat(schme);
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));//UTC时间
        long timeStamp = 0;
        try {
            Date gpsUTCDate = utcFormater.parse(utcTime);
            timeStamp = gpsUTCDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (null != DelayInformation) {
                    Date date = DelayInformation.getStamp();
                    if (date != null) {
                        return date.getTime();
                    } else {
                        String sendTime = ActivityUtil.getDataFromJson(
                                jsonObject, "sendTime");
                        if (StringUtil.isNotEmpty(sendTime)) {
                            return Long.parseLong(sendTime);
                        } else {
                            return System.currentTimeMillis();
                        }
                    }
                } else {
                    String sendTime = ActivityUtil.getDataFromJson(
                            jsonObject, "sendTime");
                    if (StringUtil.isNotEmpty(sendTime)) {
                        return Long.parseLong(sendTime);
                    } else {
                        return System.currentTimeMillis();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                return System.currentTimeMillis();
            }
        }
        return timeStamp;

    }

    /**
     * A headline stanza with an urn:xmpp:time stamp updates the send time of the stored message
     * whose id is this packet id; without the extension or a stamp value, nothing changes.
     */
    private void updateMessageSendSuccessTime(org.jivesoftware.smack.packet.Message arg0) {
        try {

            String ackId = arg0.getPacketID();
            DefaultPacketExtension timeStamp = (DefaultPacketExtension) arg0.getExtension("time", "urn:xmpp:time");
            if (null == timeStamp) {
                return;
            }
            if (timeStamp.getNames().contains("stamp")) {
                String sentTime = timeStamp.getValue("stamp");
                long ret = utc2Local(sentTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                MessageDatabaseManager.getInstance()
                        .updateMessageSendTime(ret, ackId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setConnectCallBack(ConnectCallBack connectCallBack) {
        this.connectCallBack = connectCallBack;
    }

    public void setOnReciveMessageListener(MessageDatabaseManager.OnReceiveMessageListener receiveMessageListener) {
        receiverListener = receiveMessageListener;
    }

    /**
     * Decodes the JSON body with NativeClient.renderMessageContent using its UTF-8 bytes, then
     * adjusts unread-clear targets: bing_ ids become ryudid|ding, and group_notice ids become
     * group_notice|ryudid. Example with ryudid u5: bing_x gives u5|ding. Any exception yields
     * UnknownMessage.
     */
    private MessageContent setJson2Content(String objectname, String content, String from, io.rong.imlib.model.Message message) {
        MessageContent contentMessage = new UnknownMessage();
        try {
            byte[] byteContent = content.getBytes("UTF-8");

            contentMessage = NativeClient.getNativeInstance().renderMessageContent(objectname, byteContent, message);

            if (contentMessage instanceof ClearUnReadCountMessage) {
                ClearUnReadCountMessage clearMessage = (ClearUnReadCountMessage) contentMessage;
                String name = clearMessage.getContent();
                if (name.startsWith("bing_")) {
                    name = RongContext.getInstance().sharedPreferences.getString("ryudid", "");

                    clearMessage.setContent(name + "|ding");
                } else if (name.startsWith("group_notice" + "|") || name.equals("group_notice")) {
                    name = RongContext.getInstance().sharedPreferences.getString("ryudid", "");

                    clearMessage.setContent("group_notice" + "|" + name);
                }
            }
            if (contentMessage instanceof CommonNotifyMsg) {
                // For a CommonNotifyMsg from a group_notice| sender, the content is replaced with
                // the whole raw JSON body.
                if (from.startsWith("group_notice" + "|") && !TextUtils.isEmpty(content)) {
                    ((CommonNotifyMsg) contentMessage).setContent(content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            contentMessage = new UnknownMessage();
        }
        return contentMessage;
    }

    /**
     * Handles FW:ClearUnreadCount. Content update carries a countList that is posted directly.
     * clearAll, or a comma list of targets, is processed on an io thread, and the resulting event
     * is posted on the main thread; errors are dropped.
     */
    private void ClearUnreadMethod(io.rong.imlib.model.Message message) {
        final ClearUnReadCountMessage clearUnReadCountMessage = (ClearUnReadCountMessage) message.getContent();

        final String conterId = clearUnReadCountMessage.getContent();

        if ("update".equals(conterId)) {
            String extra = clearUnReadCountMessage.getExtra();
            try {
                JSONObject jsonObject = new JSONObject(extra);
                JSONArray jsonArray = MessageUtils.getArrDataFromJson(jsonObject, "countList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    RongContext.getInstance().getEventBus().post(new Event.UpdateConversationUnreadCountEvent(jsonArray));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            return;
        } else {
            Single.create(new SingleOnSubscribe<String[]>() {

                @Override
                public void subscribe(SingleEmitter<String[]> emitter) throws Exception {
                    if ("clearAll".equals(conterId)) {

                        try {
                            // clearAll overwrites the at_message_cache file with null and flags
                            // the cache for reload, then emits an empty array.
                            ObjectToFile.writeObject(null, "at_message_cache");
                            RongContext.getInstance().shouldUpDataAtMessageCache = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        emitter.onSuccess(new String[0]);

                    } else {
                        String[] info = conterId.split(",");
                        StringBuilder allBuilder = new StringBuilder();
                        Map<String, String> atConversationMap = null;
                        boolean shouldClearFileCacheTargetIds = false;
                        for (int j = 0; j < info.length; j++) {

                            String targetId = info[j];

                            // Builds a quoted comma list for
                            // clearSomeConversationUnreadMessageStatus and doubles single quotes.
                            // Example: a,b|c,d'e gives 'a','b|c','d''e'.
                            String quotedTargetId = targetId.replace("'", "''");
                            if (j == 0) {
                                allBuilder.append(("'" + quotedTargetId + "'"));
                            } else {
                                allBuilder.append(",'" + quotedTargetId + "'");
                            }

                            // Targets containing "|" stay in the list but skip @-cache removal.
                            // The cache file is read at most once and written back only if a key
                            // was removed.
                            if (targetId.contains("|")) {
                                continue;
                            }
                            //删除缓存中的@记录.
                            if (null == atConversationMap) {
                                try {
                                    atConversationMap = (Map<String, String>) ObjectToFile.readObject("at_message_cache");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                if (null != atConversationMap && !atConversationMap.isEmpty()) {
                                    if (atConversationMap.containsKey(targetId)) {
                                        atConversationMap.remove(targetId);
                                        shouldClearFileCacheTargetIds = true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (null != atConversationMap && shouldClearFileCacheTargetIds) {
                            try {
                                ObjectToFile.writeObject(atConversationMap, "at_message_cache");
                                RongContext.getInstance().shouldUpDataAtMessageCache = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            MessageDatabaseManager
                                    .getInstance().clearSomeConversationUnreadMessageStatus(allBuilder.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        emitter.onSuccess(info);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String[]>() {
                        @Override
                        public void accept(String[] info) throws Exception {
                            if ("clearAll".equals(conterId)) {
                                try {
                                    RongContext
                                            .getInstance()
                                            .getEventBus()
                                            .post(new Event.OnClearAllUnreadMessageEvent(io.rong.imlib.model.Message.MessageDirection.RECEIVE));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (null != RongContext.getInstance()) {
                                    RongContext
                                            .getInstance()
                                            .getEventBus()
                                            .post(new Event.ClearSomeConversationUnreadEvent(info));

                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            //忽略异常.
                        }
                    });
        }
    }

    /**
     * Returns false only for a discussion remove or dismiss notice (type 4 or 2) when
     * show_remove_ntf_ordinary is off, the discussion is cached and the current user is neither
     * creator nor admin. Every other case returns true, including a null config and exceptions.
     */
    private boolean ntfShowInOrdinary(io.rong.imlib.model.Message message) {
        try {
            MessageContent content = message.getContent();
            String conversationId = message.getTargetId();
            if (Conversation.ConversationType.DISCUSSION == message.getConversationType()
                    && content instanceof DiscussionNotificationMessage) {
                if (WeaverApplication.config != null) {
                    boolean is_removeOrDimiss_message = ((DiscussionNotificationMessage) content).getType() == 4 || ((DiscussionNotificationMessage) content).getType() == 2;
                    if (!WeaverApplication.config.show_remove_ntf_ordinary && is_removeOrDimiss_message) {
                        Discussion discussion = RongContext.getInstance().getCacheDiscussInfo().get(conversationId);
                        if (discussion != null) {
                            List<String> admins = discussion.getAdmins();
                            if (discussion.getCreatorId().equalsIgnoreCase(RongContext
                                    .getInstance().sharedPreferences
                                    .getString("current_msg_userId", ""))) {
                                return true;
                            }
                            if (admins != null) {
                                for (String temp : admins) {
                                    if (temp
                                            .equalsIgnoreCase(RongContext
                                                    .getInstance().sharedPreferences
                                                    .getString("current_msg_userId", ""))) {
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 检查消息是否是撤回通知消息.
     */
    private boolean isWithDrawNotifyMessage(io.rong.imlib.model.Message message) {
        // A missing or unparsable extra counts as not being a withdraw notice.
        boolean isWithDrawNotifyMessage = false;
        if (message.getContent() != null && message.getContent() instanceof InformationNotificationMessage) {
            try {
                InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) message.getContent();
                JSONObject jsonObject1 = new JSONObject(informationNotificationMessage.getExtra());
                String notiType = ActivityUtil.getDataFromJson(jsonObject1, "notiType");
                if (StringUtil.isNotEmpty(notiType) && notiType.equals("noti_withdraw")) {
                    isWithDrawNotifyMessage = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isWithDrawNotifyMessage;
    }

    /**
     * Registers the push type with the same single-retry callback that Handler case 1 uses.
     */
    public  void registerHuaweiPush(){
        XmppClient.getInstance().registPushType(RongContext.getInstance(), new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object messageObj) {

            }

            @Override
            public void onFailed(String messageId, Object messageObj) {
                /*
                 * 失败需要再试一次这个登录推送机制.
                 */
                XmppClient.getInstance().registPushType(RongContext.getInstance(), null);
            }
        });
    }
}
