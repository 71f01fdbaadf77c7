/*
 * Builds the pushRegister query from three values: the push channel chosen for this device, the
 * token saved for that channel, and the app's package name. The channel is worked out first
 * because the key of the token depends on it. The static saveJ and getPushJ methods read and write
 * a use_jpush flag in the same preferences file.
 */
package com.zalmevel.platform.xmpp.iq;

import android.content.Context;
import android.content.SharedPreferences;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;

/**
 * 向消息服务器登记本机的推送通道与推送 token，离线消息经该通道推送。
 * 各厂商 token 由推送初始化（WeaverUtil.initAppPush）存入 pushSharePreferences，键为 "类型_push_token"。
 */
public class PushRegisterIQ extends ImQueryIQ {
    /**
     * The same preferences file holds both the per-channel tokens and the use_jpush flag.
     */
    private static final String PREFS = "pushSharePreferences";
    private static final String KEY_USE_JPUSH = "use_jpush";

    public PushRegisterIQ(Context context) {
        super("pushRegister");
        // Must come before getToken, whose preference key is built from this value.
        String clientType = getClientType();
        put("clienttype", clientType);
        // When no token was saved for the channel, getString's default is sent as is, because put
        // drops only null values.
        put("token", getToken(context, clientType));
        put("appid", context.getPackageName());
    }

    /**
     * 本机使用的推送通道：强制 JPush 时为 jpush，否则按厂商依次为 honor、huawei、xiaomi、oppo、vivo，都不是时为 jpush。
     */
    public String getClientType() {
        // A null config skips the force check rather than failing, and detection by vendor then
        // decides.
        if (WeaverApplication.config != null && WeaverApplication.config.is_app_force_Jpush) {
            return "jpush";
        }
        // The order of the checks decides the result when more than one vendor check could match;
        // honor is tested before huawei.
        if (WeaverUtil.isHonorPhone()) {
            return "honor";
        }
        if (WeaverUtil.isHuaWeiPhone()) {
            return "huawei";
        }
        if (WeaverUtil.isXiaoMiPhone()) {
            return "xiaomi";
        }
        if (WeaverUtil.isOppoPhone()) {
            return "oppo";
        }
        if (WeaverUtil.isVivoPhone()) {
            return "vivo";
        }
        return "jpush";
    }

    /**
     * 该通道已保存的推送 token，没有时为空串。
     */
    public String getToken(Context context, String clientType) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // For example, the channel xiaomi reads the key xiaomi_push_token.
        return sp.getString(clientType + "_push_token", "");
    }

    /**
     * 记录服务端是否要求使用 JPush（更新检查地址带 uesj=1 时为 true）。
     */
    public static void saveJ(boolean useJPush) {
        // commit writes synchronously, so the flag is stored once this returns; it uses the
        // application context, not a caller's.
        WeaverApplication.application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_USE_JPUSH, useJPush).commit();
    }

    /**
     * Returns false until saveJ has stored a value.
     */
    public static boolean getPushJ(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_USE_JPUSH, false);
    }
}
