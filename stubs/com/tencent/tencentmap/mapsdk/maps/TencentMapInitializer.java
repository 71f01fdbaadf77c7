/* Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), which no registry serves:
 * keeps the privacy consent the app gives. */
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapInitializer {
    private static boolean agreePrivacy;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }
}
