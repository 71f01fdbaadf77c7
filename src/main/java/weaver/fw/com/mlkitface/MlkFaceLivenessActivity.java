/*
 * Runs a camera-driven face liveness check and, unless in collection mode, uploads the captured
 * face images to a server for verification, then returns the outcome to the launching screen
 * through setResult. onCreate reads the launch extras, sizes the preview and builds a
 * FaceDetectUtils with an action list chosen from WeaverApplication.config. onResume binds a
 * CameraX preview and analysis, and each analysis frame goes to faceDetectUtils.verifyImage on one
 * background thread. FaceDetectUtils answers through the ActionChangeListener callbacks with
 * prompts, per-action animations and a final result code. A code of 0 runs handleResult, which
 * uploads in an EMobileTask and finishes with an Intent carrying isSuccess, counters or base64
 * image data.
 */
package weaver.fw.com.mlkitface;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Size;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.google.common.util.concurrent.ListenableFuture;
import com.zalmevel.library.mlkitface.ui.widget.MlkFaceDetectRoundView;
import com.zalmevel.library.mlkitface.utils.BrightnessUtils;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.widget.AlertDialog;
import com.yanzhenjie.loading.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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
 * Registers itself as the ActionChangeListener of faceDetectUtils, so prompts, animations and the
 * final result arrive through the interface methods below.
 */
