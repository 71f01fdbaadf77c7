/* Stand-in for ML Kit face detection (com.google.mlkit, served only from Google's repository). No face model
 * runs here: the faces in front of the camera are described by the system property stub.face, a list of poses
 * separated by ';', one taken per processed image in turn (the last one stays): "none" for no face, or
 * "eulerX,eulerY,leftEyeOpen,rightEyeOpen,mouthGap" (head raised / turned to the user's left in degrees, eye
 * openness 0..1, nose-to-chin gap as a share of the face height). Each face is centred in the image, half its
 * width. Without the property no face is found. Results come on the main looper. */
package com.google.mlkit.vision.face;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    private int processed;
    private boolean closed;

    FaceDetector() {
    }

    public Task<List<Face>> process(InputImage image) {
        final TaskCompletionSource<List<Face>> source = new TaskCompletionSource<>();
        if (closed) {
            source.setException(new IllegalStateException("detector closed"));
            return source.getTask();
        }
        final List<Face> faces = new ArrayList<>();
        String[] poses = System.getProperty("stub.face", "none").split(";");
        String pose = poses[Math.min(processed++, poses.length - 1)].trim();
        if (!pose.equals("none")) {
            String[] v = pose.split(",");
            int size = image.getWidth() / 2;
            int left = (image.getWidth() - size) / 2;
            int top = (image.getHeight() - size) / 2;
            faces.add(new Face(new Rect(left, top, left + size, top + size), Float.parseFloat(v[0]),
                    Float.parseFloat(v[1]), Float.parseFloat(v[2]), Float.parseFloat(v[3]), Float.parseFloat(v[4])));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                source.setResult(faces);
            }
        });
        return source.getTask();
    }

    public void close() {
        closed = true;
    }
}
