/* Stand-in for CameraX (androidx.camera.core), which no registry serves: a camera frame handed to
 * an ImageAnalysis analyzer. The next frame comes only after this one is closed. */
package androidx.camera.core;

import android.graphics.Bitmap;

public interface ImageProxy extends AutoCloseable {
    @Override
    void close();

    int getWidth();

    int getHeight();

    ImageInfo getImageInfo();

    /** A copy of the frame's pixels. */
    Bitmap toBitmap();
}
