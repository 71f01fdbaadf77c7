/* Stand-in for ML Kit face detection (com.google.mlkit, served only from Google's repository): a detected face
 * with its box, head angles, eye openness and the nose and mouth points. */
package com.google.mlkit.vision.face;

import android.graphics.PointF;
import android.graphics.Rect;

public class Face {

    private final Rect box;
    private final float eulerX;
    private final float eulerY;
    private final float leftEyeOpen;
    private final float rightEyeOpen;
    private final FaceLandmark noseBase;
    private final FaceLandmark mouthBottom;

    Face(Rect box, float eulerX, float eulerY, float leftEyeOpen, float rightEyeOpen, float mouthGap) {
        this.box = box;
        this.eulerX = eulerX;
        this.eulerY = eulerY;
        this.leftEyeOpen = leftEyeOpen;
        this.rightEyeOpen = rightEyeOpen;
        PointF nose = new PointF(box.exactCenterX(), box.exactCenterY());
        noseBase = new FaceLandmark(nose);
        mouthBottom = new FaceLandmark(new PointF(nose.x, nose.y + mouthGap * box.height()));
    }

    public Rect getBoundingBox() {
        return box;
    }

    public float getHeadEulerAngleX() {
        return eulerX;
    }

    public float getHeadEulerAngleY() {
        return eulerY;
    }

    /**
     * Never null here, whatever classification mode the detector was built with, whereas ML Kit
     * gives null when classification was not enabled.
     */
    public Float getLeftEyeOpenProbability() {
        return leftEyeOpen;
    }

    public Float getRightEyeOpenProbability() {
        return rightEyeOpen;
    }

    public FaceLandmark getLandmark(int type) {
        if (type == FaceLandmark.NOSE_BASE) {
            return noseBase;
        }
        return type == FaceLandmark.MOUTH_BOTTOM ? mouthBottom : null;
    }
}
