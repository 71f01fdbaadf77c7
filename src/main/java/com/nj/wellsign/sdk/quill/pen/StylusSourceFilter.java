/*
 * Same source test as StylusSourceDetector: pen input when the event's source includes every
 * SOURCE_STYLUS bit.
 */
package com.nj.wellsign.sdk.quill.pen;

import android.view.InputDevice;
import android.view.MotionEvent;

public class StylusSourceFilter extends PenEventHandler {

    @Override
    public boolean isPenEvent(MotionEvent event) {
        return (event.getSource() & InputDevice.SOURCE_STYLUS) == InputDevice.SOURCE_STYLUS;
    }
}
