/*
 * Hosts a QR scanning screen that reads codes in one of two ways: through one of three camera
 * scanner fragments, or from a single image picked from the gallery. The decoded text is either
 * handed back to the caller or passed to CommonRequest.ScanningRequest. The scanner style comes
 * from a stored preference, or from the h5 style extra when a result is requested; initView turns
 * it into the isZxing, isZbar and isHwScan flags that initFragment, getCameraInstance,
 * setFlashOperation and the labels branch on. Camera results arrive in analyzeCallback, while
 * gallery results come back through onActivityResult and are decoded off the main thread; both
 * paths share the needResult rule and the isRrturn guard. Views are looked up and the fragment is
 * attached only 100 ms after onCreate, and picking a new style in the popup saves it and closes
 * the screen.
 */
package weaver.fw.com.scanning;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.simonlee.xcodescanner.core.CameraScanner;
import cn.simonlee.xcodescanner.core.OldCameraScanner;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.huawei.hms.hmsscankit.RemoteView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.luck.picture.lib.tools.StringUtils;
import com.luck.picture.lib.tools.ToastUtils;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.uuzuche.lib_zxing.camera.CameraManager;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.imkit.widget.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.request.CommonRequest;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.NetVertifyUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.weaverlibrary.R;

public class ScanningActivity extends BaseActivity implements OnClickListener {
    public final static String NEED_RESULT = "need_result";//是否需要返回扫码结果
    public final static String SCAN_TIME_OUT = "scanTimeOut";//扫码超时时间
    public final static String HIDE_CHANGE = "hide_change";//隐藏切换，openId默认显示，返回扫描结果时隐藏
    public static final String H5_SCAN_STYLE = "h5_scan_style";//返回扫描结果时的默认扫描风格
    public static final String ZXING = "Zxing";//风格zxing
    public static final String ZBAR = "Zbar";//风格zbar
    public static final String HWSCAN = "hwScan";//风格hwscan 华为
    private TextView tv_title;
    private View changeFoldScreenTipView;
    private boolean shouldHideAlbum;//是否隐藏相册
    private boolean isFlashOpened;//是否打开了闪光灯 默认关闭
    private String close_light_str;//关闭闪光灯文字
    private String open_light_str;//打开闪光灯文字
    private View open_light;//闪光灯按钮
    private ImageView open_light_image;//闪光灯图片
    private TextView open_light_text;  //闪光灯文字
    private TextView rightTevTitle;
    private PopupWindow createPop;//弹出框
    /**
     * Holds the zbar or hw bitmap fragment built by initFragment; the zxing path keeps its
     * CaptureFragment in a local instead, so this field stays null while only the zxing style has
     * been used.
     */
    private BaseScanFragment captureFragment;
    private Activity activity;
    /**
     * Last recorded Configuration.screenLayout; onConfigurationChanged compares each new
     * configuration against it and updates it after rebuilding the scanner fragment.
     */
    private int screenLayout;//当前屏幕布局
    /**
     * 是否需要将扫码结果返回，后台不再请求，0代表不需要，1代表需要，默认不需要，扫码成功后会finish当前扫码界面
     **/
    private int needResult = 0;
    /**
     * 扫码超时时间，不小于3时开启倒计时，否则不生效，默认无超时机制; 注意只有needResult = 1时有效
     **/
    private int scanTimeOut = 0;
    /**
     * At most one of these three flags is set by initView; when all stay false, getCameraInstance
     * returns null and setFlashOperation falls through to its fragment type checks.
     */
    private boolean isZxing = false;
    private boolean isZbar = false;
    private boolean isHwScan = false;

    /**
     * Builds the launch intent for callers that want the decoded text back: needResult 1 makes a
     * successful scan finish with CodeUtils.RESULT_STRING set, and HIDE_CHANGE false keeps the
     * style switch visible even though NEED_RESULT is present.
     */
    public static Intent getQRResultIntent(Context context) {
        Intent intent = new Intent(context, ScanningActivity.class);
        intent.putExtra(HIDE_CHANGE, false);
        intent.putExtra(NEED_RESULT, 1);
        return intent;
    }

