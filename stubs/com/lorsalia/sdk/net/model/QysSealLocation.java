/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: a location
 * handed to the seal SDK. */
package com.lorsalia.sdk.net.model;

public class QysSealLocation {
    private final QysLocationType type;
    private final double latitude;
    private final double longitude;
    private final String address;
    private String city;
    private String cityCode;
    private String district;
    private String province;
    private float radius;

    public QysSealLocation(QysLocationType type, double latitude, double longitude, String address) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
