/* Stand-in for the JPush SDK (cn.jpush.android.api), which no registry serves: init, once the user
 * has consented through JCollectionAuth.setAuth, creates the registration id (a UUID kept in the
 * "jpush_stub" SharedPreferences); without consent it starts nothing. It delivers no messages. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;

import java.util.UUID;

public class JPushInterface {

    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (!JCollectionAuth.getAuth(context)) {
            Log.w("JPush", "init skipped: no data-collection consent");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE);
        String registrationId = sp.getString("registrationId", null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
            sp.edit().putString("registrationId", registrationId).apply();
        }
        if (debug) {
            Log.d("JPush", "registration id " + registrationId);
        }
    }
}
