/* Stand-in for lib_zxing's camera (com.uuzuche.lib_zxing), which no registry serves. The
 * stand-in camera is an image (see CaptureFragment), not an android.hardware.Camera, so
 * getCamera gives null (nothing to zoom); its torch is a state that flash switches. */
package com.uuzuche.lib_zxing.camera;

import android.hardware.Camera;

public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();
    private boolean torchOn;

    private CameraManager() {
    }

    public static CameraManager get() {
        return INSTANCE;
    }

    public Camera getCamera() {
        return null;
    }

    /** Sets the torch as asked and returns its mode before: "off" or "torch". */
    public String flash(boolean open) {
        String before = torchOn ? "torch" : "off";
        torchOn = open;
        return before;
    }
}
