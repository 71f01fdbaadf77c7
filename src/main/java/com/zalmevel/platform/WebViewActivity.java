/*
 * Hosts a web page fragment inside an activity. The static startActivity overloads pack server,
 * url, title and flags into an Intent. onCreate reads those extras, sets window flags, copies the
 * values into a Bundle and adds the fragment from WebViewUtil to R.id.fragment_layout. Back key,
 * back button, activity results and two permission request codes are forwarded to that fragment.
 * While open, the activity is registered on QysSealEventBus: a code 1 event starts a location
 * request through LocationUtil or TXLocationUtil, chosen by the "locationSDK" preference, and the
 * result or a zeroed fallback is posted back as a code 2 event. onDestroy releases these helpers,
 * and finish hands the page back to SuspensionManager and sets result extras.
 */
package com.zalmevel.platform;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lorsalia.sdk.eventbus.QysSealEventBus;
import com.lorsalia.sdk.eventbus.QysSealSubscribe;
import com.lorsalia.sdk.net.model.QysLocationType;
import com.lorsalia.sdk.net.model.QysSealEvent;
import com.lorsalia.sdk.net.model.QysSealLocation;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentPoi;
import com.zalmevel.platform.fragment.BaseFragment;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.fragment.WebViewFragment;
import com.zalmevel.platform.listener.WebViewFunction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.HandSighManager;
import com.zalmevel.platform.util.LocationUtil;
import com.zalmevel.platform.util.LocationValue;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.SuspensionManager;
import com.zalmevel.platform.util.TXLocationUtil;
import com.zalmevel.platform.widget.SaveDrawPath;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

public class WebViewActivity extends BaseActivity {
    /**
     * Used both as the Intent extra key and as the fragment argument key, so onCreate passes the
     * flag through under the same name.
     */
    public static final String IS_OPEN_H5 = "IS_OPEN_H5";
    /**
     * Last orientation chosen by changeOrientation: 1 portrait (the start value), 0 landscape, 2
     * user, -1 unspecified. It lets a portrait request be skipped when the page is already
     * portrait.
     */
    private int orientationState = 1;
    /**
     * Set in onCreate when the url contains "hidestatusbar=1", and read by canUseStatueBar.
     */
    private boolean isFullScreen = false;