public class MlkFaceLivenessActivity extends AppCompatActivity implements FaceDetectUtils.ActionChangeListener {
    private int lensFacing = CameraSelector.LENS_FACING_FRONT;
    private AnimationDrawable mAnimationDrawable;
    private ImageView mImageAnim;
    private RelativeLayout mRelativeAddImageView;
    private FaceDetectUtils faceDetectUtils;
    private boolean shouldClearCallBack = true;
    /**
     * Set from the launch bundle; when true, handleResult encodes the second face bitmap and
     * returns before any upload, and the result Intent carries that image as base64.
     */
    private boolean isCollectionMode = false;
    private View collection_bottom;
    private TextView complete_text;
    private TextView re_collection;
    /**
     * Written on the background task in handleResult and read later in the success callback, when
     * it is put into the result in collection mode.
     */
    public String mBmpStr;
    protected String userid = "";
    protected String captureDevicePositionBack = "";
    protected View mRootView;
    protected MlkFaceDetectRoundView mFaceDetectRoundView;
    protected TextView mTipsTopView;
    protected ImageView mSuccessView;
    private AlertDialog dialog;
    /**
     * 活体验证失败次数
     */
    private int liveFailedCount;
    /**
     * 验证失败次数
     */
    private int vertifyFailedCount;
    /**
     * Non-null once a binding has succeeded; startPreview checks it to decide whether to unbind
     * the earlier use cases before binding again.
     */
    private Camera camera;
    protected PreviewView previewView;//用于显示摄像头图像
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    /**
     * A single thread, so frames are analyzed one at a time in arrival order; it is shut down in
     * onDestroy.
     */
    private final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScreenBright();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before getBundle and the findViewById calls below, since they all
        // look up views in it.
        setContentView(R.layout.mlkactivity_face_detect);
        //get传值
        getBundle();
        mRootView = findViewById(R.id.detect_root_layout);
        collection_bottom = mRootView.findViewById(R.id.collection_bottom);
        collection_bottom.setVisibility(View.GONE);
        previewView = (PreviewView) findViewById(R.id.previewView);
        // FIT_CENTER shows the whole camera frame inside the 3:4 box sized by setPreviewViewWidth
        // instead of cropping it.
        previewView.setScaleType(PreviewView.ScaleType.FIT_CENTER);
        //动态设置CameraView宽高
        setPreviewViewWidth();
        // The exit dialog is built once, on first use, and shared with the back-key handler in
        // onKeyDown, so whichever path runs first creates it and later presses just show it again.
        mRootView.findViewById(R.id.face_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null) {
                    dialog = new AlertDialog(MlkFaceLivenessActivity.this);
                    dialog.builder();
                    dialog.setMsg(LanguageUtil.getText(MlkFaceLivenessActivity.this, "exit"));
                    dialog.setTitle(LanguageUtil.getText(MlkFaceLivenessActivity.this, "tip"));
                    dialog.setCancelable(false);
                    dialog.setNegativeButton(LanguageUtil.getText(MlkFaceLivenessActivity.this, "cancle"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialog.setPositiveButton(LanguageUtil.getText(MlkFaceLivenessActivity.this, "sure"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isSuccess", false);
                                    intent.putExtra("isCancle", true);
                                    // A confirmed exit still reports RESULT_OK; the caller tells a
                                    // cancel apart by isCancle being true alongside isSuccess
                                    // false.
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            });
                }
                dialog.show();
            }
        });
        mFaceDetectRoundView = (MlkFaceDetectRoundView) mRootView.findViewById(R.id.detect_face_round);
        // Active-live display is turned off on the round overlay; the prompts come from the
        // sendCurrentAction and errorTipsMsg callbacks.
        mFaceDetectRoundView.setIsActiveLive(false);
        mTipsTopView = (TextView) mRootView.findViewById(R.id.detect_top_tips);
        mSuccessView = (ImageView) mRootView.findViewById(R.id.detect_success_image);
        complete_text = (TextView)findViewById(R.id.complete_text);
        re_collection = (TextView)findViewById(R.id.re_collection);
        mRelativeAddImageView = (RelativeLayout) mRootView.findViewById(R.id.relative_add_image_view);
        // Kept invisible until loadActionAnima shows an action animation.
        mRelativeAddImageView.setVisibility(View.INVISIBLE);
        // Only posts the work: the animation view needs the measured height of the round view,
        // which is not known yet during onCreate.
        addImageView();
        // With face_random, four actions are shuffled so their order changes per launch; otherwise
        // one action is picked by the face_actions_android code, e.g. "3" gives [Eye]. Any other
        // value, null included, falls back to HeadRight, as does a missing config.
        List<LivenessTypeEnum> actionList = new ArrayList<>();
        if(null != WeaverApplication.config) {
            if (WeaverApplication.config.face_random) {
                actionList.add(LivenessTypeEnum.HeadLeft);
                actionList.add(LivenessTypeEnum.HeadDown);
                actionList.add(LivenessTypeEnum.HeadUp);
                actionList.add(LivenessTypeEnum.Mouth);
                Collections.shuffle(actionList);
            } else {
                if ("1".equals(WeaverApplication.config.face_actions_android)) {
                    actionList.add(LivenessTypeEnum.HeadRight);
                } else if ("2".equals(WeaverApplication.config.face_actions_android)) {
                    actionList.add(LivenessTypeEnum.Mouth);
                } else if ("3".equals(WeaverApplication.config.face_actions_android)) {
                    actionList.add(LivenessTypeEnum.Eye);
                } else if ("4".equals(WeaverApplication.config.face_actions_android)) {
                    actionList.add(LivenessTypeEnum.HeadUp);
                } else if ("5".equals(WeaverApplication.config.face_actions_android)) {
                    actionList.add(LivenessTypeEnum.HeadDown);
                } else {
                    actionList.add(LivenessTypeEnum.HeadRight);
                }
            }
        } else {
            actionList.add(LivenessTypeEnum.HeadRight);
        }
        // The action count always equals the list size: 4 in random mode, 1 otherwise.
        faceDetectUtils=new FaceDetectUtils.Builder()
                .setFaceType(2)
                .addLiveActionList(actionList)
                .setActionNum(actionList.size())
                .addActionCallBack(this)
                .build();
    }

    /**
     * Title, mode and ids come from the "bundleData" bundle, but both failure counters are read as
     * top-level Intent extras defaulting to 0. When userid or captureDevicePositionBack is
     * non-empty, vertifyFailedCount is raised here at launch, before any verification runs.
     */
    private void getBundle() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundleData");
        if (bundle != null) {
            isCollectionMode = bundle.getBoolean("isCollectionMode");
            userid = bundle.getString("userid");
            captureDevicePositionBack = bundle.getString("captureDevicePositionBack");
            String tv_titletext = bundle.getString("title");
            if (StringUtil.isNotEmpty(tv_titletext)) {
                tv_title.setText(tv_titletext);
            } else {
                tv_title.setText(getApplication().getResources().getString(R.string.mlk_face_verification));
            }
        } else {
            tv_title.setText(getApplication().getResources().getString(R.string.mlk_face_verification));
        }
        vertifyFailedCount = intent.getIntExtra("vertifyFailedCount", 0);
        liveFailedCount = intent.getIntExtra("liveFailedCount", 0);
        if (StringUtil.isNotEmpty(userid) || StringUtil.isNotEmpty(captureDevicePositionBack)) {
            vertifyFailedCount++;
        }
    }

    /**
     * 根据屏幕宽度计算预览区域宽高（宽高比 3:4）
     */
    private void setPreviewViewWidth() {
        // Worked example for a 1080 px screen: sm_width_space = 1000, minRectWidth = 540, radius =
        // 500, so detectWidth = 470 - 500 * WIDTH_SPACE_RATIO. Radius is capped at 600 once the
        // space passes 1200.
        float sm_width_space = ScreenUtils.getScreenWidth() - 80;
        float minRectWidth = sm_width_space / 2f + 40;
        float radius = (sm_width_space > 1200 ? 1200 : sm_width_space) / 2f;
        float widthSpaceRatio = FaceDetectRoundView.WIDTH_SPACE_RATIO;
        float lineWidth = 30;
        //圆宽度（分别减去两边多画笔的宽度）
        float detectWidth = radius - radius * widthSpaceRatio - lineWidth;
        float rectRight = minRectWidth + detectWidth * 2f;

        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        layoutParams.width = (int) rectRight+1;
        // Height is width * 4 / 3 in integer math, e.g. a width of 901 gives a height of 1201.
        layoutParams.height = layoutParams.width*4/3;
        previewView.setLayoutParams(layoutParams);
    }


    /**
     * Raises the current window brightness by 100 units as read from BrightnessUtils, so the face
     * is better lit by the screen.
     */
    private void setScreenBright() {
        int brightness = BrightnessUtils.getScreenBrightness(this);
        BrightnessUtils.setBrightness(this, brightness+100);
    }


    /**
     * Each resume rebinds the camera, pairing with the unbind in onPause, and resets the top tip
     * to the "face in" prompt.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(null != mFaceDetectRoundView){
            mFaceDetectRoundView.setTipTopText(getResources().getString(
                    com.baidu.idl.face.platform.ui.R.string.detect_face_in));
        }
        startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    /**
     * After faceDetectUtils is nulled, any frame still reaching the analyzer throws a
     * NullPointerException, which the analyzer catches and answers by closing the frame.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != faceDetectUtils){
            faceDetectUtils.destory();
            faceDetectUtils = null;
        }
        analysisExecutor.shutdown();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The listener runs on the main executor once the provider future completes, so binding
     * happens on the main thread. Any failure shows a toast and finishes with isSuccess false.
     */
    private void startPreview() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // Camera provider is now guaranteed to be available
                    ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                    // Set up the view finder use case to display camera preview
                    Preview preview = new Preview.Builder().build();
                    // Connect the preview use case to the previewView
                    preview.setSurfaceProvider(
                            previewView.getSurfaceProvider());

                    CameraSelector cameraSelector = new CameraSelector.Builder().
                            requireLensFacing(lensFacing).build();

                    // KEEP_ONLY_LATEST drops frames that arrive while one is still being analyzed
                    // rather than queueing them, so detection always works on a recent image.
                    ImageAnalysis imageAnalysis =
                            new ImageAnalysis.Builder()
                                    .setTargetResolution(new Size(480,640))
                                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                                    .build();
                    imageAnalysis.setAnalyzer(analysisExecutor, analyzer);

                    if(null != camera){//已绑定过相机时先释放之前的用例再重新绑定
                        cameraProviderFuture.get().unbindAll();
                    }
                    // Bound to this activity's lifecycle, so CameraX also stops the use cases when
                    // the activity is destroyed; both analysis and preview share one binding.
                    camera = cameraProvider.bindToLifecycle(MlkFaceLivenessActivity.this, cameraSelector, imageAnalysis, preview);
                } catch (Exception e) {
                    ExceptionWorkAndToast.ExceptionToast(MlkFaceLivenessActivity.this, e);
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess", false);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }


    /**
     * Blocks on the provider future, which has normally completed by then; any exception is
     * swallowed, and if startPreview never ran it does nothing.
     */
    public void stopCamera(){
        try {
            if(null != cameraProviderFuture) {
                cameraProviderFuture.get().unbindAll();
            }
        }catch (Exception e){

        }
    }


    /**
     * Only the failure path closes the frame here. With KEEP_ONLY_LATEST, CameraX delivers no new
     * frame until each ImageProxy is closed, so the normal path relies on verifyImage closing it.
     */
    protected ImageAnalysis.Analyzer analyzer = new ImageAnalysis.Analyzer() {
        @Override
        public void analyze(ImageProxy image) {
            try {
                faceDetectUtils.verifyImage(image);
            } catch (Exception e) {
                image.close();
            }
        }
    };


    @Override
    public void sendCurrentAction(LivenessTypeEnum currentActionType, String checkTips) {
        // Puts the prompt for the current action on the round overlay's top line.
        mFaceDetectRoundView.setTipTopText(checkTips);
    }

    @Override
    public void verifyActionResult(int checkFailedCode) {
        handleLiveNessResult(checkFailedCode);
    }

    /**
     * The camera is unbound first for every code so no more frames reach the detector. Code 0
     * starts the upload, and code 2 is a timeout: it increments liveFailedCount before returning
     * it, so a caller passing 1 gets 2 back.
     */
    private void handleLiveNessResult(int checkFailedCode) {
        stopCamera();
        if(checkFailedCode == 0) {//识别成功
            handleResult();
        }else if(checkFailedCode == 2){//超时
            ActivityUtil.DisplayToast(this,getApplication().getResources().getString(R.string.liveness_detection_failed_timeout));
            Intent intent = new Intent();
            intent.putExtra("liveFailedCount", ++liveFailedCount);
            intent.putExtra("isSuccess", false);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void errorTipsMsg(String s) {
        // Detector error messages go on the overlay's second line, leaving the action prompt on
        // the top line.
        mFaceDetectRoundView.setTipSecondText(s);
    }

    /**
     * Any pending stop from an earlier action is cancelled before a new one is scheduled. The
     * delay is the sum of the frame durations, e.g. 10 frames of 100 ms stop the animation after
     * 1000 ms.
     */
    @Override
    public void loadActionAnima(LivenessTypeEnum currentActionType) {
        mRelativeAddImageView.setVisibility(View.VISIBLE);
        loadAnimSource(currentActionType);
        //控制播放时长
        mRelativeAddImageView.removeCallbacks(stopAnimRunnable);
        int totalDuration = 0;
        for (int i = 0; i < mAnimationDrawable.getNumberOfFrames(); i++) {
            totalDuration = totalDuration + mAnimationDrawable.getDuration(i);
        }
        mRelativeAddImageView.postDelayed(stopAnimRunnable, totalDuration);
    }

    /**
     * Safe to call more than once: the drawable is nulled after stopping and the container is
     * hidden only while visible.
     */
    @Override
    public void stopAnim() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
            mAnimationDrawable = null;
        }
        if (mRelativeAddImageView.getVisibility() == View.VISIBLE) {
            mRelativeAddImageView.setVisibility(View.INVISIBLE);
        }
    }

    private Runnable stopAnimRunnable = new Runnable() {
        @Override
        public void run() {
            stopAnim();
        }
    };

    private void addImageView() {
        // Posted to the round view so it runs after layout, when getHeight returns the measured
        // size.
        mFaceDetectRoundView.post(new Runnable() {
            @Override
            public void run() {
                mImageAnim = new ImageView(MlkFaceLivenessActivity.this);
                RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                mParams.height = (int) Utils.dip2px(MlkFaceLivenessActivity.this, 110);
                mParams.width = (int) Utils.dip2px(MlkFaceLivenessActivity.this, 87);

                // getHeight() / 2 is integer division before widening, so a height of 801 gives
                // 400. The margin then centres the 110 dp image vertically on the point minusWidth
                // below the top.
                float space = mFaceDetectRoundView.getHeight() / 2;
                float spaceRatio = FaceDetectRoundView.HEIGHT_RATIO;
                int minusWidth = (int) (space - spaceRatio * space);
                int marginTop = minusWidth - mParams.height / 2;
                mParams.setMargins(0, marginTop, 0, 0);
                mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mImageAnim.setLayoutParams(mParams);
                mImageAnim.setScaleType(ImageView.ScaleType.FIT_XY);
                mRelativeAddImageView.addView(mImageAnim);
            }
        });

    }

    /**
     * A null action returns without touching the animation; an unmatched case keeps the existing
     * background, and the cast assumes that background is an AnimationDrawable.
     */
    private void loadAnimSource(LivenessTypeEnum currentActionType) {
        if (currentActionType == null) {
            return;
        }
        switch (currentActionType) {
            case Eye:
                mImageAnim.setBackgroundResource(R.drawable.anim_eye);
                break;
            case HeadLeft:
                mImageAnim.setBackgroundResource(R.drawable.anim_left);
                break;
            case HeadRight:
                mImageAnim.setBackgroundResource(R.drawable.anim_right);
                break;
            case HeadDown:
                mImageAnim.setBackgroundResource(R.drawable.anim_down);
                break;
            case HeadUp:
                mImageAnim.setBackgroundResource(R.drawable.anim_up);
                break;
            case Mouth:
                mImageAnim.setBackgroundResource(R.drawable.anim_mouth);
                break;
            default:
                break;
        }
        mAnimationDrawable = (AnimationDrawable) mImageAnim.getBackground();
        mAnimationDrawable.start();

    }

    /**
     * The Callable runs off the main thread under a progress message; its string result decides
     * the outcome in the callbacks below, with "" meaning success and anything else failure.
     */
    private void handleResult() {
        EMobileTask.doAsync(MlkFaceLivenessActivity.this, null, LanguageUtil.getText(this, "in_verification"), new Callable<String>() {
            @Override
            public String call() throws Exception {
                ArrayList<Bitmap> faceBitmaps = faceDetectUtils.getFaceBitmaps();
                String cropImagePath = "";
                String srcImagePath = "";
                // The first bitmap is the cropped face, saved as imageCrop.png; the second, saved
                // as imageSrcMap.png, is the source frame sent alongside it.
                Bitmap croppedImage = faceBitmaps.get(0);
                if (null == croppedImage) {//空值判断
                    ToastUtils.showShort(LanguageUtil.getText(MlkFaceLivenessActivity.this, "face_connection_error"));
                    // "empty" is non-empty, so the success callback reports this as a failure with
                    // the counter attached.
                    return "empty";
                }
                if (null != faceBitmaps && faceBitmaps.size() > 0) {
                    String bmpStr = AppFileUtils.bitmapToBase64(croppedImage);
                    cropImagePath = ActivityUtil.getPathFromBase64(MlkFaceLivenessActivity.this, bmpStr, "bdcollectionface", "imageCrop.png");
                }
                if (null != faceBitmaps && faceBitmaps.size() >= 1) {
                    Bitmap mbitmap = faceBitmaps.get(1);
                    mBmpStr = AppFileUtils.bitmapToBase64(mbitmap);
                    if (isCollectionMode) {
                        // Collection mode stops here, after mBmpStr is set, so no source file is
                        // written and nothing is uploaded.
                        return "";
                    }
                    srcImagePath = ActivityUtil.getPathFromBase64(MlkFaceLivenessActivity.this, mBmpStr, "bdcollectionface", "imageSrcMap.png");
                } else {
                    srcImagePath = cropImagePath;
                }


                String baseUrl = WeaverApplication.config.contacts.server + "/api/face/verify";
                Map<String, String> param = new HashMap<String, String>();
                // delta carries the current time in milliseconds as a decimal string.
                param.put("delta", System.currentTimeMillis() + "");
                param.put("userid", userid);
                // The source image file is passed before the cropped one, together with the form
                // parameters.
                JSONObject mjsonObject = OkHttpHelper.getInstance(MlkFaceLivenessActivity.this).verfyFace(baseUrl, new File(srcImagePath), new File(cropImagePath), param);
                String errcode = ActivityUtil.getDataFromJson(mjsonObject, "errcode");
                // Only errcode "0" counts as verified; the temporary image files are removed then,
                // and a failed delete is only logged.
                if ("0".equals(errcode)) {
                    try {//采集的截图
                        new File(cropImagePath).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {//采集的原图
                        new File(srcImagePath).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return "";

                } else {
                    // This adds to the count passed in by the caller, so the returned
                    // vertifyFailedCount covers earlier launches as well as this one, counted once.
                    if (StringUtil.isEmpty(userid) && StringUtil.isEmpty(captureDevicePositionBack)) vertifyFailedCount++;
                    // The failure text joins the server message and code, e.g. errmsg "no match"
                    // with errcode "1001" gives "no match:1001".
                    return ActivityUtil.getDataFromJson(mjsonObject, "errmsg") + ":" + errcode;
                }
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String result) {
                Intent intent = new Intent();
                // An empty result means success; any other string, including "empty", reports
                // failure and returns the updated vertifyFailedCount.
                if (StringUtil.isEmpty(result)) {
                    intent.putExtra("isSuccess", true);
                } else {
                    intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                    intent.putExtra("isSuccess", false);
                }
                // In collection mode the base64 image is returned whether or not the task reported
                // success.
                if (isCollectionMode) {
                    if (Constants.isrsa) {
                        intent.putExtra("base64", mBmpStr);
                    } else {
                        intent.putExtra("base64", mBmpStr);
                    }
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(MlkFaceLivenessActivity.this, e);
                Intent intent = new Intent();
                intent.putExtra("isSuccess", false);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }, false, true);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the same shared exit dialog as the on-screen back button; returning
        // true consumes the event so the system back does not finish the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog == null) {
                dialog = new AlertDialog(MlkFaceLivenessActivity.this);
                dialog.builder();
                dialog.setMsg(LanguageUtil.getText(this, "exit"));
                dialog.setTitle(LanguageUtil.getText(this, "tip"));
                dialog.setCancelable(false);
                dialog.setNegativeButton(LanguageUtil.getText(this, "cancle"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.setPositiveButton(LanguageUtil.getText(this, "sure"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.putExtra("isSuccess", false);
                                intent.putExtra("isCancle", true);
                                setResult(Activity.RESULT_OK, intent);
                                finish();

                            }
                        });
            }
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
