/*
 * Runs a face check with no liveness actions: CameraX shows the front camera and sends analysis
 * frames to FaceDetectUtils, which calls back through the ActionChangeListener methods. The
 * preview is bound in onResume and unbound in onPause, and also unbound as soon as a result
 * arrives. Result 0 turns the captured bitmaps into image files and posts them with the userid to
 * the server's /api/face/verify. Every exit path returns RESULT_OK and signals success or failure
 * through the isSuccess extra; failures from the server also carry the updated vertifyFailedCount.
 * The SurfaceHolder and Camera callback methods are left empty.
 */
package weaver.fw.com.mlkitface;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.baidu.idl.face.platform.ui.utils.BrightnessUtils;
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.google.common.util.concurrent.ListenableFuture;
import com.zalmevel.library.mlkitface.ui.widget.MlkFaceDetectRoundView;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.widget.AlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.file.AppFileUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Camera frames reach FaceDetectUtils only through the CameraX analyzer; the SurfaceHolder and
 * Camera interfaces are implemented with empty bodies.
 */
public class MlkFaceVertifyNoActionActivity extends AppCompatActivity implements FaceDetectUtils.ActionChangeListener, SurfaceHolder.Callback, Camera.ErrorCallback, Camera.PreviewCallback {
    public static final String TAG = "MlkFaceVertifyNoActionActivity";


    protected View mRootView;


    protected MlkFaceDetectRoundView mFaceDetectRoundView;


    protected TextView mTipsTopView;


    protected ImageView mSuccessView;

    protected View mCloseView;

    protected String userid = "";
    protected String captureDevicePositionBack = "";
    /**
     * Starts from the caller's intent extra and is raised at most once per launch: on entry when
     * userid or captureDevicePositionBack is set, otherwise when the server rejects the face. It
     * is sent back only on a failed result.
     */
    private int vertifyFailedCount;

    private View collection_bottom;
    private TextView re_collection, complete_text;

    protected PreviewView previewView;
    private FaceDetectUtils faceDetectUtils;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private androidx.camera.core.Camera camera;
    /**
     * Read by startPreview each time it builds the camera selector, so every bind uses the front
     * lens.
     */
    private int lensFacing = CameraSelector.LENS_FACING_FRONT;
    /**
     * One executor serves every startPreview call, so analysis runs one frame at a time off the
     * main thread; it is shut down in onDestroy.
     */
    private final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();
    /**
     * Built on the first close tap and reused after that, so repeated taps show the same dialog.
     */
    private AlertDialog dialog;
    private String errmsg;

    /**
     * Forwards each analysis frame to the detector built in onCreate; the detector is cleared in
     * onDestroy.
     */
    protected ImageAnalysis.Analyzer analyzer = new ImageAnalysis.Analyzer() {
        @Override
        public void analyze(ImageProxy imageProxy) {
            faceDetectUtils.detectorImage(imageProxy);
        }
    };

