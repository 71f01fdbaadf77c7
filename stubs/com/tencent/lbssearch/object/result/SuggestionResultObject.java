/* Stand-in for the Tencent map search SDK (com.tencent.lbssearch), which no registry serves:
 * the places suggested for a keyword. */
package com.tencent.lbssearch.object.result;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResultObject {
    public List<SuggestionData> data = new ArrayList<>();

    public static class SuggestionData {
        public String title;
        public String address;
        public LatLng latLng;
        /** Metres from the request's location (0 when it gave none). */
        public float _distance;
    }
}
