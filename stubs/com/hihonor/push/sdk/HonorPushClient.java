/* Stand-in for the Honor push SDK (com.hihonor.push.sdk), which no registry serves: after init,
 * getPushToken hands a token (a UUID kept in the "honor_push_stub" SharedPreferences) to the
 * callback on the main thread; before init it reports a failure. It delivers no messages. */
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class HonorPushClient {

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private Context context;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean autoInitEnabled) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void getPushToken(final HonorPushCallback<String> callback) {
        final Context ctx = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ctx == null) {
                    callback.onFailure(-1, "HonorPushClient is not initialised");
                    return;
                }
                SharedPreferences sp = ctx.getSharedPreferences("honor_push_stub", Context.MODE_PRIVATE);
                String token = sp.getString("token", null);
                if (token == null) {
                    token = UUID.randomUUID().toString();
                    sp.edit().putString("token", token).apply();
                }
                callback.onSuccess(token);
            }
        });
    }
}
