/* Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: one fix, an
 * android.location.Location with an error code (0 = success) and address parts. The parts are
 * package fields, filled by the client of this package that makes the fix. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String address;
    String province;
    String city;
    String cityCode;
    String district;
    String street;
    String streetNum;
    String poiName;
    String aoiName;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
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

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAoiName() {
        return aoiName;
    }
}
