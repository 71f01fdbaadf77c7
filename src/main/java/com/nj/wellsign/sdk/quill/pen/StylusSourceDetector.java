/*
 * Reports pen input when the event's source includes every SOURCE_STYLUS bit, whatever other
 * source flags are set.
 */
package com.nj.wellsign.sdk.quill.pen;

import android.view.InputDevice;
import android.view.MotionEvent;

public class StylusSourceDetector extends PenEventHandler {

    @Override
    public boolean isPenEvent(MotionEvent event) {
        return (event.getSource() & InputDevice.SOURCE_STYLUS) == InputDevice.SOURCE_STYLUS;
    }
}
