/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which no registry serves:
 * a point of interest near a fix (see TencentLocationManager for where it comes from). */
package com.tencent.map.geolocation;

public class TencentPoi {
    private final String name;
    private final String address;

    TencentPoi(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
