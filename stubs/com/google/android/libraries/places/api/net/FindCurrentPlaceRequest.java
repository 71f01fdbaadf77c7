/* Stand-in for Google Places (com.google.android.libraries.places), which no registry serves:
 * a request for the current place with the fields it wants. */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public class FindCurrentPlaceRequest {
    private final List<Place.Field> placeFields;

    private FindCurrentPlaceRequest(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
    }

    public static FindCurrentPlaceRequest newInstance(List<Place.Field> placeFields) {
        return new FindCurrentPlaceRequest(placeFields);
    }

    public List<Place.Field> getPlaceFields() {
        return placeFields;
    }
}
