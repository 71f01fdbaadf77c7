/* Stand-in for lib_zxing (com.uuzuche.lib_zxing), which no registry serves. The real library
 * measures the display here for its view finder; the stand-in scanner draws none, so there is
 * nothing to set up. */
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public final class ZXingLibrary {
    private ZXingLibrary() {
    }

    public static void initDisplayOpinion(Context context) {
    }
}
