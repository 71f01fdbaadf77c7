/*
 * Shows a full-screen camera preview in a fragment and hands the first decoded code value to
 * analyzeCallback. onCreateView inflates the layout, which is the one named by the "layout_id"
 * argument if given, and adds a SurfaceView to frl_root. The camera can only open once that
 * surface exists: isShow records this, and either surfaceCreated or onResume calls initCamera.
 * initCamera opens CameraOperation and builds a CommonHandler whose callback gets HmsScan results.
 * A result, or onPause, runs pauseScan, which stops the handler and closes the camera; scanning
 * restarts only through onResume or a new surface.
 */
package weaver.fw.com.scanning;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

import java.io.IOException;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * 相机扫码识别
 *
 */
public class HwBitmapCaptureFragment extends BaseScanFragment {
    /**
     * Passed to CommonHandler in initCamera.
     */
    public static final int BITMAP_CODE = 0x14D;

    public static final int CAMERA_REQ_CODE = 0x6F;
    public static final int MULTIPROCESSOR_SYN_CODE = 0x1BC;
    public static final int MULTIPROCESSOR_ASYN_CODE = 0x22B;
    public static final int DEFINED_CODE = 0xDE;


    public static final int GENERATE_CODE = 0x29A;

    /**
     * 管理surface状态的内部类
     */
    class SurfaceCallBack implements SurfaceHolder.Callback {

        /**
         * surface被创建后，打开相机并开启预览
         *
         * @param holder surfaceholder
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // isShow guards against opening the camera twice when onResume has already done it for
            // an existing surface.
            if (!isShow) {
                isShow = true;
                initCamera();
            }
        }

        /**
         * @param holder surfaceholder
         * @param format surface格式
         * @param width  surface宽
         * @param height surface长
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        /**
         * surface销毁时，标记为未创建
         *
         * @param holder surfaceHolder
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared so the next onResume registers the callback again and waits for a new
            // surface instead of opening the camera on a dead one.
            isShow = false;
        }
    }

    private CameraOperation cameraOperation;

    /**
     * 实现surface生命周期的接口
     */
    private SurfaceHolder.Callback surfaceCallBack;

    /**
     * 承载相机预览的根布局
     */
    private FrameLayout frl_root;

    /**
     * 相机界面的view
     */
    private SurfaceView cameraPreview;

    /**
     * 判断surface是否创建
     */
    private boolean isShow;

    private CommonHandler handler;

    private SurfaceHolder surfaceHolder;

    /**
     * Time in milliseconds of the last result passed on; results within 800 ms of it are dropped.
     */
    private long lastResultTime = 0;

