/* Stand-in for CameraX (androidx.camera.core), which no registry serves: the preview use case.
 * Each camera frame goes to the surface provider (a PreviewView's), which shows it. */
package androidx.camera.core;

import android.graphics.Bitmap;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    @Override
    public void onFrame(Bitmap frame) {
        if (surfaceProvider != null) {
            surfaceProvider.showFrame(frame);
        }
    }

    public interface SurfaceProvider {
        void showFrame(Bitmap frame);
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
