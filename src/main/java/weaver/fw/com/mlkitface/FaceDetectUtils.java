package weaver.fw.com.mlkitface;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;

import androidx.camera.core.ImageProxy;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.google.mlkit.vision.face.FaceLandmark;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;

/**
 * Face checks on camera frames with the face detector: type 1 only needs a face looking at the
 * camera; type 2 (liveness) then asks for the listed actions one after the other. The result
 * goes to the listener: 0 done, 2 timed out. The face picture (the face cut out, and the whole
 * frame) is kept for getFaceBitmaps.
 */
public class FaceDetectUtils {

    /** How long a check may take. */
    private static final long TIMEOUT_MS = 30000;
    /** Frames in a row with a frontal face before type 1 is done. */
    private static final int FRONTAL_FRAMES = 3;
    private static final float TURN_DEGREES = 20f;
    private static final float NOD_DEGREES = 15f;
    private static final float FRONTAL_DEGREES = 10f;
    private static final float EYE_CLOSED = 0.3f;
    private static final float EYE_OPEN = 0.6f;
    private static final float MOUTH_OPEN_RATIO = 0.3f;

    public interface ActionChangeListener {
        /** The action now asked for, with its prompt. */
        void sendCurrentAction(LivenessTypeEnum action, String tips);

        void loadActionAnima(LivenessTypeEnum action);

        void stopAnim();

        /** 0 the check is done, 2 it timed out. */
        void verifyActionResult(int result);

        /** What is wrong with the current frame (no face, several faces). */
        void errorTipsMsg(String tips);
    }

    public static class Builder {
        private int faceType = 1;
        private final List<LivenessTypeEnum> actions = new ArrayList<>();
        private int actionNum;
        private ActionChangeListener listener;

        /** 1 a face only, 2 a face and the liveness actions. */
        public Builder setFaceType(int faceType) {
            this.faceType = faceType;
            return this;
        }

        public Builder addLiveActionList(List<LivenessTypeEnum> actions) {
            this.actions.addAll(actions);
            return this;
        }

        /** How many of the listed actions are asked for. */
        public Builder setActionNum(int actionNum) {
            this.actionNum = actionNum;
            return this;
        }

        public Builder addActionCallBack(ActionChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public FaceDetectUtils build() {
            List<LivenessTypeEnum> asked = new ArrayList<>(actions);
            if (actionNum > 0 && actionNum < asked.size()) {
                asked = asked.subList(0, actionNum);
            }
            return new FaceDetectUtils(faceType, asked, listener);
        }
    }

    private final int faceType;
    private final List<LivenessTypeEnum> actions;
    private final ActionChangeListener listener;
    private final FaceDetector detector;
    private final ArrayList<Bitmap> faceBitmaps = new ArrayList<>();
    private long startTime;
    private int actionIndex;
    private boolean actionAnnounced;
    private boolean eyeClosedSeen;
    private int frontalFrames;
    private boolean finished;

    private FaceDetectUtils(int faceType, List<LivenessTypeEnum> actions, ActionChangeListener listener) {
        this.faceType = faceType;
        this.actions = actions;
        this.listener = listener;
        this.detector = FaceDetection.getClient(new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .build());
    }

    /** A frame of the check without actions (type 1). The frame is closed when it is read. */
    public void detectorImage(ImageProxy image) {
        process(image);
    }

    /** A frame of the liveness check (type 2). The frame is closed when it is read. */
    public void verifyImage(ImageProxy image) {
        process(image);
    }

    /** The face cut out of the chosen frame, then the whole frame; empty before a face was seen. */
    public ArrayList<Bitmap> getFaceBitmaps() {
        return faceBitmaps;
    }

    public void destory() {
        finished = true;
        detector.close();
    }

