/* Stand-in for CameraX (androidx.camera.core), which no registry serves: the camera that
 * ProcessCameraProvider.bindToLifecycle returns. */
package androidx.camera.core;

public interface Camera {
}
