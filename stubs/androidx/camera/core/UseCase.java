/* Stand-in for CameraX (androidx.camera.core), which no registry serves: what can be bound to
 * the camera. The stand-in camera hands each frame to onFrame on the main thread. */
package androidx.camera.core;

import android.graphics.Bitmap;

public abstract class UseCase {
    public abstract void onFrame(Bitmap frame);
}
