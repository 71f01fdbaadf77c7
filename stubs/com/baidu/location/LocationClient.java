/* Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves.
 * The Baidu key check stays in force and no key is ever authorised here (see LBSAuthManager), so
 * after start() every registered listener gets, on the main Looper, a result of type 505 (key check
 * failed) with no fix (coordinates Double.MIN_VALUE, no address, no points of interest): once, or
 * again each scan span (at least 1000 ms, when once-location is off) until stop(). Reads no setting.
 * Made before setAgreePrivacy(true), the client throws. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!option.onceLocation && option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
            BDLocation location = new BDLocation(BDLocation.TypeServerCheckKeyError, Double.MIN_VALUE,
                    Double.MIN_VALUE, null, new ArrayList<Poi>(), 0f);
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("LocationClient.setAgreePrivacy(true) was not called");
        }
        this.context = context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        main.removeCallbacks(deliver);
        main.post(deliver);
    }

    public void stop() {
        main.removeCallbacks(deliver);
    }
}
