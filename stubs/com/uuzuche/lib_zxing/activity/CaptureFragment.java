/* Stand-in for lib_zxing's scanner fragment (com.uuzuche.lib_zxing), which no registry serves.
 * Its camera's picture is the image file named by the system property stub.camera.image: while
 * the fragment is resumed it decodes that image with ZXing three times a second, on the main
 * thread, and hands the first code found to onAnalyzeSuccess; then it stops, as the real scanner
 * does after a hit. A picture without a code is scanned on, as a camera would. */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class CaptureFragment extends Fragment {
    private static final long FRAME_MS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private boolean found;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            String path = System.getProperty("stub.camera.image");
            Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
            String result = frame == null ? null : CodeUtils.decode(frame);
            if (result == null) {
                handler.postDelayed(this, FRAME_MS);
                return;
            }
            found = true;
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeSuccess(frame, result);
            }
        }
    };

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(CodeUtils.LAYOUT_ID);
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!found) {
            handler.post(scan);
        }
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(scan);
        super.onPause();
    }
}
