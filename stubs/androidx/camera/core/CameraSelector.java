/* Stand-in for CameraX (androidx.camera.core), which no registry serves: the lens choice. The
 * stand-in camera (see ProcessCameraProvider) serves every lens with the same image. */
package androidx.camera.core;

public final class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;

    private CameraSelector() {
    }

    public static final class Builder {
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
