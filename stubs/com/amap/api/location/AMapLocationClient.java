/* Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves. The API key is
 * kept as given (no key is checked here), and the device id is the device's Settings.Secure.ANDROID_ID.
 * A client reports the fix held by the system properties stub.location.lat and stub.location.lng
 * (decimal degrees) with stub.location.address, .name (the point of interest), .province, .city,
 * .district, .citycode, .street and .streetnum (these two "" when unset), on the main looper: once,
 * or every interval until stopped. Without a fix it reports error code 12. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class AMapLocationClient {
    private static String apiKey;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.post(this::deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver() {
        if (!started || listener == null) {
            return;
        }
        AMapLocation location = new AMapLocation("stub");
        try {
            location.setLatitude(Double.parseDouble(System.getProperty("stub.location.lat", "").trim()));
            location.setLongitude(Double.parseDouble(System.getProperty("stub.location.lng", "").trim()));
            location.address = System.getProperty("stub.location.address");
            location.street = System.getProperty("stub.location.street", "");
            location.streetNum = System.getProperty("stub.location.streetnum", "");
            location.poiName = System.getProperty("stub.location.name");
            location.province = System.getProperty("stub.location.province");
            location.city = System.getProperty("stub.location.city");
            location.district = System.getProperty("stub.location.district");
            location.cityCode = System.getProperty("stub.location.citycode");
        } catch (NumberFormatException e) {
            location.errorCode = 12;
        }
        if (option.onceLocation) {
            started = false;
        } else {
            handler.postDelayed(this::deliver, Math.max(1000, option.interval));
        }
        listener.onLocationChanged(location);
    }
}
