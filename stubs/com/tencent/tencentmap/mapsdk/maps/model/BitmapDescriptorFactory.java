/* Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which no registry serves:
 * makes marker icons. */
package com.tencent.tencentmap.mapsdk.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
