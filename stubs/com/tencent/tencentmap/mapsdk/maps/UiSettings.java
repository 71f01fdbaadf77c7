/* Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which no registry serves:
 * the map's on-screen controls, kept as the app sets them. */
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean myLocationButtonEnabled;
    private int logoPosition;
    private int[] logoMargins;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setLogoPosition(int position, int[] margins) {
        logoPosition = position;
        logoMargins = margins;
    }
}
