/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which no registry serves:
 * keeps the key and debug flag the app sets (no key is checked here: there is no location server). */
package com.tencent.map.geolocation;

public class TencentLocationManagerOptions {
    private static String key;
    private static boolean debuggable;

    public static void setExtraKey(String extraKey) {
        key = extraKey;
    }

    public static void setDebuggable(boolean debug) {
        debuggable = debug;
    }
}
