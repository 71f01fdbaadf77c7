/* Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves:
 * one result of LocationClient: its type (the Type* codes), coordinates, address, nearby points of
 * interest and accuracy radius. A result without a fix has coordinates Double.MIN_VALUE. */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeServerError = 167;
    static final int TypeServerCheckKeyError = 505;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final List<Poi> poiList;
    private final float radius;

    BDLocation(int locType, double latitude, double longitude, String addrStr, List<Poi> poiList, float radius) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.poiList = poiList;
        this.radius = radius;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public float getRadius() {
        return radius;
    }
}