    /**
     * Packs server, url and isOnlinePre, then hands the Intent and url to
     * MessageUtils.showClickUrlRemidDialog instead of starting it here. Whether and when the
     * activity opens therefore depends on that call.
     */
    public static void startActivity(Context context, String server, String url, boolean isOnlinePre) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("isOnlinePre", isOnlinePre);
        MessageUtils.showClickUrlRemidDialog(context, url, intent);
    }

    /**
     * Same route as the overload above, carrying a title extra instead of isOnlinePre.
     */
    public static void startActivity(Context activity, String server, String url, String title) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        MessageUtils.showClickUrlRemidDialog(activity, url, intent);
    }

    /**
     * Adds targetId, reqType, alert_title and isEsearch, which onCreate copies unchanged into the
     * fragment arguments.
     */
    public static void startActivity(Context activity, String server, String url, String title, String targetId, String reqType, String alert_title, boolean isEsearch) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("targetId", targetId);
        intent.putExtra("reqType", reqType);
        intent.putExtra("alert_title", alert_title);
        intent.putExtra("isEsearch", isEsearch);
        MessageUtils.showClickUrlRemidDialog(activity, url, intent);
    }

    /**
     * The only overload that calls startActivity directly. needFragmentHeader, isSsoLogin and
     * and_no_screenshot drive the fragment header, the SSO theme and the secure window flag in
     * onCreate.
     */
    public static void startActivity(Context activity, String server, String url, String title, boolean needFragmentHeader, boolean isSsoLogin, boolean and_no_screenshot) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("needFragmentHeader", needFragmentHeader);
        intent.putExtra("isSsoLogin", isSsoLogin);
        intent.putExtra("and_no_screenshot", and_no_screenshot);
        activity.startActivity(intent);
    }

    @Override
    public boolean canUseStatueBar() {
        // In full-screen mode the status bar area is reported as unusable, bypassing the base
        // class answer.
        if (isFullScreen) {
            return false;
        }
        return super.canUseStatueBar();
    }

    /**
     * True when the page was opened from the floating window. onCreate then pauses
     * SuspensionManager, and finish shows the window again.
     */
    private boolean isfromSus;
    //隐藏webview头部
    private boolean hideHead;
    /**
     * changeAgreeStatusJson is returned with RESULT_OK from finish when it is non-empty.
     */
    public String title, titleTextColor, url, logo, changeAgreeStatusJson;
    private String offlineAppData;
    private String targetId;
    private String corpid, agentid, encrpty_targetId, conversation_click_targetId, count_type;
    /**
     * Added in onCreate. Key, back, result and permission callbacks are forwarded to it, and its
     * current url is used when the page is handed to the floating window.
     */
    public BaseFragment webViewFragment;
    private boolean shouldGetUrlFroamServer;
    public boolean isSsoLogin;
    private View fragment_layout;
    private RelativeLayout webview_top;
    private View activity_root;
    /**
     * Read from the "locationValue" extra; its x and y give the centre of the closing circular
     * reveal in finishWithAnimation.
     */
    public LocationValue locationValue;

    @SuppressLint("ValidFragment")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreate, so the field already holds the extra's value while the base
        // class runs.
        isSsoLogin = intent.getBooleanExtra("isSsoLogin", false);
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//页面弹键盘时不自动上顶
        url = intent.getStringExtra("url");

        // The null check guards contains; a missing url skips full screen and is caught later by
        // the empty-url check.
        if (url != null) {
            if (url.contains("hidestatusbar=1")) {
                isFullScreen = true;
            }
        }
        // From Android P on, short-edges cutout mode plus the stable and layout-fullscreen UI
        // flags let the page draw into the display cutout. On older versions only FLAG_FULLSCREEN
        // is applied.
        if (isFullScreen) {
            Window window = getWindow();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);


                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        // FLAG_SECURE blocks screenshots and screen capture. It needs both the caller's extra and
        // the app config flag; a null config leaves it off.
        if (intent.getBooleanExtra("and_no_screenshot", false) && WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The theme is set before setContentView so the inflated layout uses it.
        // PushManager.updatePhoneWindowNum is given 0 for SSO login pages.
        if (isSsoLogin) {
            setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            PushManager.getInstance().updatePhoneWindowNum(this, 0);
        }
        setContentView(R.layout.webview_layout);
        // With hideAnima the enter transition is replaced by R.anim.none.
        boolean hideAnima = intent.getBooleanExtra("hideAnima", false);
        if (hideAnima) {
            overridePendingTransition(R.anim.none, R.anim.none);
        }
        activity_root = findViewById(R.id.activity_root);
        webview_top = findViewById(R.id.parent);
        fragment_layout = findViewById(R.id.fragment_layout);

        isfromSus = intent.getBooleanExtra("isfromSus", false);
        hideHead = intent.getBooleanExtra("hideHead", false);
        logo = intent.getStringExtra("logo");
        targetId = intent.getStringExtra("targetId");
        locationValue = (LocationValue) intent.getSerializableExtra("locationValue");
        corpid = intent.getStringExtra("corpid");
        agentid = intent.getStringExtra("agentid");
        encrpty_targetId = intent.getStringExtra("encrpty_targetId");//start activity for result
        shouldGetUrlFroamServer = intent.getBooleanExtra("shouldGetUrlFroamServer", false);
        // An empty url ends the activity before any fragment is created, so nothing below runs.
        // The toast is still shown after finish has been requested.
        if (StringUtil.isEmpty(url)) {
            finish();
            ActivityUtil.DisplayToast(this, "url 为空");
            return;
        }
        server = intent.getStringExtra("server");
        titleTextColor = intent.getStringExtra("titleTextColor");
        title = intent.getStringExtra("title");
        String toHeaders = intent.getStringExtra("toheaders");
        conversation_click_targetId = intent.getStringExtra("conversation_click_targetId");
        count_type = intent.getStringExtra("count_type");
        boolean forceTop = intent.getBooleanExtra("isforceTop", false);
        boolean shouldShowWater = intent.getBooleanExtra("shouldShowWater", false);
        boolean isFromWebView = intent.getBooleanExtra("isFromWebView", false);
        Bundle args = new Bundle();
        // The cast throws ClassCastException when the extra is not a PersonNode. Catching it lets
        // onCreate continue without recentPersonData; a missing extra casts to null and is stored
        // as null.
        try {
            Serializable recentPersonData = intent.getSerializableExtra("recentPersonData");
            args.putSerializable("recentPersonData", (PersonNode) recentPersonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean fromLastWeb = intent.getBooleanExtra("notifyLastWeb", false);
        boolean IS_OPEN_H5 = intent.getBooleanExtra(WebViewActivity.IS_OPEN_H5, false);
        args.putBoolean("notifyLastWeb", fromLastWeb);
        args.putBoolean("shouldShowWater", shouldShowWater);
        args.putBoolean("isFromWebView", isFromWebView);
        args.putString("encrpty_targetId", encrpty_targetId);
        args.putBoolean("isfromSus", isfromSus);
        args.putString("server", server);
        args.putBoolean(WebViewActivity.IS_OPEN_H5, IS_OPEN_H5);
        args.putString("url", url);
        args.putString("title", title);
        args.putString("titleTextColor", titleTextColor);
        args.putString("server", server);
        args.putString("logo", logo);
        args.putString("targetId", targetId);
        args.putString("corpid", corpid);
        args.putString("agentid", agentid);
        offlineAppData = intent.getStringExtra("offlineAppData");
        args.putString("offlineAppData", offlineAppData);
        args.putBoolean("isFromActivity", true);
        args.putBoolean("hideHead", hideHead);
        args.putBoolean("shouldGetUrlFroamServer", shouldGetUrlFroamServer);
        // needFragmentHeader defaults to true while the other boolean flags default to false;
        // localApptype defaults to -1.
        args.putBoolean("needFragmentHeader", intent.getBooleanExtra("needFragmentHeader", true));
        args.putBoolean("isSsoLogin", intent.getBooleanExtra("isSsoLogin", false));

        args.putBoolean("isEsearch", intent.getBooleanExtra("isEsearch", false));
        args.putString("reqType", intent.getStringExtra("reqType"));
        args.putString("alert_title", intent.getStringExtra("alert_title"));
        args.putBoolean("needClose", intent.getBooleanExtra("needClose", false));
        args.putBoolean("isOnlinePre", intent.getBooleanExtra("isOnlinePre", false));

        args.putBoolean("save_cloud", intent.getBooleanExtra("save_cloud", false));
        args.putInt("localApptype", intent.getIntExtra("localApptype", -1));

        args.putString("conversation_click_targetId", conversation_click_targetId);
        args.putBoolean("isforceTop",forceTop);//置顶

        // toheaders is only put when non-empty, so the fragment finds no key at all otherwise.
        if (StringUtil.isNotEmpty(toHeaders)) {
            args.putString("toheaders", toHeaders);
        }

        args.putBoolean("isQYSAuth", intent.getBooleanExtra("isQYSAuth", false));
        args.putBoolean("isCloseQYS", intent.getBooleanExtra("isCloseQYS", false));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction mTransaction = fm.beginTransaction();
        // The fragment's concrete type decides which of the instanceof branches in this class
        // apply: WebViewFunction, WebViewFragment or BaseViewPagerFragment.
        webViewFragment = WebViewUtil.getInstance().getWebFragment();
        webViewFragment.setArguments(args);
        mTransaction.add(R.id.fragment_layout, webViewFragment);

        // commitAllowingStateLoss does not throw if the activity state has already been saved; the
        // add is then not part of the saved state.
        mTransaction.commitAllowingStateLoss();

        // The floating window is paused while the page it stands for is open full size.
        if (isfromSus) {
            SuspensionManager.getInstance().onPause();

        }
        try {
            // Registration is what lets onReceiveQysSealLocationEvent receive events, and
            // onDestroy undoes it. If register throws, the error is only logged and location
            // requests go unanswered.
            QysSealEventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, even when the fragment does not implement
        // WebViewFunction. The activity never closes on the back key by itself; the fragment
        // decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != webViewFragment && webViewFragment instanceof WebViewFunction) {
                ((WebViewFunction) webViewFragment).backKeyDown();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Shrinks the page in a circular reveal over a snapshot of the previous activity, then
     * finishes. The previous activity is the second to last entry in AppClose's list. Before
     * Lollipop, or with fewer than two entries, it just calls finish.
     */
    public void finishWithAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Example: a list [A, this] of size 2 gives index 0, so A is used; a list of size 1
            // gives -1 and a plain finish.
            int index = AppClose.getInstance().getActivitys().size() - 2;
            if (index < 0) {
                finish();
                return;
            }
            Activity previousActivity = AppClose.getInstance().getActivitys().get(index);
            View rootView = previousActivity.getWindow().getDecorView().getRootView();
            // The snapshot is cropped by the status bar height so the backdrop lines up below the
            // status bar. For example, a 1080x2340 cache with an 80 px status bar yields a
            // 1080x2260 bitmap taken from y=80.
            int statusBarHeight = getStatusHeight();
            rootView.setDrawingCacheEnabled(true);
            Bitmap cacheBitmap = rootView.getDrawingCache();
            Bitmap activityBgBitmap = Bitmap.createBitmap(cacheBitmap, 0, statusBarHeight,
                    cacheBitmap.getWidth(), cacheBitmap.getHeight() - statusBarHeight);
            rootView.setDrawingCacheEnabled(false);
            Drawable drawable = new BitmapDrawable(activityBgBitmap);
            webview_top.setBackground(drawable);
            // The radius runs from 2000 to 0 over 700 ms. The centre is locationValue's x and y,
            // each shifted by the status bar height.
            Animator animator = ViewAnimationUtils.createCircularReveal(
                    fragment_layout, locationValue.getX() + statusBarHeight, locationValue.getY() + statusBarHeight, 2000f, 0f);
            animator.setDuration(700);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // animator开始时的回调
                    //当前界面正在finish  这时候开启悬浮窗
                    SuspensionManager instance = SuspensionManager.getInstance();
                    // The floating window first gets the url the activity was opened with. That
                    // url is replaced by the fragment's current url when the fragment is a
                    // WebViewFragment with a non-empty one, so the window reopens the page the
                    // user navigated to.
                    instance.setData(url, titleTextColor, server, title, logo, agentid, corpid);

                    if (webViewFragment instanceof WebViewFragment) {
                        WebViewFragment fragment = (WebViewFragment) webViewFragment;
                        if (fragment != null && !TextUtils.isEmpty(fragment.getCurrentUrl())) {
                            instance.setData(fragment.getCurrentUrl(), titleTextColor, server, title, logo, agentid, corpid);
                        }
                    }

                    instance.onResume();
                    instance.showSuspension(getApplication(), WebViewActivity.this);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The root, the backdrop and every ancestor view are hidden before finish, and
                    // the exit transition is R.anim.none_lib, so the page does not flash back
                    // after the reveal.
                    activity_root.setVisibility(View.GONE);
                    webview_top.setVisibility(View.GONE);
                    //逐级隐藏父视图
                    ViewParent viewParent = activity_root.getParent();
                    while (viewParent != null) {
                        if (viewParent instanceof View) {
                            ((View) viewParent).setVisibility(View.GONE);
                        }
                        viewParent = viewParent.getParent();
                    }
                    finish();
                    overridePendingTransition(R.anim.none_lib, R.anim.none_lib);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // animator被取消时的回调
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    // animator重复时的回调
                }
            });
            // 启动动画
            animator.start();
        } else {
            finish();
        }

    }

    @Override
    public void back(View view) {
        try {
            if (null != webViewFragment && webViewFragment instanceof WebViewFunction) {
                ((WebViewFunction) webViewFragment).backListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the fragment whenever one exists; super is called only when it is
        // null.
        if (null != webViewFragment) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Created on demand when a code 1 event arrives and released in onDestroy.
     */
    private LocationUtil locationUtil;
    private TXLocationUtil txLocationUtil;

    /**
     * Posts a code 2 event with zero coordinates, empty place fields and radius 10, so every
     * location request gets a reply even on failure.
     */
    public void getLocationInfoFail() {
        QysSealLocation sealLocation = new QysSealLocation(QysLocationType.GCJ02, 0L, 0L, "");
        sealLocation.setCity("");
        sealLocation.setCityCode("");
        sealLocation.setDistrict("");
        sealLocation.setProvince("");

        sealLocation.setRadius(10f);
        QysSealEventBus.getDefault().post(new QysSealEvent<>(2, sealLocation));
    }

    @QysSealSubscribe
    public void onReceiveQysSealLocationEvent(QysSealEvent event) {
        // Only code 1 is handled. Any other code, including the 2 this class posts, passes with no
        // action.
        if (event.code == 1) {
            //启动定位
            if (WeaverApplication.mPref.getInt("locationSDK", 0) == 0) {
                //0 高德地图 1 腾讯地图
                if (locationUtil != null) {
                    // The previous AMap client is destroyed before a new one replaces the field,
                    // so only one stays active.
                    locationUtil.destroyLocation();
                }
                // The last argument, and_gmap_onceLocation from the app config, is passed
                // unchanged to LocationUtil.
                locationUtil = new LocationUtil(this, new AMapLocationListener() {

                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        try {
                            // A latitude of exactly 0 is treated as a failed fix, like a null
                            // location.
                            if (null != aMapLocation && 0 != aMapLocation.getLatitude()) {
                                double latitude = aMapLocation.getLatitude();
                                double longitude = aMapLocation.getLongitude();
                                String address = aMapLocation.getAddress();

                                if (0 == aMapLocation.getErrorCode()) {
                                    // When a POI or AOI name exists and the city is non-empty, the
                                    // SDK address is replaced by city+district+street+streetNum
                                    // plus the AOI name, or the POI name when there is no AOI. For
                                    // example, "C"+"D"+"S"+"12"+"A" gives "CDS12A". Otherwise
                                    // getAddress() is kept.
                                    if (StringUtil.isNotEmpty(aMapLocation.getPoiName()) || StringUtil.isNotEmpty(aMapLocation.getAoiName())) {
                                        if (StringUtil.isNotEmpty(aMapLocation.getCity())) {
                                            if (StringUtil.isNotEmpty(aMapLocation.getAoiName())) {
                                                address = aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum() + aMapLocation.getAoiName();
                                            } else {
                                                address = aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum() + aMapLocation.getPoiName();
                                            }
                                        }
                                    }
                                    QysSealLocation sealLocation = new QysSealLocation(QysLocationType.GCJ02, latitude, longitude, address);
                                    sealLocation.setCity(aMapLocation.getCity());
                                    sealLocation.setCityCode(aMapLocation.getCityCode());
                                    sealLocation.setDistrict(aMapLocation.getDistrict());
                                    sealLocation.setProvince(aMapLocation.getProvince());
                                    sealLocation.setRadius(10f);

                                    QysSealEventBus.getDefault().post(new QysSealEvent<>(2, sealLocation));
                                } else {
                                    getLocationInfoFail();
                                }
                            } else {
                                //定位失败
                                getLocationInfoFail();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            getLocationInfoFail();
                        }
                    }
                },WeaverApplication.config.and_gmap_onceLocation);
            } else if (WeaverApplication.mPref.getInt("locationSDK", 0) == 1) {
                try {
                    txLocationUtil = new TXLocationUtil(this, new TencentLocationListener() {
                        @Override
                        public void onLocationChanged(TencentLocation tencentLocation, int errorCode, String s) {
                            // WeaverUtil.saveMapCount(0, "tx") runs on every callback, whether the
                            // fix succeeded or not.
                            WeaverUtil.saveMapCount(0, "tx");
                            if (tencentLocation != null && errorCode == 0) {
                                try {
                                    String address = tencentLocation.getAddress();
                                    // The first POI's address plus its name replaces the SDK
                                    // address when the list is non-empty.
                                    if (tencentLocation.getPoiList() != null && tencentLocation.getPoiList().size() > 0) {
                                        TencentPoi poi = tencentLocation.getPoiList().get(0);
                                        address = poi.getAddress() + poi.getName();
                                    }
                                    // A null or empty address becomes "", and any "Unknown" text
                                    // is stripped from a non-empty one.
                                    if (TextUtils.isEmpty(address)) {
                                        address = "";
                                    }
                                    if (!TextUtils.isEmpty(address)) {
                                        address = address.replace("Unknown", "");
                                    }
                                    QysSealLocation sealLocation = new QysSealLocation(QysLocationType.GCJ02, tencentLocation.getLatitude(), tencentLocation.getLongitude(), address);
                                    sealLocation.setCity(tencentLocation.getCity());
                                    sealLocation.setCityCode(tencentLocation.getCityCode());
                                    sealLocation.setDistrict(tencentLocation.getDistrict());
                                    sealLocation.setProvince(tencentLocation.getProvince());
                                    sealLocation.setRadius(10f);

                                    QysSealEventBus.getDefault().post(new QysSealEvent<>(2, sealLocation));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    getLocationInfoFail();
                                }

                            } else {
                                getLocationInfoFail();
                            }
                        }

                        @Override
                        public void onStatusUpdate(String s, int i, String s1) {

                        }
                    }, WeaverApplication.config.and_gmap_onceLocation);
                } catch (Exception e) {
                    // A failure while building the Tencent client is answered with the fallback
                    // event, so the requester is not left waiting.
                    e.printStackTrace();
                    getLocationInfoFail();
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationUtil != null) {
            locationUtil.destroyLocation();
        }
        if (txLocationUtil != null) {
            txLocationUtil.destroyLocation();
        }
        try {
            QysSealEventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The unread report only runs for a conversation click with count_type "2". It runs on the
        // io scheduler; the consumer is empty because the source only completes.
        if (StringUtil.isNotEmpty(conversation_click_targetId) && "2".equals(count_type)) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    // Missing agentid or corpid are filled from offlineAppData: agentid from the
                    // top level, corpid from tenant_info.tenant_corpid. A JSONException, including
                    // a missing tenant_info, leaves both as they were.
                    if (StringUtil.isNotEmpty(offlineAppData)) {
                        try {
                            JSONObject jsonObject = new JSONObject(offlineAppData);
                            if (StringUtil.isEmpty(agentid)) {
                                agentid = ActivityUtil.getDataFromJson(jsonObject, "agentid");
                            }
                            if (StringUtil.isEmpty(corpid)) {
                                JSONObject tenant_info = jsonObject.getJSONObject("tenant_info");
                                corpid = ActivityUtil.getDataFromJson(tenant_info, "tenant_corpid");
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }
                    // Runs with whatever agentid and corpid are set, even when they are still
                    // empty.
                    MessageUtils.requestUrlByUnreadInOnline(WeaverApplication.application, agentid, conversation_click_targetId, corpid, null);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {

                }
            });
        }
    }

    @Override
    public void finish() {
        // The floating window is shown again only for pages opened from it, and only when
        // SuspensionManager already holds a url. Here the current-url override applies to a
        // BaseViewPagerFragment.
        if (isfromSus) {
            SuspensionManager instance = SuspensionManager.getInstance();
            if (!StringUtil.isEmpty(instance.url)) {
                instance.setData(url, titleTextColor, server, title, logo, agentid, corpid);
                if (webViewFragment instanceof BaseViewPagerFragment) {
                    BaseViewPagerFragment fragment = (BaseViewPagerFragment) webViewFragment;
                    if (fragment != null && !TextUtils.isEmpty(fragment.getCurrentUrl())) {
                        instance.setData(fragment.getCurrentUrl(), titleTextColor, server, title, logo, agentid, corpid);
                    }
                }
                instance.onResume();
                instance.showSuspension(getApplication(), WebViewActivity.this);
            }
        }
        // Clears the HandSighManager and SaveDrawPath singletons, so drawing state does not carry
        // over to the next page.
        HandSighManager.getInstance().removeAll();
        SaveDrawPath.getInstantce().clear();
        // When both values are set, the later setResult with code 505 wins, because each call
        // replaces the result.
        if (StringUtil.isNotEmpty(changeAgreeStatusJson)) {
            Intent intent = new Intent();
            intent.putExtra("changeAgreeStatusJson", changeAgreeStatusJson);
            setResult(RESULT_OK, intent);
        }
        if (StringUtil.isNotEmpty(encrpty_targetId)) {//start activity for result
            Intent intent = new Intent();
            intent.putExtra("encrpty_targetId", encrpty_targetId);
            setResult(505, intent);
        }

        super.finish();
    }

    /**
     * 根据传入的值切换页面方向
     */
    public void changeOrientation(String orientation) {
        //设置方向竖屏
        if (orientation.equals("0")) {
            // Portrait is requested only after landscape (0) or user (2), or while the requested
            // orientation is unspecified. A second "0" while already portrait does nothing.
            // orientation must be non-null.
            if (orientationState == 0 || orientationState == 2 || this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                orientationState = 1;
            }
        }

        //设置方向横屏
        if (orientation.equals("1")) {
            // Landscape is always requested, with no check of the previous state.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            orientationState = 0;
        }

        if (orientation.equals("2")) {
            // SCREEN_ORIENTATION_USER follows the device sensor within the user's rotation
            // setting.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            orientationState = 2;
        }

        if (orientation.equals("-1")) {
            // UNSPECIFIED hands the choice back to the system; a later "0" then passes the
            // portrait check.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            orientationState = -1;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request codes 1010 and 103 go to the fragment, and only when one exists; every
        // other code goes to super.
        if (requestCode == 1010 || requestCode == 103) {
            if (webViewFragment != null) {
                webViewFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            } else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
