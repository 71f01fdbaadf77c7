/* Stand-in for the vivo push SDK (com.vivo.push), which no registry serves: after initialize,
 * turnOnPush creates the registration id (a UUID kept in the "vivo_push_stub" SharedPreferences)
 * and reports state 0 on the main thread, after which getRegId returns it; before initialize it
 * reports a non-zero state. It delivers no messages. */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushClient {

    private static PushClient instance;

    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(final IPushActionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onStateChanged(1);
                    return;
                }
                SharedPreferences sp = prefs();
                if (sp.getString("regId", null) == null) {
                    sp.edit().putString("regId", UUID.randomUUID().toString()).apply();
                }
                listener.onStateChanged(0);
            }
        });
    }

    public String getRegId() {
        return prefs().getString("regId", null);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("vivo_push_stub", Context.MODE_PRIVATE);
    }
}