    /**
     * 加载布局，初始化相机预览
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        int layoutId = -1;
        Bundle bundle = getArguments();
        if (bundle != null){
            // A caller-supplied layout must contain a FrameLayout with id frl_root, since the
            // preview is added to it below.
            layoutId = bundle.getInt("layout_id", -1);
            if (layoutId != -1){
                rootView = inflater.inflate(layoutId, null);
            }
        }
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_hw_scan, null);
        }
        frl_root = rootView.findViewById(R.id.frl_root);
        //获取surface实例及初始化相关对象
        try {
            cameraOperation = new CameraOperation();
            surfaceCallBack = new SurfaceCallBack();

            cameraPreview = new SurfaceView(getContext());
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            frl_root.addView(cameraPreview, flp);
            // Must run after addView, because adjustSurface edits the FrameLayout params that
            // addView attached to the view.
            adjustSurface(cameraPreview);

            surfaceHolder = cameraPreview.getHolder();
            isShow = false;
            //添加监听
            if (WeaverApplication.config != null){
                // When isCloseAutoReset is set, the listener returns true, so the preview consumes
                // every touch and nothing beneath it sees one.
                if(WeaverApplication.config.isCloseAutoReset)
                cameraPreview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }


        } catch (Exception e) {
            // Any setup failure is rethrown unchecked, so view creation fails instead of leaving
            // half-initialised fields.
            throw new RuntimeException(e);
        }

        return rootView;
    }

    public Camera getCameraScanner(){
        return cameraOperation.getCamera();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) WeaverApplication.application.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms as feedback that a code was read.
        vibrator.vibrate(200);
    }


    @Override
    public void onResume() {
        super.onResume();
        // If the surface survived the pause, the camera can open now; otherwise opening waits for
        // surfaceCreated through the callback.
        if (isShow) {
            initCamera();
        } else {
            surfaceHolder.addCallback(surfaceCallBack);
        }
    }

    @Override
    public void onPause() {
        pauseScan();
        super.onPause();
    }

    private void pauseScan(){
        if (handler != null) {
            handler.quit();
            handler = null;
        }

        // The camera is closed on every pause, so initCamera must reopen it before scanning
        // resumes.
        cameraOperation.close();

        // The callback stays registered while the surface exists, so onResume takes the direct
        // initCamera path.
        if (!isShow) {
            surfaceHolder.removeCallback(surfaceCallBack);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 打开相机并开始扫码
     */
    private void initCamera() {
        try {
            cameraOperation.open(surfaceHolder);
            // The handler is built only once per open cycle; pauseScan nulls it, so the next
            // initCamera makes a new one.
            if (handler == null) {
                handler = new CommonHandler(getContext(), cameraOperation,
                        BITMAP_CODE, new CommonHandler.OnResultCallback() {
                    @Override
                    public void onResult(HmsScan[] obj) {
                        // Only the first entry of the array is used, and only when it has a
                        // non-empty original value.
                        if (obj != null && obj.length > 0 && obj[0] != null && !TextUtils.isEmpty(obj[0].getOriginalValue())) {
                            try {
                                String result = obj[0].getOriginalValue();
                                if (analyzeCallback != null){
                                    // Debounce: a result arriving 500 ms after the previous one is
                                    // ignored; one at 900 ms is taken.
                                    if (System.currentTimeMillis() - lastResultTime > 800){
                                        lastResultTime = System.currentTimeMillis();
                                        vibrate();
                                        // Scanning stops before the result is delivered, so the
                                        // handler sends no more results while analyzeCallback
                                        // handles this one.
                                        pauseScan();
                                        analyzeCallback.onAnalyzeSuccess(null, result);
                                    }
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A camera that fails to open is reported as a failed scan.
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
        }
    }

    public String flash(boolean isOpen){
        if (cameraOperation != null){
          return   cameraOperation.flash(isOpen);
        }
        // Returns an empty string when the camera object has not been created yet, before
        // onCreateView has run.
        return "";
    }

    /**
     * To ensure that the AR scene view is undistorted,
     * 设置扫码界面的尺寸大小
     *
     * @param ARSurfaceView view
     */
    private void adjustSurface(SurfaceView ARSurfaceView) {
        // The preview keeps a 1080:1920 aspect ratio and is scaled to cover the screen, with the
        // overflow centred by a negative margin.
        int BITMAP_WIDTH = 1080;
        int BITMAP_HEIGHT = 1920;
        FrameLayout.LayoutParams layoutParams;
        int width;
        int height;
        layoutParams = (FrameLayout.LayoutParams) ARSurfaceView.getLayoutParams();
        if (getContext().getSystemService(Context.WINDOW_SERVICE) != null) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point metrics = new Point();
            display.getRealSize(metrics);
            float widthPixels = metrics.x;
            float heightPixels = metrics.y;
            float widthRatio = 1.0f * widthPixels / BITMAP_WIDTH;
            float heightRatio = 1.0f * heightPixels / BITMAP_HEIGHT;
            // Example: on a 1080x2400 screen, widthRatio is 1.0 and heightRatio is 1.25, so the
            // else branch applies. Width becomes 1350, the margin is (1350 - 1080) / 2 = 135, and
            // leftMargin becomes -135.
            if (widthRatio > heightRatio) {
                // -1 is MATCH_PARENT, so the fixed side fills the parent while the other side is
                // scaled past the screen edge.
                width = -1;
                height = (int) (BITMAP_HEIGHT * widthRatio);
                float margin = (height - heightPixels) / 2.0f * (1.0f);
                int top = (int) -margin;
                // With equal ratios, as on a 1440x2560 screen, the offset is 0 and no margin is
                // set.
                if (top < 0) {
                    layoutParams.topMargin = top;
                }
            } else {
                width = (int) (BITMAP_WIDTH * heightRatio);
                height = -1;
                float margin = (width - widthPixels) / 2.0f * (1.0f);
                int left = (int) -margin;
                if (left < 0) {
                    layoutParams.leftMargin = left;
                }
            }
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }

}
