/* Stand-in for the Agora RTM 1.x signalling client (io.agora.rtm), which no registry serves. Clients of this
 * process log in under a user id and reach each other through a static in-process registry: peer messages,
 * channels (RtmChannel) and call invitations (RtmCallManager). Every callback is posted to the main Looper.
 * Setting: system property "stub.agora.appCertificate". When it is set, login and renewToken accept only the
 * token hex(HMAC-SHA256(key = certificate, data = appId + ":" + userId)) and refuse others (error 5 / 6); when
 * it is unset tokens are not checked, as for a project without an app certificate. */
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RtmClient {
    static final Object LOCK = new Object();
    /** Logged-in clients by user id. */
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();

    // Connection states and reasons reported to onConnectionStateChanged.
    private static final int STATE_DISCONNECTED = 1;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_ABORTED = 5;
    private static final int REASON_LOGIN = 1;
    private static final int REASON_LOGIN_SUCCESS = 2;
    private static final int REASON_LOGIN_FAILURE = 3;
    private static final int REASON_LOGOUT = 6;
    private static final int REASON_REMOTE_LOGIN = 8;

    static final int ERR_NOT_INITIALIZED = 101;
    static final int ERR_NOT_LOGGED_IN = 102;

    private final String appId;
    private final RtmClientListener listener;
    private final List<RtmChannel> channels = new ArrayList<>();
    private RtmCallManager callManager;
    private String userId;
    private boolean released;

    private RtmClient(String appId, RtmClientListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    /**
     * The context is not used here, whereas the SDK uses it when it creates its client; only a
     * null or empty appId makes this fail.
     */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("invalid appId");
        }
        return new RtmClient(appId, listener);
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        RtmClient earlier;
        synchronized (LOCK) {
            if (released) {
                fail(callback, ERR_NOT_INITIALIZED, "LOGIN_ERR_NOT_INITIALIZED");
                return;
            }
            if (this.userId != null) {
                fail(callback, 8, "LOGIN_ERR_ALREADY_LOGGED_IN");
                return;
            }
            if (userId == null || userId.trim().isEmpty()) {
                fail(callback, 3, "LOGIN_ERR_INVALID_ARGUMENT");
                return;
            }
            stateChanged(STATE_CONNECTING, REASON_LOGIN);
            if (!tokenAccepted(token, userId)) {
                stateChanged(STATE_DISCONNECTED, REASON_LOGIN_FAILURE);
                fail(callback, 5, "LOGIN_ERR_INVALID_TOKEN");
                return;
            }
            this.userId = userId;
            earlier = ONLINE.put(userId, this);
            // The same user id logging in elsewhere ends the earlier session, as the service does.
            if (earlier != null && earlier != this) {
                earlier.endSession(STATE_ABORTED, REASON_REMOTE_LOGIN);
            }
            stateChanged(STATE_CONNECTED, REASON_LOGIN_SUCCESS);
            succeed(callback);
        }
    }

    public void logout(ResultCallback<Void> callback) {
        synchronized (LOCK) {
            if (released) {
                fail(callback, ERR_NOT_INITIALIZED, "LOGOUT_ERR_NOT_INITIALIZED");
                return;
            }
            if (userId == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "LOGOUT_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            endSession(STATE_DISCONNECTED, REASON_LOGOUT);
            succeed(callback);
        }
    }

    /**
     * Tokens never expire in this stub, so onTokenExpired and onTokenPrivilegeWillExpire are never
     * called; the SDK calls them as a token nears or reaches its expiry.
     */
    public void renewToken(String token, ResultCallback<Void> callback) {
        synchronized (LOCK) {
            if (released) {
                fail(callback, ERR_NOT_INITIALIZED, "RENEW_TOKEN_ERR_NOT_INITIALIZED");
                return;
            }
            if (userId == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "RENEW_TOKEN_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            if (!tokenAccepted(token, userId)) {
                fail(callback, 6, "RENEW_TOKEN_ERR_INVALID_TOKEN");
                return;
            }
            succeed(callback);
        }
    }

    /** Logs out (if still logged in) and makes this client unusable. */
    public void release() {
        synchronized (LOCK) {
            if (userId != null) {
                endSession(STATE_DISCONNECTED, REASON_LOGOUT);
            }
            released = true;
        }
    }

    /**
     * The filter is ignored and 0 is always returned, whereas the SDK sets its log output level
     * from it.
     */
    public int setLogFilter(int filter) {
        return 0;
    }

    public RtmCallManager getRtmCallManager() {
        synchronized (LOCK) {
            if (callManager == null) {
                callManager = new RtmCallManager(this);
            }
            return callManager;
        }
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        if (released || channelId == null || channelId.isEmpty()) {
            return null;
        }
        RtmChannel channel = new RtmChannel(this, channelId, channelListener);
        synchronized (LOCK) {
            channels.add(channel);
        }
        return channel;
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    /** Delivers the text to the client logged in as peerId in this process; fails with 3 when none is. */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        synchronized (LOCK) {
            if (released) {
                fail(callback, ERR_NOT_INITIALIZED, "PEER_MESSAGE_ERR_NOT_INITIALIZED");
                return;
            }
            if (userId == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "PEER_MESSAGE_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            if (message == null) {
                fail(callback, 7, "PEER_MESSAGE_ERR_INVALID_MESSAGE");
                return;
            }
            final RtmClient peer = ONLINE.get(peerId);
            if (peer == null) {
                fail(callback, 3, "PEER_MESSAGE_ERR_PEER_UNREACHABLE");
                return;
            }
            final RtmMessage copy = new RtmMessage(message.getText());
            final String from = userId;
            succeed(callback);
            post(new Runnable() {
                @Override
                public void run() {
                    if (peer.listener != null) {
                        peer.listener.onMessageReceived(copy, from);
                    }
                }
            });
        }
    }

    String userId() {
        return userId;
    }

    static RtmClient online(String userId) {
        return userId == null ? null : ONLINE.get(userId);
    }

    /** Called under LOCK: leaves the joined channels and drops the user id from the registry. */
    private void endSession(int state, int reason) {
        for (RtmChannel channel : channels) {
            channel.drop();
        }
        if (ONLINE.get(userId) == this) {
            ONLINE.remove(userId);
        }
        userId = null;
        stateChanged(state, reason);
    }

    private void stateChanged(final int state, final int reason) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnectionStateChanged(state, reason);
                }
            }
        });
    }

    private boolean tokenAccepted(String token, String userId) {
        String certificate = System.getProperty("stub.agora.appCertificate", "");
        if (certificate.isEmpty()) {
            return true;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(certificate.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder expected = new StringBuilder();
            for (byte b : mac.doFinal((appId + ":" + userId).getBytes(StandardCharsets.UTF_8))) {
                expected.append(String.format("%02x", b));
            }
            return expected.toString().equals(token);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void succeed(final ResultCallback<Void> callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(null);
            }
        });
    }

    static void fail(final ResultCallback<Void> callback, int code, String description) {
        if (callback == null) {
            return;
        }
        final ErrorInfo errorInfo = new ErrorInfo(code, description);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errorInfo);
            }
        });
    }
}
