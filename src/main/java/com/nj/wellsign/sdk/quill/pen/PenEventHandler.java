/*
 * Base pen handler whose key callbacks only log the event and return false, leaving it unconsumed,
 * and whose isPenEvent rejects every event until a subclass overrides it.
 */
package com.nj.wellsign.sdk.quill.pen;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class PenEventHandler {

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("PenEvent", "onKeyDown " + keyCode + " " + event);
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e("PenEvent", "onKeyUp " + keyCode + " " + event);
        return false;
    }

    public boolean isPenEvent(MotionEvent ev) {
        return false;
    }
}