    /**
     * Reads the hidden Window styleable array and calls the hidden static
     * ActivityInfo.isTranslucentOrFloating with it through reflection; any reflection failure is
     * printed and the result is false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * Sets the activity's own ActivityInfo.screenOrientation to -1, which is
     * SCREEN_ORIENTATION_UNSPECIFIED, through reflection; returns false when the field cannot be
     * reached.
     */
    public boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 26, a translucent or floating activity that requests a fixed orientation throws,
        // so in that case the orientation is cleared instead of being forced to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            fixOrientation();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setScreenBright();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.mlkactivity_face_detect);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("bundleData");
            if (bundle != null) {
                userid = bundle.getString("userid");
                captureDevicePositionBack = bundle.getString("captureDevicePositionBack");
            }
            // Example: the intent carries 2 and the bundle has userid "u1", so the count becomes 3
            // before any check runs. With neither value set it stays 2 until a server failure.
            vertifyFailedCount = intent.getIntExtra("vertifyFailedCount", 0);
            if (StringUtil.isNotEmpty(userid) || StringUtil.isNotEmpty(captureDevicePositionBack))
                vertifyFailedCount++;
        }
        mRootView = findViewById(com.zalmevel.library.mlkitface.R.id.detect_root_layout);

        collection_bottom = findViewById(com.zalmevel.library.mlkitface.R.id.collection_bottom);
        // The bottom bar stays hidden because this flow has no re-capture step.
        collection_bottom.setVisibility(View.GONE);
        previewView = findViewById(com.zalmevel.library.mlkitface.R.id.previewView);

        mRootView.findViewById(com.zalmevel.library.mlkitface.R.id.detect_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new AlertDialog(MlkFaceVertifyNoActionActivity.this);
                    dialog.builder();
                    dialog.setMsg(LanguageUtil.getText(MlkFaceVertifyNoActionActivity.this, "exit"));
                    dialog.setTitle(LanguageUtil.getText(MlkFaceVertifyNoActionActivity.this, "tip"));
                    dialog.setCancelable(false);
                    dialog.setNegativeButton(LanguageUtil.getText(MlkFaceVertifyNoActionActivity.this, "cancle"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    dialog.setPositiveButton(LanguageUtil.getText(MlkFaceVertifyNoActionActivity.this, "sure"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling is reported as a failed result with isCancle true, so the
                            // caller can tell it apart from a rejected face.
                            Intent intent = new Intent();
                            intent.putExtra("isSuccess", false);
                            intent.putExtra("isCancle", true);//是否取消了验证
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
                dialog.show();
            }
        });
        //        label添加国际化
        TextView tvTitle = mRootView.findViewById(R.id.tv_title);
        tvTitle.setText(getApplication().getResources().getString(R.string.mlk_face_verification));
        mFaceDetectRoundView = mRootView.findViewById(com.zalmevel.library.mlkitface.R.id.detect_face_round);
        // 炫光活体
        mFaceDetectRoundView.setIsActiveLive(false);
        mTipsTopView = mRootView.findViewById(com.zalmevel.library.mlkitface.R.id.detect_top_tips);
        mSuccessView = mRootView.findViewById(com.zalmevel.library.mlkitface.R.id.detect_success_image);
        // 设置预览为填充模式
        previewView.setScaleType(PreviewView.ScaleType.FILL_CENTER);
        setPreviewViewWidth();
        // Face type 1 and this activity as listener; the detector's results return through
        // verifyActionResult and errorTipsMsg.
        faceDetectUtils = new FaceDetectUtils.Builder().setFaceType(1).addActionCallBack(this).build();
    }

    /**
     *  预览框宽度
     */
    private void setPreviewViewWidth() {
        // 人脸检测区域宽度
        float wid = ScreenUtils.getScreenWidth() - 40 * 2;

        float textureWidth = wid / 2 + 40;

        if (wid > 1200) {
            wid = 1200;
        }
        float hGap = wid / 2 - FaceDetectRoundView.WIDTH_SPACE_RATIO * (wid / 2) - 30;

        ViewGroup.LayoutParams params = previewView.getLayoutParams();
        // 控制人脸预览框的宽高，宽高比为3:4
        params.width = (int) (textureWidth + hGap * 2) + 1;
        // Integer arithmetic for the 3:4 ratio, for example a width of 901 gives a height of 1201.
        params.height = params.width * 4 / 3;
        previewView.setLayoutParams(params);
    }

    private void setScreenBright() {
        int currentSystemBrightness = BrightnessUtils.getScreenBrightness(this);
        // Raises this window's brightness 100 steps above the current system value.
        BrightnessUtils.setBrightness(this, currentSystemBrightness + 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFaceDetectRoundView != null) {
            // The tip is reset on every resume because startPreview starts detection over.
            mFaceDetectRoundView.setTipTopText(getResources().getString(com.baidu.idl.face.platform.ui.R.string.detect_face_in));
        }
        startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinding here stops both preview and analysis while the activity is not in front.
        stopPreview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (faceDetectUtils != null) {
            // The detector is released first, then the executor stops taking new frames.
            faceDetectUtils.destory();
            faceDetectUtils = null;
        }
        analysisExecutor.shutdown();
    }

    protected void startPreview() {
        // A new provider future is fetched on every call. The listener runs on the main executor,
        // so binding happens on the UI thread.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

                    //创建预览视图对象
                    Preview preview = new Preview.Builder().build();
                    //连接预览服务
                    preview.setSurfaceProvider(previewView.getSurfaceProvider());

                    //创建相机选择器

                    CameraSelector cameraSelector = new CameraSelector.Builder()
                            .requireLensFacing(lensFacing)
                            .build();


                    // A 480x640 target and the keep-only-latest strategy mean frames that arrive
                    // while the analyzer is busy are dropped instead of queued.
                    ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                            .setTargetResolution(new Size(480, 640))
                            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                            .build();
                    // All starts share one single-thread executor, so analysis runs off the
                    // main thread, one frame at a time.
                    imageAnalysis.setAnalyzer(analysisExecutor, analyzer);

                    // A camera left from an earlier resume is unbound before binding again;
                    // binding the same use cases twice would otherwise conflict.
                    if (camera != null) {
                        cameraProviderFuture.get().unbindAll();
                    }

                    //使用相机CameraX的生命周期,将服务连接在生命周期拥有者实例,PreviewView view 可以控制相机的生命周期
                    camera = cameraProvider.bindToLifecycle(MlkFaceVertifyNoActionActivity.this, cameraSelector, imageAnalysis, preview);//创建相机对象
                } catch (Exception e) {
                    e.printStackTrace();
                    // Bind failures are only shown as a toast, and the screen stays open without a
                    // camera.
                    ExceptionWorkAndToast.ExceptionToast(MlkFaceVertifyNoActionActivity.this, e);
                }
            }
        }, ContextCompat.getMainExecutor(this));//内部是主线程的Handler
    }


    protected void stopPreview() {
        // get() waits for the provider if it is still loading. Before the first startPreview the
        // future is null and nothing happens, and any failure is ignored.
        try {
            if (cameraProviderFuture != null)
                cameraProviderFuture.get().unbindAll();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

    }

    @Override
    public void onError(int i, Camera camera) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * No prompts are needed because this flow asks the user for no actions; the next two callbacks
     * are empty for the same reason.
     */
    @Override
    public void sendCurrentAction(LivenessTypeEnum action, String typeStr) {
        // 提示动作
    }

    @Override
    public void loadActionAnima(LivenessTypeEnum action) {
        // 加载动画

    }

    @Override
    public void stopAnim() {
        // 停止动画
    }

    @Override
    public void verifyActionResult(int result) {
        // 动作完成回调
        handleDetector(result);
    }

    private void handleDetector(int result) {
        // The preview is stopped first so no more frames reach the detector while the result is
        // handled. Results other than 0 and 2 only stop the camera, and the screen stays open
        // until the next resume rebinds it.
        stopPreview();
        if (result == 0) {
            //人脸比对成功提示语
            mFaceDetectRoundView.setTipTopText(LanguageUtil.getText(this, "face_success", getApplication().getResources().getString(R.string.face_success)));
            complete();
            handleResult();
        } else if (result == 2) {
            //超时处理
            ActivityUtil.DisplayToast(this, getApplication().getResources().getString(R.string.liveness_detection_failed_timeout));
            Intent intent = new Intent();
            intent.putExtra("isSuccess", false);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Set by complete() from the first bitmap, then replaced in handleResult by the second bitmap
     * when one exists.
     */
    public String mBmpStr;

    private void handleResult() {
        // The callable returns "" on success, "empty" when no face bitmap exists, or
        // "errmsg:errcode" when the server rejects the face. The first callback turns that string
        // into the activity result.
        EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "in_verification"), new Callable<String>() {
            @Override
            public String call() throws Exception {
                ArrayList<Bitmap> faceBitmaps = faceDetectUtils.getFaceBitmaps();
                // An empty list throws here, before the checks below, and the exception leaves
                // call().
                Bitmap bitmap = faceBitmaps.get(0);
                if (bitmap == null) {
                    ToastUtils.showShort(LanguageUtil.getText(MlkFaceVertifyNoActionActivity.this, "face_connection_error", getApplication().getResources().getString(R.string.face_connection_error)));
                    return "empty";
                }
                // srcPath falls back to cropPath, so with one bitmap the same file is sent as both
                // images.
                String cropPath = "";
                if (faceBitmaps != null && faceBitmaps.size() > 0) {
                    String bitmapToBase64 = AppFileUtils.bitmapToBase64(bitmap);
                    cropPath = ActivityUtil.getPathFromBase64(MlkFaceVertifyNoActionActivity.this, bitmapToBase64, "bdcollectionface", "imageCrop.png");
                }
                String srcPath = cropPath;
                if (faceBitmaps != null && faceBitmaps.size() > 1) {
                    Bitmap bitmapSrc = faceBitmaps.get(1);
                    mBmpStr = AppFileUtils.bitmapToBase64(bitmapSrc);
                    srcPath = ActivityUtil.getPathFromBase64(MlkFaceVertifyNoActionActivity.this, mBmpStr, "bdcollectionface", "imageSrcMap.png");
                }

                // Sends the current time as delta together with the userid, plus the source and
                // cropped image files.
                String url = WeaverApplication.config.contacts.server + "/api/face/verify";
                Map params = new HashMap();
                params.put("delta", System.currentTimeMillis() + "");
                params.put("userid", userid);
                String murl = url;
                JSONObject resposeData = OkHttpHelper.getInstance(MlkFaceVertifyNoActionActivity.this).verfyFace(murl, new File(srcPath), new File(cropPath), params);
                String errcode = ActivityUtil.getDataFromJson(resposeData, "errcode");
                // The temporary images are deleted only on errcode "0". On failure they stay in
                // the bdcollectionface folder.
                if ("0".equals(errcode)) {
                    try {
                        new File(cropPath).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        new File(srcPath).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A try with a userid was already counted on entry.
                    if (StringUtil.isEmpty(userid) && StringUtil.isEmpty(captureDevicePositionBack))
                        vertifyFailedCount++;
                    return ActivityUtil.getDataFromJson(resposeData, "errmsg") +":"+ errcode;
                }


                return "";
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String errcode) {
                // Only an empty string counts as success. "empty" also fails and carries the
                // count, even though the count was not raised on that path.
                Intent intent = new Intent();
                if (StringUtil.isEmpty(errcode)) {
                    intent.putExtra("isSuccess", true);
                } else {
                    intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                    intent.putExtra("isSuccess", false);
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // Exceptions from the task end the activity as a failure without sending
                // vertifyFailedCount.
                ExceptionWorkAndToast.ExceptionToast(MlkFaceVertifyNoActionActivity.this, e);
                Intent intent = new Intent();
                intent.putExtra("isSuccess", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, false, true);
    }

    /**
     * Stores the first bitmap as Base64 in mBmpStr before the upload starts. A null bitmap shows a
     * toast, and any exception is printed and ignored.
     */
    private void complete() {
        try {
            ArrayList<Bitmap> faceBitmaps = faceDetectUtils.getFaceBitmaps();
            Bitmap bitmap = faceBitmaps.get(0);
            if (bitmap == null) {
                ToastUtils.showShort(LanguageUtil.getText(MlkFaceVertifyNoActionActivity.this, "face_connection_error", getApplication().getResources().getString(R.string.face_connection_error)));
                return;
            }
            mBmpStr = AppFileUtils.bitmapToBase64(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void errorTipsMsg(String errorTips) {
        // Shows the detector's message in the round view's top tip while scanning continues.
        mFaceDetectRoundView.setTipTopText(errorTips);
    }
}
