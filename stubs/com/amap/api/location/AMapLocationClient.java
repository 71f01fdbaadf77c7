/* Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves. Only the
 * static members the app calls so far: the API key is kept as given (no key is checked here), and the
 * device id is the device's Settings.Secure.ANDROID_ID. */
package com.amap.api.location;

import android.content.Context;
import android.provider.Settings;

public class AMapLocationClient {
    private static String apiKey;

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
