/* Stand-in for Google Places (com.google.android.libraries.places), which no registry serves:
 * finds the current place (see Places for where it comes from). */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {
    Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request);
}
