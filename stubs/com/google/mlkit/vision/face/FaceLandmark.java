/* Stand-in for ML Kit face detection (com.google.mlkit, served only from Google's repository): a point of a
 * detected face. */
package com.google.mlkit.vision.face;

import android.graphics.PointF;

public class FaceLandmark {

    public static final int MOUTH_BOTTOM = 0;
    public static final int NOSE_BASE = 6;

    private final PointF position;

    FaceLandmark(PointF position) {
        this.position = position;
    }

    public PointF getPosition() {
        return position;
    }
}
