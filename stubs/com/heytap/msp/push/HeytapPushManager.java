/* Stand-in for the OPPO (Heytap) push SDK (com.heytap.msp.push), which no registry serves: push is
 * supported once init has run; register hands a register id (a UUID kept in the
 * "heytap_push_stub" SharedPreferences) to the callback's onRegister on the main thread, code 0,
 * or a non-zero code and no id when the app key or secret is empty. It delivers no messages, and
 * shows no notification-permission prompt. */
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    private static Context appContext;

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isSupportPush() {
        return appContext != null;
    }

    public static void register(final Context context, final String appKey, final String appSecret,
                                final ICallBackResultService callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                    callback.onRegister(-1, null);
                    return;
                }
                SharedPreferences sp = context.getSharedPreferences("heytap_push_stub", Context.MODE_PRIVATE);
                String registerId = sp.getString("registerId", null);
                if (registerId == null) {
                    registerId = UUID.randomUUID().toString();
                    sp.edit().putString("registerId", registerId).apply();
                }
                callback.onRegister(0, registerId);
            }
        });
    }

    public static void requestNotificationPermission() {
        // No system prompt to show here; the app's notification settings stay as they are.
    }
}
