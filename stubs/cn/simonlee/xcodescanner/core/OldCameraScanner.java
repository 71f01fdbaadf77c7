/* Stand-in for XCodeScanner (cn.simonlee.xcodescanner), which no registry serves. It opens no
 * camera of its own, so getCamera gives null (nothing to zoom) and openFlash and closeFlash change
 * nothing; the scanner fragment overrides them with the camera that it reads from. */
package cn.simonlee.xcodescanner.core;

import android.hardware.Camera;

public class OldCameraScanner implements CameraScanner {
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
