/* Stand-in for Google Places (com.google.android.libraries.places), which no registry serves.
 * Its client finds as the current place the fix held by the system properties stub.location.lat /
 * stub.location.lng (decimal degrees) and stub.location.address; the task completes on the main
 * Looper, and fails when no parsable lat/lng is set. */
package com.google.android.libraries.places.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.List;

public class Places {
    /**
     * Unlike the Places library, whose createClient throws IllegalStateException until
     * Places.initialize has been given an API key, this stub hands out a client at once, and its
     * findCurrentPlace checks no location permission.
     */
    public static PlacesClient createClient(Context context) {
        return new PlacesClient() {
            @Override
            public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
                final TaskCompletionSource<FindCurrentPlaceResponse> source = new TaskCompletionSource<>();
                final List<Place.Field> fields = request.getPlaceFields();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        double lat;
                        double lng;
                        try {
                            lat = Double.parseDouble(System.getProperty("stub.location.lat", "").trim());
                            lng = Double.parseDouble(System.getProperty("stub.location.lng", "").trim());
                        } catch (NumberFormatException e) {
                            source.setException(new Exception("no current place: stub.location.lat/lng not set"));
                            return;
                        }
                        boolean latLng = fields.contains(Place.Field.LAT_LNG);
                        source.setResult(new FindCurrentPlaceResponse(
                                fields.contains(Place.Field.ADDRESS) ? System.getProperty("stub.location.address") : null,
                                latLng ? lat : Double.NaN, latLng ? lng : Double.NaN));
                    }
                });
                return source.getTask();
            }
        };
    }
}
