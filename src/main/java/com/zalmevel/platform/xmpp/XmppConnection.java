/*
 * Holds one shared XMPP TCP connection in static state. getConnection creates it lazily from
 * SERVER_HOST, SERVER_PORT and SERVER_DOMAIN as they stand at that moment, so these must be set
 * before the first call. Both close methods detach the field under the class lock before
 * disconnecting, so the next getConnection builds a fresh connection.
 */
package com.zalmevel.platform.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * 消息服务器的 XMPP 长连接。地址、端口与域名来自 /api/msg/gettoken 的 api_ip、app_port、msg_domain
 * （MainActivity.getMessageConfigData 写入），连接在第一次 getConnection 时按当时的值创建，
 * closeConnection 后下一次 getConnection 重新创建。
 */
public class XmppConnection {
    public static String SERVER_HOST;
    public static int SERVER_PORT = 5222;
    /** 消息域名：单聊 JID 为 id@SERVER_DOMAIN，群聊为 id@group.SERVER_DOMAIN。 */
    public static String SERVER_DOMAIN;
    public static XMPPTCPConnection connection;

    public static synchronized XMPPConnection getConnection() {
        if (connection == null) {
            ConnectionConfiguration config = new ConnectionConfiguration(SERVER_HOST, SERVER_PORT, SERVER_DOMAIN);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            config.setReconnectionAllowed(true);
            // The contact list is not fetched during login.
            config.setRosterLoadedAtLogin(false);
            connection = new XMPPTCPConnection(config);
        }
        return connection;
    }

    /**
     * 已连上且已登录。
     */
    public static boolean isConnected() {
        // Reads the field once, so a concurrent close that nulls it cannot break the checks
        // halfway through.
        XMPPTCPConnection current = connection;
        return current != null && current.isConnected() && current.isAuthenticated();
    }

    /**
     * 当前登录的账号是否为 userId（JID 的本地部分，不区分大小写）。
     */
    public static boolean isLogin(String userId) {
        XMPPTCPConnection current = connection;
        if (current == null || userId == null) {
            return false;
        }
        String user = current.getUser();
        // Appending "@" matches the whole local part only. For example, user "Alice@host/res"
        // matches "alice", but "ab" does not match "abc@host".
        return user != null && user.toLowerCase().startsWith(userId.toLowerCase() + "@");
    }

    /**
     * 断开并丢弃当前连接（会阻塞到断开完成）。
     */
    public static void closeConnection() {
        XMPPTCPConnection old;
        // Only the swap happens under the lock. Disconnecting outside it keeps getConnection from
        // waiting on a slow disconnect.
        synchronized (XmppConnection.class) {
            old = connection;
            connection = null;
        }
        disconnect(old);
    }

    /**
     * 立即丢弃当前连接，在新线程里断开。
     */
    public static void closeConnectionWithThread() {
        final XMPPTCPConnection old;
        synchronized (XmppConnection.class) {
            old = connection;
            connection = null;
        }
        if (old != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    disconnect(old);
                }
            }).start();
        }
    }

    private static void disconnect(XMPPTCPConnection old) {
        if (old == null) {
            return;
        }
        try {
            // Detaches the service's listener first, so the old connection stops delivering
            // packets to it.
            old.removePacketListener(MessageService.getInstance().getPacketListener());
            if (old.isConnected()) {
                old.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
