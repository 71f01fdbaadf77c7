/* Stand-in for Google Places (com.google.android.libraries.places), which no registry serves:
 * the place fields a request can ask for. */
package com.google.android.libraries.places.api.model;

public class Place {
    public enum Field { ADDRESS, LAT_LNG }
}
