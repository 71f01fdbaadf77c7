package weaver.fw.com.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.xmpp.MessageService;

import weaver.fw.com.WeaverApplication;

/**
 * Sets up Huawei push. "shouldInit" false (before the privacy dialog was agreed to) only
 * initialises it with automatic token set-up off; true turns that on, fetches the push token,
 * stores it as "huawei_push_token" in pushSharePreferences (where PushRegisterIQ reads it) and
 * registers it with the message server. Either way "isHuaWeiPushInited2" marks push as set up.
 */
public class HuaWeiPushInitBroadCastReceiver extends BroadcastReceiver {

    /** Manifest meta-data holding "appid=<Huawei app id>". */
    private static final String APP_ID_META = "com.huawei.hms.client.appid";

    @Override
    public void onReceive(Context context, Intent intent) {
        final Context app = context.getApplicationContext();
        boolean shouldInit = intent.getBooleanExtra("shouldInit", false);
        HmsMessaging.getInstance(app).setAutoInitEnabled(shouldInit);
        WeaverApplication.mPref.edit().putBoolean("isHuaWeiPushInited2", true).apply();
        if (!shouldInit) {
            return;
        }
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = HmsInstanceId.getInstance(app).getToken(getAppId(app), "HCM");
                    if (!TextUtils.isEmpty(token)) {
                        app.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE).edit()
                                .putString("huawei_push_token", token).commit();
                        MessageService.getInstance().registerHuaweiPush();
                    }
                } catch (Exception e) {
                    LogUtils.showErrorLog("HuaWeiPush", "getToken failed: " + e.getMessage());
                } finally {
                    pendingResult.finish();
                }
            }
        }).start();
    }

    private static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String value = metaData == null ? null : String.valueOf(metaData.get(APP_ID_META));
            if (value != null && value.startsWith("appid=")) {
                return value.substring("appid=".length());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
