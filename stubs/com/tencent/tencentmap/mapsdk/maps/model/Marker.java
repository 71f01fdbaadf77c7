/* Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which no registry serves:
 * a marker kept in memory by the map: its position, title, look and whether its info window shows. */
package com.tencent.tencentmap.mapsdk.maps.model;

public class Marker {
    private LatLng position;
    private final String title;
    private final float alpha;
    private final BitmapDescriptor icon;
    private final boolean draggable;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.position = options.position;
        this.title = options.title;
        this.alpha = options.alpha;
        this.icon = options.icon;
        this.draggable = options.draggable;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
