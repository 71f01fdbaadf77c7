package com.talrilia.imkit.widget.provider;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.talrilia.imkit.RongContext;
import com.talrilia.message.VoiceMessage;

import java.io.File;

/**
 * Press-to-talk: start() records an AMR clip, stop() sends it to the open conversation as a
 * VoiceMessage (cancel() drops it). A recording stops by itself after the maximum duration.
 */
public class VoiceInputProvider extends InputProvider {

    private static final int DEFAULT_MAX_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int maxVoiceDuration = DEFAULT_MAX_SECONDS;
    private MediaRecorder recorder;
    private File recording;
    private long startTime;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    public VoiceInputProvider(RongContext context) {
        super(context);
    }

    /** The longest clip, in seconds. */
    public void setMaxVoiceDuration(int seconds) {
        maxVoiceDuration = seconds;
    }

    /** Starts recording; returns false when the microphone cannot be used. */
    public boolean start() {
        cancel();
        File dir = new File(mContext.getCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        recording = new File(dir, System.currentTimeMillis() + ".amr");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recording.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            return false;
        }
        startTime = System.currentTimeMillis();
        handler.postDelayed(timeout, maxVoiceDuration * 1000L);
        return true;
    }

    /** Ends the recording and sends it; a clip under one second is dropped. */
    public void stop() {
        if (recorder == null) {
            return;
        }
        int seconds = (int) Math.min(maxVoiceDuration, (System.currentTimeMillis() - startTime) / 1000);
        File file = recording;
        release();
        if (seconds >= 1 && file != null && file.exists()) {
            publish(VoiceMessage.obtain(Uri.fromFile(file), seconds));
        } else if (file != null) {
            file.delete();
        }
    }

    /** Ends the recording without sending it. */
    public void cancel() {
        File file = recording;
        release();
        if (file != null) {
            file.delete();
        }
    }

    private void release() {
        handler.removeCallbacks(timeout);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        recording = null;
    }
}
