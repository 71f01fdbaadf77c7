/*
 * Owns at most one camera behind a single lock. open() starts a preview on the given surface with
 * the supported size whose pixel count is nearest 1920×1080, uses continuous focus when offered,
 * and turns the display 90°. close() undoes all of this. Between those calls, requestFrame() arms
 * a callback for a single frame and flash() switches the torch. Both do nothing while the camera
 * is closed. Every method is synchronized, so callers on different threads never use the camera
 * while it is being opened or released.
 */
package weaver.fw.com.scanning;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of a scanner: opened on a preview surface, its frames handed out one at a
 * time, its torch switched.
 */
public class CameraOperation {

    private static final int WANTED_WIDTH = 1920;
    private static final int WANTED_HEIGHT = 1080;
    private Camera camera;

    public synchronized void open(SurfaceHolder holder) throws IOException {
        // A second open() while the camera is open does nothing and keeps the first surface.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() with no argument gives the first back-facing camera, or null when
            // there is none. A camera in use or a denied permission throws, and both cases surface
            // as IOException.
            camera = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("camera unavailable", e);
        }
        if (camera == null) {
            throw new IOException("no back camera");
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Compares pixel areas, not shapes. Against 2,073,600 pixels, 1920×1088 (off by
                // 15,360) beats 1280×720 (off by 1,152,000). On a tie the earlier size stays,
                // because the test is strict.
                if (best == null || Math.abs(size.width * size.height - WANTED_WIDTH * WANTED_HEIGHT)
                        < Math.abs(best.width * best.height - WANTED_WIDTH * WANTED_HEIGHT)) {
                    best = size;
                }
            }
        }
        // With no size list, the camera's default preview size is kept.
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        // Turns only the on-screen preview to portrait. The frame bytes handed to callbacks keep
        // the sensor's orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public synchronized void close() {
        if (camera == null) {
            return;
        }
        // Drops the frame callback before the preview stops and the camera is released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        // Null marks the closed state that every other method checks, and lets open() start again.
        camera = null;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    /** Asks for the next preview frame. */
    public synchronized void requestFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /**
     * Switches the torch on or off and gives the flash mode it had before ("" when the camera
     * has no torch).
     */
    public synchronized String flash(boolean open) {
        if (camera == null) {
            return "";
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return "";
        }
        // A camera that reports no flash mode is treated as off.
        String before = parameters.getFlashMode() == null ? Camera.Parameters.FLASH_MODE_OFF : parameters.getFlashMode();
        parameters.setFlashMode(open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        // Returns the previous mode, not the new one: switching the torch on from off returns
        // "off".
        return before;
    }
}
