/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which no registry serves.
 * It reports the fix held by the system properties stub.location.lat and stub.location.lng (decimal
 * degrees), with stub.location.name (the place name; the address stands in without it; at request
 * level 4 it is also the one point of interest), stub.location.address, stub.location.province, stub.location.city,
 * stub.location.district and stub.location.citycode, to the listener on the given Looper (the main one
 * by default): once for requestSingleFreshLocation, every request interval for requestLocationUpdates
 * until removeUpdates. Without a parsable lat/lng the listener gets error 404 and no location.
 * Requests made before setUserAgreePrivacy(true) are refused (return 1) and report nothing. */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {
    private static final int ERROR_NO_FIX = 404;

    private static boolean userAgreePrivacy;
    private static TencentLocationManager instance;

    private final Map<TencentLocationListener, Delivery> deliveries = new HashMap<>();
    private String deviceId;

    private TencentLocationManager() {
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    public void setDeviceID(Context context, String deviceId) {
        this.deviceId = deviceId;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return start(request, listener, looper, true);
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        return start(request, listener, Looper.getMainLooper(), false);
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        Delivery delivery = deliveries.remove(listener);
        if (delivery != null) {
            delivery.handler.removeCallbacks(delivery);
        }
    }

    private synchronized int start(TencentLocationRequest request, TencentLocationListener listener, Looper looper, boolean single) {
        if (!userAgreePrivacy || listener == null) {
            return 1;
        }
        removeUpdates(listener);
        Delivery delivery = new Delivery(request == null ? TencentLocationRequest.create() : request, listener,
                new Handler(looper == null ? Looper.getMainLooper() : looper), single);
        deliveries.put(listener, delivery);
        delivery.handler.post(delivery);
        return 0;
    }

    private class Delivery implements Runnable {
        final TencentLocationRequest request;
        final TencentLocationListener listener;
        final Handler handler;
        final boolean single;

        Delivery(TencentLocationRequest request, TencentLocationListener listener, Handler handler, boolean single) {
            this.request = request;
            this.listener = listener;
            this.handler = handler;
            this.single = single;
        }

        @Override
        public void run() {
            synchronized (TencentLocationManager.this) {
                if (deliveries.get(listener) != this) {
                    return;
                }
                if (single) {
                    deliveries.remove(listener);
                } else {
                    handler.postDelayed(this, Math.max(1000, request.interval));
                }
            }
            TencentLocation location = currentFix(request.requestLevel);
            if (location == null) {
                listener.onLocationChanged(null, ERROR_NO_FIX, "no fix: stub.location.lat/lng not set");
            } else {
                listener.onLocationChanged(location, 0, "OK");
            }
        }
    }

    private static TencentLocation currentFix(int requestLevel) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(System.getProperty("stub.location.lat", "").trim());
            lng = Double.parseDouble(System.getProperty("stub.location.lng", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
        String address = System.getProperty("stub.location.address");
        String poiName = System.getProperty("stub.location.name");
        List<TencentPoi> pois = new ArrayList<>();
        if (requestLevel >= 4 && poiName != null) {
            pois.add(new TencentPoi(poiName, address == null ? "" : address));
        }
        return new TencentLocation(lat, lng, poiName != null ? poiName : address, address, System.getProperty("stub.location.province"),
                System.getProperty("stub.location.city"), System.getProperty("stub.location.district"),
                System.getProperty("stub.location.citycode"), pois);
    }
}
