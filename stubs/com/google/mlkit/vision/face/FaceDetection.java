/* Stand-in for ML Kit face detection (com.google.mlkit, served only from Google's repository). */
package com.google.mlkit.vision.face;

public class FaceDetection {

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector();
    }
}