    private void process(final ImageProxy image) {
        if (finished) {
            image.close();
            return;
        }
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
        if (SystemClock.elapsedRealtime() - startTime > TIMEOUT_MS) {
            image.close();
            finish(2);
            return;
        }
        final Bitmap frame = upright(image.toBitmap(), image.getImageInfo().getRotationDegrees());
        Task<List<Face>> task = detector.process(InputImage.fromBitmap(frame, 0));
        task.addOnSuccessListener(new OnSuccessListener<List<Face>>() {
            @Override
            public void onSuccess(List<Face> faces) {
                onFaces(faces, frame);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        }).addOnCompleteListener(new OnCompleteListener<List<Face>>() {
            @Override
            public void onComplete(Task<List<Face>> t) {
                image.close();
            }
        });
    }

    private void onFaces(List<Face> faces, Bitmap frame) {
        if (finished || listener == null) {
            return;
        }
        if (faces == null || faces.isEmpty()) {
            frontalFrames = 0;
            listener.errorTipsMsg(text("face_not_found", "请把脸移入框内"));
            return;
        }
        if (faces.size() > 1) {
            frontalFrames = 0;
            listener.errorTipsMsg(text("face_too_many", "请保持框内只有一张人脸"));
            return;
        }
        listener.errorTipsMsg("");
        Face face = faces.get(0);
        boolean frontal = Math.abs(face.getHeadEulerAngleY()) < FRONTAL_DEGREES && Math.abs(face.getHeadEulerAngleX()) < FRONTAL_DEGREES;
        if (frontal) {
            keepPicture(face, frame);
        }
        if (faceType != 2) {
            frontalFrames = frontal ? frontalFrames + 1 : 0;
            if (frontalFrames >= FRONTAL_FRAMES) {
                finish(0);
            }
            return;
        }
        if (actionIndex >= actions.size()) {
            if (!faceBitmaps.isEmpty()) {
                finish(0);
            }
            return;
        }
        LivenessTypeEnum action = actions.get(actionIndex);
        if (!actionAnnounced) {
            actionAnnounced = true;
            eyeClosedSeen = false;
            listener.sendCurrentAction(action, text(action.tipKey, action.defaultTip));
            listener.loadActionAnima(action);
            return;
        }
        if (isDone(action, face)) {
            listener.stopAnim();
            actionIndex++;
            actionAnnounced = false;
            if (actionIndex >= actions.size() && !faceBitmaps.isEmpty()) {
                finish(0);
            }
        }
    }

    /** Head angles: Y positive turned to the user's left, X positive raised. */
    private boolean isDone(LivenessTypeEnum action, Face face) {
        switch (action) {
            case HeadLeft:
                return face.getHeadEulerAngleY() > TURN_DEGREES;
            case HeadRight:
                return face.getHeadEulerAngleY() < -TURN_DEGREES;
            case HeadUp:
                return face.getHeadEulerAngleX() > NOD_DEGREES;
            case HeadDown:
                return face.getHeadEulerAngleX() < -NOD_DEGREES;
            case Eye: {
                Float left = face.getLeftEyeOpenProbability();
                Float right = face.getRightEyeOpenProbability();
                if (left == null || right == null) {
                    return false;
                }
                if (left < EYE_CLOSED && right < EYE_CLOSED) {
                    eyeClosedSeen = true;
                    return false;
                }
                // A blink: the eyes were closed and are open again.
                return eyeClosedSeen && left > EYE_OPEN && right > EYE_OPEN;
            }
            case Mouth: {
                FaceLandmark nose = face.getLandmark(FaceLandmark.NOSE_BASE);
                FaceLandmark mouth = face.getLandmark(FaceLandmark.MOUTH_BOTTOM);
                if (nose == null || mouth == null || face.getBoundingBox().height() == 0) {
                    return false;
                }
                PointF a = nose.getPosition();
                PointF b = mouth.getPosition();
                return (b.y - a.y) / face.getBoundingBox().height() > MOUTH_OPEN_RATIO;
            }
            default:
                return false;
        }
    }

    /** Keeps the face cut out of the frame and the frame itself (the latest frontal one). */
    private void keepPicture(Face face, Bitmap frame) {
        Rect box = new Rect(face.getBoundingBox());
        if (!box.intersect(0, 0, frame.getWidth(), frame.getHeight()) || box.width() <= 0 || box.height() <= 0) {
            return;
        }
        faceBitmaps.clear();
        faceBitmaps.add(Bitmap.createBitmap(frame, box.left, box.top, box.width(), box.height()));
        faceBitmaps.add(frame);
    }

    private void finish(int result) {
        if (finished) {
            return;
        }
        finished = true;
        if (listener != null) {
            listener.verifyActionResult(result);
        }
    }

    private static Bitmap upright(Bitmap bitmap, int rotationDegrees) {
        if (rotationDegrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static String text(String key, String defaultText) {
        return LanguageUtil.getText(WeaverApplication.application, key, defaultText);
    }
}
