/*
 * A process-wide singleton that starts device location through the AMap or Tencent helper classes,
 * chosen by a configured type, and hands the provider's own result object to a generic listener.
 * Callers chain initContext, setLocationType and setOnceLocation, then call getCurrentLocation or
 * getCurrentLocationWithLocationUtil. These settings live on the shared instance, so they persist
 * between requests and affect later callers. On each successful fix a usage count is recorded
 * through WeaverUtil.saveMapCount with a provider tag. The WithLocationUtil variant also returns
 * the created helper through a callback.
 */
package com.zalmevel.platform.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.util.WeaverUtil;

/**
 * 对定位的管理.
 */
public class LocationManager {
    /**
     * Volatile is required by the double-checked locking below, so another thread cannot see a
     * reference to a partly constructed instance.
     */
    private volatile  static LocationManager instance;
    private LocationManager(){}
    public static LocationManager getInstance(){
        if(instance == null){
            synchronized (LocationManager.class){
                if (instance == null){
                    instance = new LocationManager();
                }
            }
        }
        return instance;
    }
    private Context context ;
    /**
     * Defaults to AMap, so a caller that never sets a type gets the AMap path.
     */
    private LocationType locationType = LocationType.AMap;
    /**
     * Must be called before any location request, because each helper and the Places client are
     * built from this stored context.
     */
    public LocationManager initContext(Context context){
        this.context = context;
        return this;
    }
    /**
     * Passed unchanged to the helper constructors; defaults to true.
     */
    private boolean onceLocation = true;


    public LocationManager setLocationType(LocationType locationType) {
        this.locationType = locationType;
        return this;
    }
    public LocationManager setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
    /**
     * With GoogleMap nothing happens and the listener is never called. TXMap goes to Tencent with
     * no callback. Every other type uses the AMap overload that skips the isCanUseWeaverMap check.
     */
    public <T,V> void getCurrentLocation(LocationListener<T,V> listener){
        try {
            // Google location is not used; any other type falls back to AMap
            if (locationType != LocationType.GoogleMap){
                if (locationType == LocationType.TXMap){
                    txMapLocation(listener,null);
                }else{
                    aMapLocation(listener);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Same dispatch as getCurrentLocation, but both branches pass the callback and check
     * WeaverUtil.isCanUseWeaverMap first.
     */
    public <T,V> void getCurrentLocationWithLocationUtil(LocationListener<T,V> listener,LocationUtilCallback callback){
        try {
            // Google location is not used; any other type falls back to AMap
            if (locationType != LocationType.GoogleMap){
                if (locationType == LocationType.TXMap){
                    txMapLocation(listener,callback);
                }else{
                    aMapLocation(listener,callback);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private synchronized <T,V> void txMapLocation(final LocationListener<T,V> locationListener, LocationUtilCallback callback){
        if(locationListener == null){return;}
        try {
            // When the flag is false the method returns silently, and neither the listener nor the
            // callback is invoked.
            if(!WeaverUtil.isCanUseWeaverMap){return;}
            TXLocationUtil locationUtil = new TXLocationUtil(context, new TencentLocationListener() {
                @Override
                public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
                    // Tencent reports success with error code 0. Any other code, or a null
                    // location, becomes a failure whose message carries the code and reason, e.g.
                    // "error:1, reason:..." for code 1.
                    if(tencentLocation != null && i == 0){
                        WeaverUtil.saveMapCount(4,"tx");
                        // The cast to T is unchecked and erased, so T must be TencentLocation.
                        // Otherwise a ClassCastException appears only where the caller uses the
                        // value.
                        locationListener.onSuccess((T) tencentLocation);
                    }else{
                        try {
                            locationListener.onFail((V) new Exception("error:"+i+", reason:"+s));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStatusUpdate(String s, int i, String s1) {

                }
            } ,onceLocation);
            // Only the Tencent slot is filled, so the callback can tell which helper was created.
            if(callback!=null){
                callback.onReturn(null,locationUtil);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * This overload alone reports construction exceptions to the listener. Each fix is passed on
     * as success with no error check.
     */
    private synchronized <T,V> void aMapLocation(final LocationListener<T,V> locationListener){
        if(locationListener == null){return;}
        try {
            new LocationUtil(context, new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    WeaverUtil.saveMapCount(4,"gd");
                    locationListener.onSuccess((T) aMapLocation);
                }
            },onceLocation);
        } catch (Exception e) {
            e.printStackTrace();
            // V must accept an Exception, because the caught exception is cast to V.
            locationListener.onFail((V) e);
        }
    }
    private synchronized <T,V> void aMapLocation(final LocationListener<T,V> locationListener,LocationUtilCallback callback){
        if(locationListener == null){return;}
        try {
            // Unlike the no-callback overload, a false flag here skips location entirely.
            if(!WeaverUtil.isCanUseWeaverMap){return;}
            LocationUtil locationUtil = new LocationUtil(context, new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    WeaverUtil.saveMapCount(4,"gd");
                    locationListener.onSuccess((T) aMapLocation);
                }
            },onceLocation);
            if(callback!=null){
                callback.onReturn(locationUtil,null);
            }
        } catch (Exception e) {
            // Failures are only printed here. The listener's onFail is not called, so the caller
            // gets no result at all.
            e.printStackTrace();
        }
    }

    /**
     * google  定位
     * @param <T>
     * @param <V>
     */
    private synchronized <T,V> void googleMapLocation(final LocationListener<T,V> locationListener){
        if(locationListener == null){return;}

        // The client and field list are built before the permission check. Results carry only the
        // address and coordinates.
        PlacesClient placesClient = Places.createClient(context);
        List<Place.Field> placeFields = new ArrayList<>();
        placeFields.add(Place.Field.ADDRESS);
        placeFields.add(Place.Field.LAT_LNG);
        FindCurrentPlaceRequest request = FindCurrentPlaceRequest.newInstance(placeFields);
        // Without fine-location permission the listener fails at once with a permission-message
        // exception, and no Places request is sent.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            locationListener.onFail((V) new Exception("没有相应的权限"));
            return;
        }
        Task<FindCurrentPlaceResponse> placeResponse = placesClient.findCurrentPlace(request);
        placeResponse.addOnSuccessListener(new OnSuccessListener<FindCurrentPlaceResponse>() {
            @Override
            public void onSuccess(FindCurrentPlaceResponse response) {
                // The whole Places response is passed as T, not a single place.
                locationListener.onSuccess((T) response);
            }
        });
        placeResponse.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
               locationListener.onFail((V) e);
            }
        });
    }

    /**
     * T is the provider's success object and V the failure value. Both are filled by unchecked
     * casts, so the caller must choose types that match the selected provider.
     */
    public interface LocationListener<T, V>{
        void onSuccess(T t);
        void onFail(V v);
    }

    /**
     * Exactly one argument is non-null: the AMap helper or the Tencent helper, depending on the
     * branch taken.
     */
    public interface LocationUtilCallback{
        void onReturn(LocationUtil locationUtil, TXLocationUtil txLocationUtil);
    }

    /**
     * toString returns the short label, e.g. TXMap prints as "TX".
     */
    public enum LocationType{
        AMap("Amap"),
        TXMap("TX"),
        GoogleMap("Google");
        private String value;
        LocationType(String value){
            this.value = value;
        }
        @Override
        public String toString() {
            return value;
        }
    }
}
