/*
 * Same check as StylusToolDetector; only pointer index 0 is examined, so other pointers' tools are
 * ignored.
 */
package com.nj.wellsign.sdk.quill.pen;

import android.view.MotionEvent;

public class StylusToolTypeFilter extends PenEventHandler {

    @Override
    public boolean isPenEvent(MotionEvent event) {
        return event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS;
    }
}
