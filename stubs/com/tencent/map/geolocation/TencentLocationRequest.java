/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which no registry serves:
 * the options of a location request. TencentLocationManager uses the interval (for repeated updates)
 * and the request level (4 adds the point of interest); the others are kept as given. */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long interval = 10000;
    int requestLevel = 1;
    private boolean allowGPS;
    private boolean allowCache;
    private boolean indoorLocationMode;
    private int locMode;
    private boolean gpsFirst;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGPS) {
        this.allowGPS = allowGPS;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }

    public TencentLocationRequest setIndoorLocationMode(boolean indoorLocationMode) {
        this.indoorLocationMode = indoorLocationMode;
        return this;
    }

    public TencentLocationRequest setLocMode(int locMode) {
        this.locMode = locMode;
        return this;
    }

    public TencentLocationRequest setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }
}
