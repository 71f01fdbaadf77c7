/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which no registry serves:
 * one fix, as built by TencentLocationManager from its settings. */
package com.tencent.map.geolocation;

import java.util.List;

/**
 * Only the coordinates, place names, administrative areas, city code and points of interest are
 * held in this stub, while the SDK's location also reports details such as accuracy and time.
 */
public class TencentLocation {
    private final double latitude;
    private final double longitude;
    private final String name;
    private final String address;
    private final String province;
    private final String city;
    private final String district;
    private final String cityCode;
    private final List<TencentPoi> poiList;

    TencentLocation(double latitude, double longitude, String name, String address, String province,
                    String city, String district, String cityCode, List<TencentPoi> poiList) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
        this.province = province;
        this.city = city;
        this.district = district;
        this.cityCode = cityCode;
        this.poiList = poiList;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public List<TencentPoi> getPoiList() {
        return poiList;
    }
}