    private boolean isRrturn = false;//防止多次回调，点击频繁而造成退出
    private static final boolean USE_HW_BITMAP_SCAN = true;
    /**
     * Shared by every camera fragment that initFragment attaches; it runs once the live preview
     * yields a decode or fails.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // Results arriving after the activity has been destroyed are dropped, so no request or
            // setResult is attempted on it.
            if (ActivityUtil.isActivityDestory(ScanningActivity.this))
                return;
            // Codes accepted by NetVertifyUtil.isUdpQrCode are sent there and close the screen
            // whatever needResult is; this path sets no result intent for the caller.
            if (NetVertifyUtil.isUdpQrCode(result)) {
                NetVertifyUtil.sendQRcodeData(ScanningActivity.this, result);
                finish();
                return;
            }

            ///如果定义了返回扫码结果，这里需要修改逻辑
            if (needResult == 1) {
                // returnData is guarded by isRrturn, so a second decode arriving before finish
                // takes effect is ignored.
                ScanningActivity.this.returnData(result);
            } else {
                try {
                    // Without needResult the decoded text goes to the request layer and this
                    // activity stays open; any exception from it is only logged.
                    CommonRequest.ScanningRequest(ScanningActivity.this, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAnalyzeFailed() {
            ///用于定义不同的返回值，需要修改逻辑
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
            bundle.putString(CodeUtils.RESULT_STRING, "");
            intent.putExtras(bundle);
            // A failed decode still reports RESULT_OK, so callers must read CodeUtils.RESULT_TYPE
            // (RESULT_FAILED here, with an empty string) to tell it from a success. This path
            // neither checks nor sets isRrturn.
            ScanningActivity.this.setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanning);
        // Views are looked up and the scanner attached 100 ms after the layout is set; until then
        // tv_title, rightTevTitle, the flash views and captureFragment stay null and screenLayout
        // stays 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initView();
                initMultiLanguage();
            }
        },100);
    }

    private void initView() {
        activity = this;
        screenLayout = getResources().getConfiguration().screenLayout;
        Intent intent = getIntent();
        // needResult stays 0 unless the launcher passed NEED_RESULT; only the value 1 turns on
        // result return and the timeout below.
        needResult = intent.getIntExtra(NEED_RESULT, 0);
        String defaultScanType = intent.getStringExtra(H5_SCAN_STYLE);
        // With a result requested and a non-empty h5 style, only the exact value "zxing" picks
        // zxing; any other value, including "Zxing", "zbar" or "Zbar", picks the hw scanner. The
        // stored preference is not read in this case.
        if ((needResult == 1) && (!TextUtils.isEmpty(defaultScanType))) {
            if (ZXING.toLowerCase().equals(defaultScanType)) {
                isZxing = true;
            } else {
                isHwScan = true;
            }
        } else {
            // Empty means no style was ever chosen and defaults to the hw scanner. A stored value
            // other than "zxing", "zbar" or "hwscan" leaves all three flags false, and initFragment then
            // builds the hw bitmap fragment.
            String type = ScanningActivity.getScanStyle();
            if (TextUtils.isEmpty(type)) {
                isHwScan = true;
            } else if (ZXING.toLowerCase().equals(type)) {
                isZxing = true;
            } else if (ZBAR.toLowerCase().equals(type)) {
                isZbar = true;
            } else if (HWSCAN.toLowerCase().equals(type)) {
                isHwScan = true;
            }
        }
        // 是否禁止截屏
        if (intent.getBooleanExtra("and_no_screenshot", false) && (WeaverApplication.config != null) && WeaverApplication.config.and_no_screenshot)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        shouldHideAlbum = intent.getBooleanExtra("shouldHideAlbum", false);

        changeFoldScreenTipView = findViewById(R.id.loading_layout);
        //相册
        View take_photo = findViewById(R.id.take_photo);
        // Hiding the album also hides the temp_width spacer; take_photo then gets no click
        // listener, so the gallery branch of onClick cannot be reached.
        if (shouldHideAlbum) {
            take_photo.setVisibility(View.GONE);
            View temp_width = findViewById(R.id.temp_width);
            temp_width.setVisibility(View.GONE);
        } else {
            take_photo.setOnClickListener(this);
        }
        //闪光灯
        open_light = findViewById(R.id.open_light);
        // Flash, album and style-switch clicks all route to onClick, which tells them apart by
        // view id.
        open_light.setOnClickListener(this);
        open_light_text = (TextView) findViewById(R.id.open_light_text);

        open_light_image = (ImageView) findViewById(R.id.open_light_image);
        //title
        tv_title = (TextView) findViewById(R.id.tv_title);

        initFragment();
        rightTevTitle = (TextView) findViewById(R.id.tv_right);
        try {
            // The switch colour comes from TopMenuManager; if that value is missing or unparsable,
            // parseColor throws and the fixed fallback colour is used.
            rightTevTitle.setTextColor(Color.parseColor(TopMenuManager.getManager().getNav_btn_color()));
        } catch (Exception e) {
            e.printStackTrace();
            rightTevTitle.setTextColor(Color.parseColor("#" + "2196F3"));
        }
        String languageStr = SsoLoginUtil.getCurrentLanguageTag(this);
        // Only the exact tag "en" shrinks the title to 14sp and the switch to 12sp; any other tag
        // keeps the sizes from the layout.
        if ("en".equals(languageStr)) {
            rightTevTitle.setTextSize(12f);
            tv_title.setTextSize(14f);
        }
        // The style switch is hidden only when the intent carries NEED_RESULT and HIDE_CHANGE is
        // true or absent. For example, getQRResultIntent sets NEED_RESULT 1 with HIDE_CHANGE
        // false, so the switch stays visible, and a plain launch without NEED_RESULT also shows
        // it.
        if (intent.hasExtra(NEED_RESULT) && intent.getBooleanExtra(HIDE_CHANGE, true)) {
            rightTevTitle.setVisibility(View.INVISIBLE);
        } else {
            rightTevTitle.setVisibility(View.VISIBLE);
        }
        rightTevTitle.setOnClickListener(this);

        if (needResult == 1) {
            // Read into a final local so the background Callable below can capture it.
            final int scanTimeOut = intent.getIntExtra(SCAN_TIME_OUT, 0);
            // Values below 3, including the default 0, leave the scan with no timeout; a value of
            // 5 makes the background task sleep 5000 ms and then run the callback below on
            // completion.
            if (scanTimeOut >= 3) {
                EMobileTask.doAsync(this, "", "", new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        try {
                            Thread.sleep(scanTimeOut * 1000);
                        } catch (Exception e) {

                        }
                        return true;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        // isRrturn is shared with returnData: whichever comes first, a decoded
                        // result or the timeout, finishes the screen, and the other becomes a
                        // no-op.
                        if (isRrturn) {
                            return;
                        }
                        isRrturn = true;
                        Intent intent1 = new Intent();
                        // A timeout reports RESULT_OK with only the isTimtOut extra and no
                        // CodeUtils result fields, so callers recognise it by that flag.
                        intent1.putExtra("isTimtOut", true);
                        ScanningActivity.this.setResult(RESULT_OK, intent1);
                        finish();
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {

                    }
                }, false, false);

            }
        }
    }

    /**
     * Replaces whatever sits in fl_my_container, so calling it again from onConfigurationChanged
     * swaps in a fresh scanner of the same style. commitAllowingStateLoss lets the swap run even
     * after state has been saved.
     */
    private void initFragment() {
        if (isZxing) {
            // This fragment is kept in a local rather than in captureFragment; its camera and
            // flash are reached through CameraManager.get() instead.
            CaptureFragment captureFragment = new CaptureFragment();
            // 为二维码扫描界面设置定制化界面
            CodeUtils.setFragmentArgs(captureFragment, R.layout.activity_scanning_camera);
            captureFragment.setAnalyzeCallback(analyzeCallback);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_my_container, captureFragment).commitAllowingStateLoss();
        } else {
            if (isZbar) {
                // getCameraInstance and setFlashOperation cast captureFragment to
                // ZbarCaptureFragment only while isZbar is set, which matches this choice.
                captureFragment = new ZbarCaptureFragment();
                CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_zbar_capture);
            } else {
                captureFragment = new HwBitmapCaptureFragment();
                CodeUtils.setFragmentArgs(captureFragment, R.layout.fragment_hw_scan);
            }
            captureFragment.setAnalyzeCallback(analyzeCallback);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_my_container, captureFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            int newScreenLayout = newConfig.screenLayout;
            // screenLayout is 0 (SCREENLAYOUT_UNDEFINED) until initView records it, so changes
            // arriving before then are ignored; after that, only a real change in screen layout
            // rebuilds the scanner.
            if (screenLayout != Configuration.SCREENLAYOUT_UNDEFINED && screenLayout != newScreenLayout) {
                changeFoldScreenTipView.setVisibility(View.VISIBLE);
                // Removing the pending hide first restarts the 2000 ms window, so a second change
                // within two seconds keeps the tip up for two full seconds after the latest
                // change.
                changeFoldScreenTipView.removeCallbacks(hideTips);
                changeFoldScreenTipView.postDelayed(hideTips, 2000);
                initFragment();
                // Recorded after the rebuild so the next change is compared against the layout now
                // in use.
                screenLayout = newScreenLayout;
            }
        } catch (Exception e) {
            // If anything above throws, the tip is hidden at once so it does not stay over the
            // scanner.
            if (changeFoldScreenTipView != null) {
                changeFoldScreenTipView.setVisibility(View.GONE);
            }
            e.printStackTrace();
        }
    }

    /**
     * Posted on the tip view itself, so it runs on the main thread and can be cancelled with
     * removeCallbacks.
     */
    private Runnable hideTips = new Runnable() {
        @Override
        public void run() {
            changeFoldScreenTipView.setVisibility(View.GONE);
        }
    };

    /**
     * Runs right after initView in the same delayed task, so the views and style flags it reads
     * are already set.
     */
    private void initMultiLanguage() {
        tv_title.setText(LanguageUtil.getText(this, "scan"));
        TextView tev_local_hint = (TextView) findViewById(R.id.tev_local_hint);
        if (isZxing) {
            rightTevTitle.setText(ZXING);
        } else if (isZbar) {
            rightTevTitle.setText(ZBAR);
        } else {
            // For the hw scanner both hint texts are hidden; their text is still set below but
            // stays invisible.
            findViewById(R.id.tev_server_hint).setVisibility(View.GONE);
            tev_local_hint.setVisibility(View.GONE);
            if (WeaverApplication.config.enable_hw_scan_default) {
                rightTevTitle.setText(LanguageUtil.getText(activity, "default_style"));
            } else {
                rightTevTitle.setText(LanguageUtil.getText(activity, "hw_scan"));
            }
        }
        tev_local_hint.setText(LanguageUtil.getText(this, "scanning_hint"));
        TextView tev_album = (TextView) findViewById(R.id.tev_album);
        tev_album.setText(LanguageUtil.getText(this, "album"));
        open_light_text = (TextView) findViewById(R.id.open_light_text);
        open_light_text.setText(LanguageUtil.getText(this, "flash_light"));
        open_light_str = LanguageUtil.getText(this, "flash_light");
        close_light_str = LanguageUtil.getText(this, "flash_light");
        TextView tev_server_hint = ((TextView) findViewById(R.id.tev_server_hint));
        tev_server_hint.setText(LanguageUtil.getText(this, "scanning_scale"));

    }

    /**
     * Finger spacing in pixels from the previous pinch event; each ACTION_MOVE compares against it
     * and then replaces it.
     */
    private float oldDist = 1f;//当前距离

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Single-finger events are ignored, and every event is reported as consumed.
        if (event.getPointerCount() >= 2) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN: {
                    oldDist = getFingerSpacing(event);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    float newDist = getFingerSpacing(event);
                    // Each move event changes the zoom by at most one step, whatever the size of
                    // the spread. For example, spacing growing from 200 to 230 px zooms in one
                    // step, while equal spacing leaves the zoom alone.
                    if (newDist > oldDist) {
                        handleZoom(true, getCameraInstance());
                    } else if (newDist < oldDist) {
                        handleZoom(false, getCameraInstance());
                    }
                    oldDist = newDist;
                }
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Returns the live camera of whichever scanner the flags select, or null when the fragment or
     * its scanner is not ready or no flag is set; handleZoom treats null as nothing to do.
     */
    public Camera getCameraInstance() {
        Camera c = null;
        if (isZbar) {
            if (captureFragment != null) {
                OldCameraScanner cameraScanner = (OldCameraScanner) ((ZbarCaptureFragment) captureFragment).getCameraScanner();
                if (cameraScanner != null) {
                    c = cameraScanner.getCamera();
                }
            }
        } else if (isZxing) {
            CameraManager mCameraManager = CameraManager.get();
            if (mCameraManager != null) {
                c = mCameraManager.getCamera();
            }
        } else if (isHwScan) {
            if (captureFragment != null) {
                c = ((HwBitmapCaptureFragment) captureFragment).getCameraScanner();
                if (c != null) {
                    return c;
                }
            }
        }
        return c;
    }

    /**
     * Determine the space between the first two fingers
     */
    private static float getFingerSpacing(MotionEvent event) {
        // Euclidean distance between pointer 0 and pointer 1; fingers at (0,0) and (30,40) give
        // 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 实现摄像头的缩放
     *
     * @param isZoomIn
     */
    private void handleZoom(boolean isZoomIn, Camera camera) {
        // A null camera means no scanner camera is reachable yet, for example before the delayed
        // initView has attached a fragment.
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            // Zoom is an index from 0 to getMaxZoom and is clamped at both ends, so zooming in at
            // the maximum writes back the same value.
            if (params.isZoomSupported()) {
                int maxZoom = params.getMaxZoom();
                int zoom = params.getZoom();
                if (isZoomIn && zoom < maxZoom) {
                    zoom++;
                } else if (!isZoomIn && zoom > 0) {
                    zoom--;
                }
                params.setZoom(zoom);
                camera.setParameters(params);
            } else {
                Log.i("ScanningActivity", "zoom not supported");
            }
        } catch (Exception e) {
            // Failures from getParameters or setParameters are logged and that pinch step is
            // ignored.
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // For a gallery import, the colours fall back to 0 if the theme manager throws; which
        // permission path runs before the picker opens depends on the API level.
        if (v.getId() == R.id.take_photo) {//打开选择相册
            int mainColor = 0;
            try {
                mainColor = TopMenuManager.getManager().getBackGroundColor();
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean finalNoScreen = (WeaverApplication.config != null) && WeaverApplication.config.and_no_screenshot;
            int titleColor = 0;
            try {
                titleColor = TopMenuManager.getManager().getTitleColor();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On API 30 and above the picker opens only with all-files access; without it, a
            // dialog explains the request and offers the system settings page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//API 30 判断是否有文件管理权限
                if (Environment.isExternalStorageManager()) {
                    gotoPictureSelectModel(finalNoScreen, mainColor, titleColor);
                } else {
                    AlertDialog dialog = new AlertDialog(this).builder();
                    dialog.setTitle(LanguageUtil.getText(this, "tip"));
                    dialog.setMsg(LanguageUtil.getText(this, "request_file_persimisson"));
                    dialog.setCancelable(true);
                    dialog.setNegativeButton(LanguageUtil.getText(this, "cancel"), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling only shows a toast; the picker is not opened.
                            ToastUtils.s(mContext, LanguageUtil.getText(ScanningActivity.this, "no_storage_permission"));
                        }
                    });

                    String setting = LanguageUtil.getText(this, "action_settings");
                    // Copied into locals that are not reassigned, so the nested listeners can
                    // capture them.
                    int finalMainColor = mainColor;
                    int finalTitleColor = titleColor;
                    dialog.setPositiveButton(setting, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 设置
                            dialog.dismiss();
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                Uri uri = Uri.parse("package:" + ActivityUtils.getTopActivity().getPackageName());
                                intent.setData(uri);
                                // When the settings page returns, the grant is read back from
                                // Environment.isExternalStorageManager; the result code is not
                                // used.
                                new AvoidOnResult(ActivityUtils.getTopActivity()).startForResult(intent, new AvoidOnResult.Callback() {
                                    @Override
                                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                        if (Environment.isExternalStorageManager()) {
                                            gotoPictureSelectModel(finalNoScreen, finalMainColor, finalTitleColor);
                                        } else {
                                            ToastUtils.s(mContext, LanguageUtil.getText(ScanningActivity.this, "no_storage_permission"));
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0动态申请文件读写权限
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                final List<String> permissionsList = new ArrayList<>();
                for (String permission : permissions)
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) permissionsList.add(permission);
                if (!permissionsList.isEmpty()) {
                    AlertDialog dialog = new AlertDialog(this).builder();
                    dialog.setTitle(LanguageUtil.getText(this, "tip"));
                    dialog.setMsg(LanguageUtil.getText(this, "request_file_persimisson"));
                    dialog.setCancelable(true);
                    dialog.setNegativeButton(LanguageUtil.getText(this, "cancel"), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.s(mContext, LanguageUtil.getText(ScanningActivity.this, "no_storage_permission"));
                        }
                    });

                    String setting = LanguageUtil.getText(this, "action_settings");
                    boolean finalNoScreen1 = finalNoScreen;
                    int finalMainColor = mainColor;
                    int finalTitleColor = titleColor;
                    dialog.setPositiveButton(setting, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 设置
                            dialog.dismiss();
                            try {
                                // RxPermissions shows the system prompt and emits true only when
                                // every requested permission is granted.
                                RxPermissions rxPermissions = new RxPermissions(ScanningActivity.this);
                                rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Observer<Boolean>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                            }

                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                if (aBoolean) {
                                                    gotoPictureSelectModel(finalNoScreen1, finalMainColor, finalTitleColor);
                                                } else {
                                                    // A denial shows the picture library's own
                                                    // permission text rather than a LanguageUtil string.
                                                    ToastUtils.s(mContext, StringUtils.getTextString(ScanningActivity.this, "picture_jurisdiction"));
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                            }

                                            @Override
                                            public void onComplete() {
                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    gotoPictureSelectModel(finalNoScreen, mainColor, titleColor);
                }

            } else {
                // Below API 23 storage permissions are granted at install time, so the picker
                // opens directly.
                gotoPictureSelectModel(finalNoScreen, mainColor, titleColor);
            }
        } else if (v.getId() == R.id.open_light) {
            try {
                setFlashOperation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.tv_right) {
            // The style switch opens the popup; a choice there saves the style and closes this
            // screen.
            showCreatePop();
        }
    }

    /**
     * Opens a single-image gallery picker without a camera entry; the chosen image returns to
     * onActivityResult under PictureConfig.CHOOSE_REQUEST. The font size index comes from the
     * preference currentIndex (default 1), and finalNoScreen carries the no-screenshot setting
     * into the picker.
     */
    private void gotoPictureSelectModel(boolean finalNoScreen, int mainColor, int titleColor) {
        try {
            PictureSelector.create(ScanningActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .isCamera(false)
                    .enableOriginalView(true)
                    .setNoScreen(finalNoScreen)
                    .previewImage(true)
                    .unablePreviewEditMode(true)
                    .setStatusBarColorPrimaryDark(mainColor)
                    .setTitleTextColor(titleColor)
                    .setFontSizeStyle(WeaverApplication.mPref.getInt("currentIndex", 1))
                    .selectionMode(PictureConfig.SINGLE)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换当前扫码方式下的闪光灯
     *
     * @throws Exception
     */
    private void setFlashOperation() throws Exception {
        // The zbar branch toggles isFlashOpened and returns. Errors from the scanner are logged
        // while the icon and label still switch, so the UI follows isFlashOpened.
        if (isZbar) {
            if (captureFragment != null) {
                CameraScanner cameraScanner = ((ZbarCaptureFragment) captureFragment).getCameraScanner();

                if (cameraScanner == null) return;
                if (isFlashOpened) {
                    isFlashOpened = false;
                    try {
                        cameraScanner.closeFlash();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    open_light_image.setImageResource(R.drawable.close_light);
                    open_light_text.setText(close_light_str);
                    return;
                } else {
                    isFlashOpened = true;
                    try {
                        cameraScanner.openFlash();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    open_light_image.setImageResource(R.drawable.open_light);
                    open_light_text.setText(open_light_str);
                    return;
                }
            }
        }
        if (isZxing) {
            CameraManager cm = CameraManager.get();
            if (cm == null)
                return;

            // flash() is asked for the opposite of the tracked state. An empty return shows a
            // not-supported toast only, and isFlashOpened is flipped in every case.
            String flash = cm.flash(! isFlashOpened);

            isFlashOpened = !isFlashOpened;
            if (StringUtil.isEmpty(flash)) { // illegal
                ActivityUtil.DisplayToast(ScanningActivity.this, LanguageUtil.getText(this, "not_support_light"));
            } else if ("off".equals(flash)) { // off --> on
                open_light_image.setImageResource(R.drawable.open_light);
                open_light_text.setText(open_light_str);
            } else { // on --> off
                open_light_image.setImageResource(R.drawable.close_light);
                open_light_text.setText(close_light_str);
            }
        } else if (captureFragment instanceof HwCaptureFragment) {
            // RemoteView keeps its own light state, so this branch reads getLightStatus rather
            // than isFlashOpened and picks the icon from the state before switching.
            RemoteView remoteView = ((HwCaptureFragment) captureFragment).getRemoteView();
            if (remoteView != null) {
                if (remoteView.getLightStatus()) {
                    remoteView.switchLight();
                    open_light_image.setImageResource(R.drawable.open_light);
                    open_light_text.setText(open_light_str);
                } else {
                    remoteView.switchLight();
                    open_light_image.setImageResource(R.drawable.close_light);
                    open_light_text.setText(close_light_str);
                }
            }
        } else if (captureFragment instanceof HwBitmapCaptureFragment) {
            // Same handling as the zxing branch, with the fragment's own flash() in place of
            // CameraManager.
            String flash = ((HwBitmapCaptureFragment) captureFragment).flash(! isFlashOpened);
            isFlashOpened = !isFlashOpened;
            if (StringUtil.isEmpty(flash)) { // illegal
                ActivityUtil.DisplayToast(ScanningActivity.this, LanguageUtil.getText(this, "not_support_light"));
            } else if ("off".equals(flash)) { // off --> on
                open_light_image.setImageResource(R.drawable.open_light);
                open_light_text.setText(open_light_str);
            } else { // on --> off
                open_light_image.setImageResource(R.drawable.close_light);
                open_light_text.setText(close_light_str);
            }
        }
    }

    /**
     * The popup is built once and cached in createPop; later calls only show it again. Its size is
     * fixed at 150 dp wide and 2 * 45 dp + 10 dp = 100 dp tall, converted to pixels.
     */
    private void showCreatePop() {
        if (createPop == null) {
            View qthirdview = View.inflate(activity, R.layout.layout_scan_mode, null);
            View rel_hw_scan = qthirdview.findViewById(R.id.rel_hw_scan);
            qthirdview.findViewById(R.id.view_second_line).setVisibility(View.VISIBLE);
            rel_hw_scan.setVisibility(View.VISIBLE);
            int itemHeightDp = SizeUtils.dp2px(45);
            int margin_bottom = SizeUtils.dp2px(10);
            int list_height = itemHeightDp * 2 + margin_bottom;
            createPop = new PopupWindow(qthirdview, SizeUtils.dp2px(150), list_height, true);
            createPop.setOutsideTouchable(false);
            createPop.setBackgroundDrawable(new BitmapDrawable());


            TextView tev_zxing = (TextView) qthirdview.findViewById(R.id.tev_zxing);
            ImageView img_zx_checked = ((ImageView) qthirdview.findViewById(R.id.img_zx_checked));

            TextView tev_zbar = (TextView) qthirdview.findViewById(R.id.tev_zbar);
            ImageView img_zbar_checked = ((ImageView) qthirdview.findViewById(R.id.img_zbar_checked));


            TextView tev_hw_scan = qthirdview.findViewById(R.id.tev_hw_scan);
            if (WeaverApplication.config.enable_hw_scan_default) {
                tev_hw_scan.setText(LanguageUtil.getText(activity, "default_style"));
            } else {
                tev_hw_scan.setText(LanguageUtil.getText(activity, "hw_scan"));
            }
            ImageView img_hwscan_checked = qthirdview.findViewById(R.id.img_hwscan_checked);

            // Check marks are set from the flags when the popup is first built; every choice
            // finishes the activity, so they never need refreshing.
            if (isZxing) {
                img_zx_checked.setVisibility(View.VISIBLE);
                img_zbar_checked.setVisibility(View.INVISIBLE);
                img_hwscan_checked.setVisibility(View.INVISIBLE);
            } else if (isZbar) {
                img_zx_checked.setVisibility(View.INVISIBLE);
                img_zbar_checked.setVisibility(View.VISIBLE);
                img_hwscan_checked.setVisibility(View.INVISIBLE);
            } else {//hwScan
                img_zx_checked.setVisibility(View.INVISIBLE);
                img_zbar_checked.setVisibility(View.INVISIBLE);
                img_hwscan_checked.setVisibility(View.VISIBLE);
            }

            //zxing
            qthirdview.findViewById(R.id.rel_zxing).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_zx_checked.setVisibility(View.VISIBLE);
                    img_zbar_checked.setVisibility(View.INVISIBLE);
                    img_hwscan_checked.setVisibility(View.INVISIBLE);
                    // Only the preference is written and the running scanner is not swapped;
                    // dismissPop closes the screen, and the next launch reads the new style
                    // through getScanStyle.
                    ScanningActivity.setZxingScan();
                    dismissPop();
                }
            });
            //zbar
            qthirdview.findViewById(R.id.rel_zbar).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_zx_checked.setVisibility(View.INVISIBLE);
                    img_zbar_checked.setVisibility(View.VISIBLE);
                    img_hwscan_checked.setVisibility(View.INVISIBLE);
                    ScanningActivity.setZbarScan();
                    dismissPop();
                }
            });

            //hwScan
            rel_hw_scan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    img_zx_checked.setVisibility(View.INVISIBLE);
                    img_zbar_checked.setVisibility(View.INVISIBLE);
                    img_hwscan_checked.setVisibility(View.VISIBLE);
                    ScanningActivity.setHwScan();
                    dismissPop();
                }
            });
        }
        // The no-screen-record proxy is applied on every show, so it follows the current config
        // even though the popup itself is cached.
        if ((WeaverApplication.config != null) && WeaverApplication.config.and_no_screenshot) {
            PopNoRecordProxy.instance().noScreenRecord(createPop);
        }
        createPop.showAsDropDown(rightTevTitle);
    }

    /**
     * Every call here follows a style choice: it toasts success, returns RESULT_OK with no data
     * and finishes the screen.
     */
    private void dismissPop() {
        if (createPop != null) {
            createPop.dismiss();
            ActivityUtil.DisplayShortToast(activity, LanguageUtil.getText(activity, "change_theme_success"));
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful gallery pick is handled here; every request still reaches super
        // afterwards.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            try {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // In single selection mode only the first item matters; an empty list throws, the
                // outer catch logs it, and nothing else happens.
                final String path = selectList.get(0).getPath();
                EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "processing"), new Callable<String>() {
                    @Override
                    public String call() {
                        // The decode and the clearing of the picker's image cache run off the main
                        // thread, with the cache cleared only after the file has been read.
                        String result = QRCodeDecoder.syncDecodeQRCode(path);
                        PictureFileUtils.deleteCacheDirFile(ScanningActivity.this, PictureMimeType.ofImage());
                        return result;
                    }
                }, new Callback<String>() {
                    @Override
                    public void onCallback(String result) {
                        // An empty decode shows a not-found toast and keeps the screen open for
                        // another try.
                        if (StringUtil.isEmpty(result))
                            ActivityUtil.DisplayToast(ScanningActivity.this, LanguageUtil.getText(ScanningActivity.this, "notfindQR"));
                        else {
                            try {
                                // Same routing as a camera scan: returnData when the caller asked
                                // for a result, otherwise the request layer.
                                if (needResult == 1) {
                                    ScanningActivity.this.returnData(result);
                                } else {
                                    CommonRequest.ScanningRequest(ScanningActivity.this, result);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        ExceptionWorkAndToast.ExceptionToast(ScanningActivity.this, e);
                        // The cache is cleared here too, because an exception thrown by the decode
                        // skips the clearing step inside call.
                        PictureFileUtils.deleteCacheDirFile(ScanningActivity.this, PictureMimeType.ofImage());
                    }
                }, false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the first call takes effect: isRrturn is also set by the timeout callback, so a scan
     * after a timeout, or a repeated decode, returns without touching the result.
     */
    private void returnData(String result) {
        if (isRrturn) {
            return;
        }
        isRrturn = true;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // A success carries RESULT_TYPE set to RESULT_SUCCESS plus the decoded text in
        // RESULT_STRING, the same keys the failure path uses.
        bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
        bundle.putString(CodeUtils.RESULT_STRING, result);
        intent.putExtras(bundle);
        ScanningActivity.this.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The stored style is returned lowercased so it matches ZXING.toLowerCase() and the like,
     * while the setters store the capitalised constants. A style that was never set gives an empty
     * string, which initView treats as the hw scanner; a failed read falls back to "zxing".
     */
    public static String getScanStyle() {
        String defaultValue = "";
        try {
            defaultValue = WeaverApplication.mPref.getString("scan_style", defaultValue).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            defaultValue = ZXING.toLowerCase();
        }
        return defaultValue;
    }

    /**
     * Each setter writes its capitalised constant with apply(), so the write is asynchronous;
     * readers rely on getScanStyle to lowercase it.
     */
    public static void setZbarScan() {
        WeaverApplication.mPref.edit().putString("scan_style", ScanningActivity.ZBAR).apply();
    }

    public static void setZxingScan() {
        WeaverApplication.mPref.edit().putString("scan_style", ScanningActivity.ZXING).apply();
    }

    public static void setHwScan() {
        WeaverApplication.mPref.edit().putString("scan_style", ScanningActivity.HWSCAN).apply();
    }

}
