/* Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which no registry serves:
 * a plain View holding a TencentMap (camera and markers in memory; nothing is fetched or rendered
 * beyond the View itself). onDestroy drops the markers and the camera listener. */
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.view.View;

public class MapView extends View {
    private final TencentMapOptions options;
    private TencentMap map;

    public MapView(Context context, TencentMapOptions options) {
        super(context);
        this.options = options;
    }

    public TencentMap getMap() {
        if (map == null) {
            map = new TencentMap(this);
        }
        return map;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (map != null) {
            map.clear();
        }
    }
}
