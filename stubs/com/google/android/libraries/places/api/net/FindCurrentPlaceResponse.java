/* Stand-in for Google Places (com.google.android.libraries.places), which no registry serves:
 * the current place found: the requested fields only (null / NaN for the others). */
package com.google.android.libraries.places.api.net;

public class FindCurrentPlaceResponse {
    private final String address;
    private final double latitude;
    private final double longitude;

    public FindCurrentPlaceResponse(String address, double latitude, double longitude) {
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
