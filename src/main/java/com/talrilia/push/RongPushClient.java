package com.talrilia.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.talrilia.common.RLog;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Which vendor push channels the IM kit uses on this device, and the notification events it
 * records. The choices are kept in the "RongPushClient" preferences.
 */
public class RongPushClient {

    private static final String TAG = "RongPushClient";
    private static final String PREFS = "RongPushClient";

    /**
     * Uses Xiaomi push with this app id and key; on a Xiaomi device it registers with the Xiaomi
     * push service at once.
     */
    public static void registerMiPush(Context context, String appId, String appKey) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            RLog.w(TAG, "registerMiPush without app id or key");
            return;
        }
        prefs(context).edit().putBoolean("mi_push", true).commit();
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        if (brand.contains("xiaomi") || brand.contains("redmi")) {
            MiPushClient.registerPush(context, appId, appKey);
        }
    }

    /** Uses Huawei push (registered by the app's Huawei receiver on Huawei devices). */
    public static void registerHWPush(Context context) {
        prefs(context).edit().putBoolean("hw_push", true).commit();
    }

    /** Records that a notification carrying pushData was opened. */
    public static void recordNotificationEvent(String pushData) {
        RLog.i(TAG, "notification opened: " + pushData);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
