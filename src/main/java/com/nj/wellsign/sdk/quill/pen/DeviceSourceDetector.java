/*
 * Treats an event as pen input when its device's source flags include every bit of 0x103.
 */
package com.nj.wellsign.sdk.quill.pen;

import android.view.InputDevice;
import android.view.MotionEvent;

public class DeviceSourceDetector extends PenEventHandler {

    // 0x103 = 259
    @Override
    public boolean isPenEvent(MotionEvent event) {
        InputDevice device = event.getDevice();
        return (device.getSources() & 0x103) == 0x103;
    }
}
