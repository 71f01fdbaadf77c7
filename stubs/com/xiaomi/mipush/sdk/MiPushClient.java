/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves: registerPush
 * hands out a registration id (a UUID kept in the "mipush_stub" SharedPreferences) and reports it,
 * as the real service does, by a broadcast to the app's PushMessageReceiver (action
 * PushMessageReceiver.ACTION, package-local). It delivers no messages on its own. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, 1, "missing app id or app key", null);
        } else {
            SharedPreferences sp = context.getSharedPreferences("mipush_stub", Context.MODE_PRIVATE);
            String regId = sp.getString("regId", null);
            if (regId == null) {
                regId = UUID.randomUUID().toString();
                sp.edit().putString("regId", regId).apply();
            }
            result = new MiPushCommandMessage(COMMAND_REGISTER, 0, null, regId);
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_COMMAND);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, result);
        context.sendBroadcast(intent);
    }
}
