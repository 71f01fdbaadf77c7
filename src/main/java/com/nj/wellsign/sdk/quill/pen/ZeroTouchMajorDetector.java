/*
 * Treats an event as pen input when its touch major value is exactly zero.
 */
package com.nj.wellsign.sdk.quill.pen;

import android.view.MotionEvent;

public class ZeroTouchMajorDetector extends PenEventHandler {

    @Override
    public boolean isPenEvent(MotionEvent ev) {
        return ev.getTouchMajor() == 0;
    }
}
