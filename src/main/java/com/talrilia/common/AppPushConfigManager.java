package com.talrilia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;

import org.json.JSONObject;

/**
 * The vendor push settings (Xiaomi app id and key) the company server hands out. They are
 * fetched from the server's push config endpoint, signed with the app's push request id and
 * secret (manifest meta-data PUSH_CONFIG_APPID / PUSH_CONFIG_SECRET), and kept in the
 * "app_push_config" preferences; until a fetch succeeds the manifest meta-data XIAOMI_APP_ID /
 * XIAOMI_APP_KEY are used.
 */
public class AppPushConfigManager {

    private static final String PREFS = "app_push_config";

    /** The app's id and secret for signing push config requests (manifest meta-data). */
    public static String Req_Push_Appid = metaData("PUSH_CONFIG_APPID");
    public static String Req_Push_Secret = metaData("PUSH_CONFIG_SECRET");

    public static void reqAppPushConfigDatasInThread(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                reqAppPushConfigDatas(context);
            }
        }).start();
    }

    /**
     * Fetches the push settings (blocking). A failed or refused request keeps what was stored
     * before.
     */
    public static void reqAppPushConfigDatas(Context context) {
        String server = RongContext.getInstance() == null ? null : RongContext.getInstance().getCurrentServiceUrl();
        if (TextUtils.isEmpty(server)) {
            return;
        }
        if (TextUtils.isEmpty(Req_Push_Appid)) {
            Req_Push_Appid = metaData("PUSH_CONFIG_APPID");
            Req_Push_Secret = metaData("PUSH_CONFIG_SECRET");
        }
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String url = server + "/api/push/client/config?appid=" + Req_Push_Appid + "&timestamp=" + timestamp
                    + "&sign=" + StringUtil.getAuthSignCode(timestamp);
            JSONObject json = OkHttpHelper.getInstance(context).getAndGetJson(url);
            if (json == null || !"0".equals(json.optString("errcode"))) {
                return;
            }
            JSONObject data = json.optJSONObject("data") != null ? json.optJSONObject("data") : json;
            prefs(context).edit()
                    .putString("xiaomi_appid", data.optString("xiaomi_appid"))
                    .putString("xiaomi_appkey", data.optString("xiaomi_appkey"))
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Forgets the fetched settings. */
    public static void clearAppPushConfigCache(Context context) {
        prefs(context).edit().clear().commit();
    }

    public static String getXiaoMiPushAppId(Context context) {
        return valueOr(prefs(context).getString("xiaomi_appid", null), metaData("XIAOMI_APP_ID"));
    }

    public static String getXiaoMiPushAppKey(Context context) {
        return valueOr(prefs(context).getString("xiaomi_appkey", null), metaData("XIAOMI_APP_KEY"));
    }

    private static String valueOr(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The application's manifest meta-data value for key, "" when absent. */
    private static String metaData(String key) {
        Context context = RongContext.getInstance();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
