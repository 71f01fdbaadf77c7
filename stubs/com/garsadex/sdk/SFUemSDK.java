/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves. It plays the VPN
 * gateway inside the process: it accepts only the account named by the system properties
 * stub.vpn.user and stub.vpn.password (none when unset) and refuses others through onAuthFailed.
 * When stub.vpn.code is set, a right password is followed by an SMS step (onAuthProgress) whose code
 * must equal it; stub.vpn.phone is the number that step shows. startSessionAuth accepts only the
 * token in stub.vpn.token. A full login leaves a ticket that startAutoTicket uses while the account
 * setting still names the same user. Listeners are called on the main thread. */
package com.garsadex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsadex.sdk.base.SFAuthResultListener;
import com.garsadex.sdk.base.SFAuthStatus;
import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.SFGenericNotification;
import com.garsadex.sdk.base.SFGenericNotificationListener;
import com.garsadex.sdk.base.SFLogoutListener;
import com.garsadex.sdk.base.SFLogoutType;
import com.garsadex.sdk.base.SFNotificationType;
import com.garsadex.sdk.base.SFSDKMode;
import com.garsadex.sdk.base.SFSetSpaConfigListener;
import com.garsadex.sdk.base.SFSmsMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SFUemSDK {

    static final int SMS_COUNT_DOWN = 30;

    private static final SFUemSDK INSTANCE = new SFUemSDK();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private SFAuthResultListener authResultListener;
    private SFGenericNotificationListener notificationListener;
    private final List<SFLogoutListener> logoutListeners = new CopyOnWriteArrayList<>();
    private volatile SFAuthStatus authStatus = SFAuthStatus.AuthStatusNone;
    /** Step the gateway waits for after a right password, or null. */
    volatile SFAuthType pendingAuth;
    private String pendingUrl;
    private String pendingUser;
    /** User whose full login left a ticket, or null. */
    private volatile String ticketUser;

    public static SFUemSDK getInstance() {
        return INSTANCE;
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    public void initSDK(Context context, SFSDKMode mode, int options, Map<String, String> extras) {
        // Nothing to set up: the stand-in gateway lives in this process.
    }

    public String getSdkVersion() {
        // A fixed text here, not a version number as the real SDK reports.
        return "stand-in";
    }

    public SFAuthStatus getAuthStatus() {
        return authStatus;
    }

    public void setAuthResultListener(SFAuthResultListener listener) {
        authResultListener = listener;
    }

    public void setGenericNotificationListener(SFGenericNotificationListener listener) {
        notificationListener = listener;
    }

    public void registerLogoutListener(SFLogoutListener listener) {
        logoutListeners.add(listener);
    }

    public void clearLogoutListeners() {
        logoutListeners.clear();
    }

    public void startPasswordAuth(final String url, final String user, final String password) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!isGatewayUrl(url)) {
                    authFailed(1, "VPN服务器地址错误");
                    return;
                }
                String expectedUser = System.getProperty("stub.vpn.user");
                String expectedPassword = System.getProperty("stub.vpn.password");
                if (expectedUser == null || expectedPassword == null
                        || !expectedUser.equals(user) || !expectedPassword.equals(password)) {
                    authFailed(2, "用户名或密码错误");
                    return;
                }
                String code = System.getProperty("stub.vpn.code");
                if (code == null || code.isEmpty()) {
                    authSucceeded(url, user);
                    return;
                }
                authStatus = SFAuthStatus.AuthStatusPrimaryAuthOK;
                pendingAuth = SFAuthType.AUTH_TYPE_SMS;
                pendingUrl = url;
                pendingUser = user;
                if (authResultListener != null) {
                    authResultListener.onAuthProgress(SFAuthType.AUTH_TYPE_SMS, smsMessage());
                }
            }
        });
    }

    public void doSecondaryAuth(final SFAuthType type, final Map<String, String> params) {
        post(new Runnable() {
            @Override
            public void run() {
                if (pendingAuth == null || pendingAuth != type) {
                    authFailed(4, "当前没有待完成的认证: " + type);
                    return;
                }
                String code = System.getProperty("stub.vpn.code");
                if (code != null && code.equals(params.get("svpn_inputsms"))) {
                    authSucceeded(pendingUrl, pendingUser);
                } else {
                    authFailed(3, "短信验证码错误");
                }
            }
        });
    }

    public void startSessionAuth(final String url, final String token) {
        post(new Runnable() {
            @Override
            public void run() {
                String expected = System.getProperty("stub.vpn.token");
                if (!isGatewayUrl(url)) {
                    authFailed(1, "VPN服务器地址错误");
                } else if (expected == null || expected.isEmpty() || !expected.equals(token)) {
                    authFailed(5, "会话凭证无效");
                } else {
                    authSucceeded(url, null);
                }
            }
        });
    }

    /** Starts a ticket login and returns true when a ticket is held; false means none is. */
    public boolean startAutoTicket() {
        final String user = ticketUser;
        if (user == null) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                SFNotificationType type;
                if (user.equals(System.getProperty("stub.vpn.user"))) {
                    authStatus = SFAuthStatus.AuthStatusAuthOk;
                    type = SFNotificationType.SFNotificaitonTypeTicketAuthSuccess;
                } else {
                    ticketUser = null;
                    authStatus = SFAuthStatus.AuthStatusNone;
                    type = SFNotificationType.SFNotificaitonTypeTicketAuthFailed;
                }
                if (notificationListener != null) {
                    notificationListener.onNotify(new SFGenericNotification(type));
                }
            }
        });
        return true;
    }

    public void logout() {
        authStatus = SFAuthStatus.AuthStatusNone;
        pendingAuth = null;
        ticketUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                for (SFLogoutListener listener : logoutListeners) {
                    listener.onLogout(SFLogoutType.LOGOUT_TYPE_USER_ACTIVE, new SFBaseMessage(0, "", null));
                }
            }
        });
    }

    /** Checks the SPA config {"loginAddress", "spaSecret"}: both must be given. */
    public static void setSpaConfig(final String config, final SFSetSpaConfigListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                SFBaseMessage result;
                try {
                    JSONObject json = new JSONObject(config);
                    if (json.optString("loginAddress").isEmpty() || json.optString("spaSecret").isEmpty()) {
                        result = new SFBaseMessage(6, "安全码配置不完整", null);
                    } else {
                        result = new SFBaseMessage(0, "", null);
                    }
                } catch (JSONException | NullPointerException e) {
                    result = new SFBaseMessage(6, "安全码配置格式错误", null);
                }
                if (listener != null) {
                    listener.onSetSpaConfig(config, result);
                }
            }
        });
    }

    static SFSmsMessage smsMessage() {
        return new SFSmsMessage(0, "", System.getProperty("stub.vpn.phone", ""), SMS_COUNT_DOWN, true);
    }

    private static boolean isGatewayUrl(String url) {
        try {
            URI uri = new URI(url);
            return uri.getHost() != null && ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme()));
        } catch (Exception e) {
            return false;
        }
    }

    private void authSucceeded(String url, String user) {
        authStatus = SFAuthStatus.AuthStatusAuthOk;
        pendingAuth = null;
        ticketUser = user;
        if (authResultListener != null) {
            authResultListener.onAuthSuccess(new SFBaseMessage(0, "", url));
        }
    }

    private void authFailed(long code, String message) {
        authStatus = SFAuthStatus.AuthStatusNone;
        pendingAuth = null;
        if (authResultListener != null) {
            authResultListener.onAuthFailed(new SFBaseMessage(code, message, null));
        }
    }
}
