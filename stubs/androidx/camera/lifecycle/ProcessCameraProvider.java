/* Stand-in for CameraX's ProcessCameraProvider (androidx.camera.lifecycle), which no registry
 * serves. The stand-in camera's picture is the image file named by the system property
 * stub.camera.image (read again when the file changes); while the lifecycle owner is started it
 * hands that image, ten frames a second on the main thread, to every bound use case. With no
 * property or no readable image there are no frames. */
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks no camera: the camera selector argument is ignored here, while CameraX uses it to choose
 * which lens to bind. The same decoded Bitmap is handed to every bound use case on each tick and
 * is reused until the image file's path or modification time changes.
 */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private static final long FRAME_MS = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<UseCase> useCases = new ArrayList<>();
    private LifecycleOwner owner;
    private String framePath;
    private long frameStamp;
    private Bitmap frame;

    private final LifecycleEventObserver observer = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                startFrames();
            } else if (event == Lifecycle.Event.ON_STOP) {
                handler.removeCallbacks(tick);
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                unbindAll();
            }
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Bitmap current = readFrame();
            if (current != null) {
                for (UseCase useCase : new ArrayList<>(useCases)) {
                    useCase.onFrame(current);
                }
            }
            handler.postDelayed(this, FRAME_MS);
        }
    };

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... cases) {
        if (owner != lifecycleOwner) {
            unbindAll();
            owner = lifecycleOwner;
        }
        useCases.addAll(Arrays.asList(cases));
        owner.getLifecycle().addObserver(observer);
        if (owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            startFrames();
        }
        return new Camera() {
        };
    }

    public void unbindAll() {
        if (owner != null) {
            owner.getLifecycle().removeObserver(observer);
            owner = null;
        }
        handler.removeCallbacks(tick);
        useCases.clear();
    }

    private void startFrames() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    private Bitmap readFrame() {
        String path = System.getProperty("stub.camera.image");
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        if (!path.equals(framePath) || file.lastModified() != frameStamp) {
            framePath = path;
            frameStamp = file.lastModified();
            frame = BitmapFactory.decodeFile(path);
        }
        return frame;
    }
}
