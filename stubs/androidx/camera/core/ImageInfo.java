/* Stand-in for CameraX (androidx.camera.core), which no registry serves: a frame's metadata. */
package androidx.camera.core;

public interface ImageInfo {
    long getTimestamp();

    int getRotationDegrees();
}
