/* Stand-in for Huawei HMS push (com.huawei.hms.push), which no registry serves: records whether the
 * push token may be set up automatically (in the "hms_push_stub" SharedPreferences). It delivers
 * no messages. */
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {

    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public void setAutoInitEnabled(boolean enabled) {
        context.getSharedPreferences("hms_push_stub", Context.MODE_PRIVATE).edit().putBoolean("autoInit", enabled).apply();
    }
}
