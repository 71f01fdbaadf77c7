/*
 * Builds single-pointer ACTION_DOWN MotionEvents with a chosen tool type, input source and
 * touchMajor, and checks isPenEvent on each PenEventHandler subclass. An event with a stylus tool,
 * a stylus source and a zero touchMajor passes every filter listed. A finger on a touchscreen with
 * touchMajor 3 passes none, and the base PenEventHandler accepts neither. The second test checks
 * that the source filters need every bit of SOURCE_STYLUS.
 */
package com.nj.wellsign.sdk.quill.pen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stylus filters decide on real MotionEvents. */
@RunWith(RobolectricTestRunner.class)
public class PenFiltersTest {

    private static MotionEvent event(int toolType, int source, float touchMajor) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[0].toolType = toolType;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].touchMajor = touchMajor;
        // The arguments after coords are metaState 0, buttonState 0, x and y precision 1, deviceId
        // 0, edgeFlags 0, then the source and flags 0.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, source, 0);
    }

    @Test
    public void stylusToolAndSourceCountAsPen_fingerDoesNot() {
        MotionEvent pen = event(MotionEvent.TOOL_TYPE_STYLUS, InputDevice.SOURCE_STYLUS, 0);
        MotionEvent finger = event(MotionEvent.TOOL_TYPE_FINGER, InputDevice.SOURCE_TOUCHSCREEN, 3f);
        // The pen event carries all three stylus traits at once, so each filter finds the trait it
        // checks.
        PenEventHandler[] filters = {new StylusToolTypeFilter(), new StylusToolDetector(),
                new StylusSourceFilter(), new StylusSourceDetector(), new ZeroTouchMajorDetector()};
        for (PenEventHandler filter : filters) {
            assertTrue(filter.getClass().getSimpleName(), filter.isPenEvent(pen));
            assertFalse(filter.getClass().getSimpleName(), filter.isPenEvent(finger));
        }
        // The base handler rejects even the full stylus event.
        assertFalse(new PenEventHandler().isPenEvent(pen));
    }

    @Test
    public void partialStylusSourceIsNotPen() {
        // SOURCE_TOUCHSCREEN shares the class bits of SOURCE_STYLUS but not all of them.
        MotionEvent touch = event(MotionEvent.TOOL_TYPE_STYLUS, InputDevice.SOURCE_TOUCHSCREEN, 0);
        // SOURCE_TOUCHSCREEN is 0x1002 and SOURCE_STYLUS is 0x4002. Their overlap is 0x1002 &
        // 0x4002 = 0x0002, which is not 0x4002, so both source checks must refuse.
        assertFalse(new StylusSourceFilter().isPenEvent(touch));
        assertFalse(new StylusSourceDetector().isPenEvent(touch));
    }
}
