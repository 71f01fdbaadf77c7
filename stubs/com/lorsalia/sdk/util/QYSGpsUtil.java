/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: whether
 * location (GPS or network provider) is switched on. */
package com.lorsalia.sdk.util;

import android.content.Context;
import android.location.LocationManager;

public class QYSGpsUtil {
    public static boolean isGpsOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
