/*
 * Runs a scanning loop across two threads. The handler itself lives on the main looper, and a
 * private worker thread does the decoding. Construction asks the camera for one preview frame. The
 * frame's NV21 bytes go to the worker, which turns them into a JPEG, then a bitmap, and asks the
 * scan kit for codes. Found codes are posted to the main thread for the callback, and nothing here
 * requests another frame after that. A frame with no code leads to a new frame request 200 ms
 * later. The camera must already be open, and quit() ends the loop.
 */
package weaver.fw.com.scanning;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.ByteArrayOutputStream;

/**
 * Reads codes from the camera: takes one preview frame at a time, decodes it on a worker thread
 * with the scan kit, and hands a frame's codes to the callback on the main thread; a frame
 * without a code is followed by the next one.
 */
public class CommonHandler extends Handler {

    /**
     * The delay after a frame with no code before the next frame is requested, so at most about
     * five frames a second plus decode time.
     */
    private static final long NEXT_FRAME_MS = 200;

    public interface OnResultCallback {
        void onResult(HmsScan[] result);
    }

    private final Context context;
    private final CameraOperation cameraOperation;
    private final OnResultCallback callback;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final HmsScanAnalyzerOptions options;
    /**
     * volatile because quit() writes it on one thread while the worker thread reads it in
     * decode().
     */
    private volatile boolean running = true;

    public CommonHandler(Context context, CameraOperation cameraOperation, int mode, OnResultCallback callback) {
        // The main looper makes the result callback and the frame requests run on the UI thread,
        // whichever thread builds this handler.
        super(Looper.getMainLooper());
        this.context = context;
        this.cameraOperation = cameraOperation;
        this.callback = callback;
        // Looks for every code type. Photo mode is off because the frames come from a live
        // preview.
        this.options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.ALL_SCAN_TYPE).setPhotoMode(false).create();
        decodeThread = new HandlerThread("scan-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // Starts the loop at once. If the camera is not open yet, CameraOperation ignores the
        // request and no retry follows.
        requestFrame();
    }

    private void requestFrame() {
        if (!running) {
            return;
        }
        cameraOperation.requestFrame(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera camera) {
                // The size is read as each frame arrives, because the byte layout depends on the
                // current preview size.
                final Camera.Size size = camera.getParameters().getPreviewSize();
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Decoding goes to the worker thread so JPEG work and scanning never block
                        // the thread that delivers frames.
                        decode(data, size.width, size.height);
                    }
                });
            }
        });
    }

    private void decode(byte[] nv21, int width, int height) {
        if (!running) {
            return;
        }
        HmsScan[] result = null;
        try {
            YuvImage yuv = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Compresses the whole frame at quality 90, e.g. 0,0 to 1920,1080. The JPEG step is
            // how the raw NV21 bytes become a Bitmap for decodeWithBitmap.
            yuv.compressToJpeg(new Rect(0, 0, width, height), 90, jpeg);
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
            if (bitmap != null) {
                result = ScanUtil.decodeWithBitmap(context, bitmap, options);
            }
        } catch (Exception e) {
            // A decode error counts the same as finding no code, so the loop goes on with the next
            // frame.
            e.printStackTrace();
        }
        if (result != null && result.length > 0) {
            final HmsScan[] found = result;
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, because quit() may run between this post
                    // and its run.
                    if (running) {
                        callback.onResult(found);
                    }
                }
            });
        } else {
            // Posted to this main-thread handler, so removeCallbacksAndMessages in quit() cancels
            // a pending retry.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestFrame();
                }
            }, NEXT_FRAME_MS);
        }
    }

    /** Stops reading frames and ends the worker thread. */
    public void quit() {
        running = false;
        // Removes any result or retry still queued on the main thread. After quitSafely a decode
        // already queued may still run, but it sees running is false and returns.
        removeCallbacksAndMessages(null);
        decodeThread.quitSafely();
    }
}
