package com.zalmevel.app.emlib.im;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.XmppConnection;

import io.rong.imlib.RongIMClient;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;

/**
 * The app's door to the IM connection: sends chat messages, read receipts and custom IQs over the
 * XMPP connection, registering each sender's callback with XmppClient so that the server's answer
 * with the same packet id (an IQ result or a headline ack) completes it, and brings the connection
 * back after a network change.
 */
public class TalriLiaProvider {
    /** How long a blocking Smack request waits for its answer. */
    private static final int PACKET_REPLY_TIMEOUT_MILLIS = 20 * 1000;

    private TalriLiaProvider() {
    }

    /** Sets the IM connection's request timeout before the first connection is made. */
    public static void initImConfig() {
        SmackConfiguration.setDefaultPacketReplyTimeout(PACKET_REPLY_TIMEOUT_MILLIS);
    }

    /** Sends a custom IQ; cb (may be null) gets the server's result or the failure. */
    public static void sendImIqPacket(OnMessageSendStatueCallBack cb, IQ iq) {
        send(XmppConnection.isConnected(), iq, iq.getPacketID(), cb);
    }

    /**
     * Sends a chat message whose body is the message JSON, with uuid as its packet id; cb (may be
     * null) is completed by the server's ack. When not connected the message is not sent and cb
     * fails at once.
     */
    public static void sendImChatMessage(boolean connected, String to, JSONObject body, String uuid,
                                         OnMessageSendStatueCallBack cb) {
        Message message = new Message(to, Message.Type.chat);
        message.setPacketID(uuid);
        message.setBody(body.toString());
        send(connected && XmppConnection.isConnected(), message, uuid, cb);
    }

    /** Tells the server the message with this id was received (a bodiless message to to). */
    public static void sendImSureMessage(String to, String messageId) {
        Message receipt = new Message(to, Message.Type.normal);
        receipt.setPacketID(messageId);
        send(XmppConnection.isConnected(), receipt, messageId, null);
    }

    private static void send(boolean connected, Packet packet, String packetId, OnMessageSendStatueCallBack cb) {
        if (cb != null) {
            cb.messageId = packetId;
            cb.sendTime = System.currentTimeMillis();
        }
        if (!connected) {
            if (cb != null) {
                cb.onFailed(packetId, null);
            }
            return;
        }
        if (cb != null) {
            XmppClient.getInstance().operationMessageCallBackList(1, cb);
        }
        try {
            XmppConnection.getConnection().sendPacket(packet);
        } catch (Exception e) {
            e.printStackTrace();
            if (cb != null) {
                android.os.Message failure = android.os.Message.obtain();
                failure.getData().putString("messageId", packetId);
                XmppClient.getInstance().operationMessageCallBackList(101, failure);
            }
        }
    }

    /**
     * Logs in to the IM server again when the connection is down: the main screen fetches a fresh
     * IM token and connects with it.
     */
    public static void reconnectIm() {
        if (XmppConnection.isConnected()) {
            return;
        }
        final Activity main = AppClose.getInstance().getMainActivity();
        if (main instanceof MainActivity) {
            main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) main).getMessageConfigDataWithThread();
                }
            });
        }
    }

    /**
     * The device's network changed: without a network the screens are told the IM is unreachable;
     * with one, a lost IM connection is made again.
     */
    public static void setImNetWorkChange(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            try {
                RongContext.getInstance().getEventBus()
                        .post(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!XmppConnection.isConnected()) {
            reconnectIm();
        }
    }
}
