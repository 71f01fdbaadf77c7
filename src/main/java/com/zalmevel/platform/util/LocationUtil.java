/*
 * Starts an AMap location client as soon as the object is built and sends each fix to the given
 * listener. It keeps running until destroyLocation stops and releases it.
 */
package com.zalmevel.platform.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/** Starts the AMap location client on creation: one fix, or fixes until destroyLocation. */
public class LocationUtil {
    private AMapLocationClient client;

    public LocationUtil(Context context, AMapLocationListener listener, boolean onceLocation) {
        // The application context keeps the client from holding on to the calling activity.
        client = new AMapLocationClient(context.getApplicationContext());
        // True gives a single fix; false keeps sending fixes until the client is stopped.
        client.setLocationOption(new AMapLocationClientOption().setOnceLocation(onceLocation));
        client.setLocationListener(listener);
        client.startLocation();
    }

    public void destroyLocation() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            // Clearing the field makes a second call do nothing.
            client = null;
        }
    }
}
