package weaver.fw.com.util;

import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;

/**
 * The push keywords and rules of the message server (what a notification may show), fetched once
 * per login after the message connection is up and kept with their version, so the next fetch
 * asks only for newer ones.
 */
public class NotificationContentUtils {

    private static final String KEY_DATA = "push_keys_data";
    private static final String KEY_VERSION = "push_keys_version";
    private static volatile boolean fetched;

    /** A new login: the keys are fetched again on the next connection. */
    public static void resetPushKeysDatas() {
        fetched = false;
    }

    /** Fetches the keys unless this login already has them. */
    public static void getPushKeysDatas() {
        if (fetched) {
            return;
        }
        int version = WeaverApplication.mPref.getInt(KEY_VERSION, 0);
        XmppClient.getInstance().getPushKeysAndRules(version, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object messageObj) {
                try {
                    JSONObject json = new JSONObject(String.valueOf(messageObj));
                    int newVersion = json.optInt("version", version);
                    if (newVersion != version || !WeaverApplication.mPref.contains(KEY_DATA)) {
                        WeaverApplication.mPref.edit().putInt(KEY_VERSION, newVersion).putString(KEY_DATA, json.toString()).apply();
                    }
                    fetched = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String messageId, Object messageObj) {
            }
        });
    }
}
