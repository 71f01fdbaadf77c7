/* Stand-in for the Tencent map search SDK (com.tencent.lbssearch), which no registry serves:
 * a keyword suggestion request (keyword, region, whether results must lie in the region, the point
 * to measure distances from, and the page). */
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class SuggestionParam {
    public final String keyword;
    public final String region;
    public boolean regionFix;
    public LatLng location;
    public int pageIndex = 1;
    public int pageSize = 10;

    public SuggestionParam(String keyword, String region) {
        this.keyword = keyword;
        this.region = region;
    }

    public SuggestionParam regionFix(boolean regionFix) {
        this.regionFix = regionFix;
        return this;
    }

    public SuggestionParam location(LatLng location) {
        this.location = location;
        return this;
    }

    public SuggestionParam pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SuggestionParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
}
