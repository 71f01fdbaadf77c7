/* Stand-in for the AMap map SDK (com.amap.api.maps), which no registry serves: keeps the API key the
 * app sets (no key is checked here: there is no map server). */
package com.amap.api.maps;

public class MapsInitializer {
    private static String apiKey;

    public static void setApiKey(String key) {
        apiKey = key;
    }
}
