/* Stand-in for XCodeScanner (cn.simonlee.xcodescanner), which no registry serves. The stand-in
 * camera is not an android.hardware.Camera, so getCamera gives null (nothing to zoom), and it
 * has no torch to light: openFlash and closeFlash change nothing. */
package cn.simonlee.xcodescanner.core;

import android.hardware.Camera;

public class OldCameraScanner implements CameraScanner {
    private static final OldCameraScanner INSTANCE = new OldCameraScanner();

    public static OldCameraScanner getInstance() {
        return INSTANCE;
    }

    public Camera getCamera() {
        return null;
    }

    @Override
    public void openFlash() {
    }

    @Override
    public void closeFlash() {
    }
}
