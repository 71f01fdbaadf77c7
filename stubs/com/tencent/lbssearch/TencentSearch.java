/* Stand-in for the Tencent map search SDK (com.tencent.lbssearch), which no registry serves.
 * There is no place database here: the one place known is the fix held by the system properties
 * stub.location.lat / stub.location.lng (decimal degrees), with stub.location.address and
 * stub.location.city. A suggestion or search for a keyword finds one place titled by the keyword at
 * that fix, on page 1 only; a suggestion with regionFix(true) finds it only when its region equals
 * stub.location.city, and a search in a Nearby circle without autoExtend only when the fix lies in the
 * circle. Without a fix (or outside those limits) the result has no data. Results go to the listener
 * on the main Looper with status 200; the key is kept as given (no key is checked). */
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class TencentSearch {
    private final Context context;
    private final String key;
    private final String secretKey;
    private final Handler main = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context, String key, String secretKey) {
        this.context = context;
        this.key = key;
        this.secretKey = secretKey;
    }

    public void suggestion(SuggestionParam param, HttpResponseListener listener) {
        SuggestionResultObject result = new SuggestionResultObject();
        LatLng fix = fix();
        boolean inRegion = !param.regionFix || (param.region != null
                && param.region.equals(System.getProperty("stub.location.city")));
        if (fix != null && param.pageIndex <= 1 && param.pageSize > 0 && inRegion) {
            SuggestionResultObject.SuggestionData place = new SuggestionResultObject.SuggestionData();
            place.title = param.keyword;
            place.address = System.getProperty("stub.location.address");
            place.latLng = fix;
            place._distance = param.location == null ? 0 : distance(param.location, fix);
            result.data.add(place);
        }
        deliver(listener, result);
    }

    public void search(SearchParam param, HttpResponseListener listener) {
        SearchResultObject result = new SearchResultObject();
        LatLng fix = fix();
        SearchParam.Nearby nearby = param.boundary;
        if (fix != null && param.keyword != null && param.pageIndex <= 1 && param.pageSize > 0
                && (nearby == null || nearby.autoExtend || nearby.center == null
                || distance(nearby.center, fix) <= nearby.radius)) {
            SearchResultObject.SearchResultData place = new SearchResultObject.SearchResultData();
            place.title = param.keyword;
            place.address = System.getProperty("stub.location.address");
            place.latLng = fix;
            result.data.add(place);
        }
        deliver(listener, result);
    }

    private void deliver(final HttpResponseListener listener, final Object result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(200, result);
            }
        });
    }

    private static LatLng fix() {
        try {
            return new LatLng(Double.parseDouble(System.getProperty("stub.location.lat", "").trim()),
                    Double.parseDouble(System.getProperty("stub.location.lng", "").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static float distance(LatLng from, LatLng to) {
        float[] metres = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, metres);
        return metres[0];
    }
}
