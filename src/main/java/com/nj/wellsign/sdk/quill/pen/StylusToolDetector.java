/*
 * Counts an event as pen input when its first pointer's tool type is stylus.
 */
package com.nj.wellsign.sdk.quill.pen;

import android.view.MotionEvent;

public class StylusToolDetector extends PenEventHandler {

    @Override
    public boolean isPenEvent(MotionEvent event) {
        return event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
    }
}
