/*
 * Shows a camera preview in a SurfaceView added to the layout's frl_root and reads codes through a
 * CommonHandler built on the shared CameraOperation. The camera runs only while the preview
 * surface exists and the fragment is resumed. onResume and surfaceCreated each check the other
 * condition before calling start, and onPause and surfaceDestroyed both call stop. A found code
 * stops the handler and closes the camera before the analyze callback receives its text.
 */
package weaver.fw.com.scanning;

import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.IOException;

import cn.simonlee.xcodescanner.core.CameraScanner;
import cn.simonlee.xcodescanner.core.OldCameraScanner;
import weaver.fw.com.weaverlibrary.R;

/**
 * The scanner of the zbar style: the camera preview fills the layout's frl_root, frames are read
 * until a code is found, which goes to the analyze callback once.
 */
public class ZbarCaptureFragment extends BaseScanFragment implements SurfaceHolder.Callback {

    /**
     * Owns the camera for all three users here: start and stop open and close it, the handler
     * reads frames from it, and cameraScanner switches its torch.
     */
    private final CameraOperation cameraOperation = new CameraOperation();
    private CommonHandler handler;
    private SurfaceView preview;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed, so onResume does not try to open the
     * camera on a holder that has no surface yet.
     */
    private boolean surfaceReady;
    /**
     * Exposes the camera and its torch to the scanning screen by forwarding every call to
     * cameraOperation.
     */
    private final OldCameraScanner cameraScanner = new OldCameraScanner() {
        @Override
        public Camera getCamera() {
            return cameraOperation.getCamera();
        }

        @Override
        public void openFlash() {
            cameraOperation.flash(true);
        }

        @Override
        public void closeFlash() {
            cameraOperation.flash(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments, or a LAYOUT_ID of 0, fragment_zbar_capture is used. A replacement
        // layout must contain frl_root, or host is null and addView throws.
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(CodeUtils.LAYOUT_ID);
        View root = inflater.inflate(layoutId != 0 ? layoutId : R.layout.fragment_zbar_capture, container, false);
        FrameLayout host = root.findViewById(R.id.frl_root);
        preview = new SurfaceView(getContext());
        host.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Registering this fragment lets the surface's lifecycle drive start and stop.
        preview.getHolder().addCallback(this);
        return root;
    }

    /** The torch and zoom control of the camera that this fragment reads from. */
    public CameraScanner getCameraScanner() {
        return cameraScanner;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the surface is not ready yet, surfaceCreated starts the camera once it is.
        if (surfaceReady) {
            start(preview.getHolder());
        }
    }

    @Override
    public void onPause() {
        // Releases the camera before the fragment leaves the foreground.
        stop();
        super.onPause();
    }

    private void start(SurfaceHolder holder) {
        try {
            cameraOperation.open(holder);
        } catch (IOException e) {
            e.printStackTrace();
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
            return;
        }
        // stop sets handler to null, so every start after a stop builds a fresh handler on the
        // reopened camera.
        if (handler == null) {
            handler = new CommonHandler(getContext(), cameraOperation, 0, new CommonHandler.OnResultCallback() {
                @Override
                public void onResult(HmsScan[] result) {
                    // Results with an empty text are ignored. stop runs before the callback so no
                    // further result from this run is delivered.
                    if (result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue()) && analyzeCallback != null) {
                        stop();
                        analyzeCallback.onAnalyzeSuccess(null, result[0].getOriginalValue());
                    }
                }
            });
        }
    }

    private void stop() {
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        cameraOperation.close();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // The surface can appear before the fragment is resumed. In that case onResume starts the
        // camera instead.
        if (isResumed()) {
            start(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Once the preview target is gone, the camera and handler are released.
        stop();
    }
}
