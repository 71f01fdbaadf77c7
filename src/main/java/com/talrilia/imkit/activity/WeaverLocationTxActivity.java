/*
 * Shows a map screen that either displays a fixed location with a sheet of navigation apps, or
 * lets the user pick a place and returns it together with a map snapshot. onCreate chooses the
 * mode from intent extras and wires the POI list, the search box and the send button. initMap then
 * creates the MapView, and setUpMap positions the camera and, in the plain picking mode, requests
 * one location fix. Each finished camera move stores the centre in curlatLonPoint and, after a
 * short debounce through the handler, runs a nearby search that refills the POI list; the one-shot
 * shouldLoadList flag lets a caller skip one such reload. Keyword search fills a separate overlay
 * list through the suggestion API, and picking an entry there moves the camera and pins that entry
 * first in the next nearby list.
 */
package com.talrilia.imkit.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.adapter.SwipeBaseAdapter;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.IosDialog;
import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView;
import com.zalmevel.platform.widget.WaterRelativeLayout;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.model.TxSearchResultBean;
import com.talrilia.imkit.widget.RightPointView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.FileUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements TencentLocationListener so that location() can pass this activity as the listener;
 * onLocationChanged receives each fix and onDestroy removes the listener from the manager.
 */
public class WeaverLocationTxActivity extends BaseActivity implements View.OnClickListener,
        TencentLocationListener{

    /**
     * Coordinates supplied by the caller in the fromWebChooseAddress mode; both stay 0 otherwise.
     * setUpMap and getAddressFromSdk read a latitude of 0 as "no point supplied", so a supplied
     * latitude of exactly 0 is handled as if none had been passed.
     */
    private double fromweblatitude;
    private double fromweblongitude;

    /**
     * Asks for fine location and, only when that call returns true, for coarse location. It then
     * warns if GPS is off, unless the user chose not to be reminded. The dialog cannot be
     * cancelled, so it closes only through one of its three buttons. Any exception from the
     * provider check is printed and the method returns without a dialog.
     */
    private void checkLocationPermission(){
        if (ActivityUtil.hasPermission(WeaverLocationTxActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION,String.format(LanguageUtil.getText(WeaverLocationTxActivity.this,"no_location_permission1"), LanguageUtil.getText(this, "app_name")))){
            ActivityUtil.hasPermission(WeaverLocationTxActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION,String.format(LanguageUtil.getText(WeaverLocationTxActivity.this,"no_location_permission1"), LanguageUtil.getText(this, "app_name")));
        }

        //无警示弹窗
        if(WeaverApplication.mPref.getBoolean("gpspermissionNoCheck",false)){
            // The flag is written only by the neutral button below; once it is true, the GPS
            // dialog stays skipped until the preference is cleared.
            return ;
        }

        // 判定当前是否定位服务是否开启
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 是否gps定位开启
        try {
            // Only the GPS provider is checked, so a device with network location on but GPS off
            // still gets the prompt.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.check_location_permission));
                builder.setTitle(getString(R.string.prompt))
                        .setCancelable(false);
                //不再提示
                builder.setNeutralButton(getString(R.string.not_check),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // commit() writes synchronously, so the choice is stored before
                                // the dialog closes.
                                WeaverApplication.mPref.edit().putBoolean("gpspermissionNoCheck",true).commit();
                                dialog.dismiss();

                            }
                        });
                // 去打开
                builder.setPositiveButton(getString(R.string.now_open), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings without waiting for a result, so
                        // coming back here does not re-check the provider.
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(LanguageUtil.getText(WeaverLocationTxActivity.this, "cancle"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    ImageView center_picker;
    private TencentMap aMap;
    /**
     * True in the two read-only modes; setUpMap then shows a marker instead of locating, and the
     * my-location button recentres on pickedLatLng.
     */
    private boolean isViewMode;
    private TencentLocationRequest request;
    private MapView mapView;
    private TencentLocationManager locationManager;
    /**
     * Fixed point shown in the read-only modes and used as the navigation target in
     * showNaviWindow.
     */
    private LatLng pickedLatLng;
    private String positionAddr;
    private ImageView myLocationBtn; //地图中心有按钮。
    private PiosAdatper poiAdapter;
    private View load_view;
    private RightPointView send;
    private AsyncTask loadListTask;
    private Marker mLocationMarker;
    /**
     * Current map centre and the point that send returns. It is updated by camera stops, list
     * taps, search picks, location fixes and the first nearby result.
     */
    private LatLng curlatLonPoint;
    /**
     * Zoom level applied in initMap and to every camera position built in setUpMap.
     */
    private int zoomRatio = 15;
    private boolean isSelectedMode=false;
    private String selectedLocationTitle;
    private String curAddress;
    /**
     * 页面主题内容
     */
    private ListView pois_list;//附近地址集合
    private EditText condition_text;//搜索关键字输入框
    private List<TxSearchResultBean> pioDatas = new ArrayList<TxSearchResultBean>();
    private View search_layout;
    private boolean shouldLoadList = true;//当更新地图中心点，需要重新获取地图中心地址列表
    /**
     * True until the first usable location fix; only that fix is saved to preferences and centred
     * through moveLocation.
     */
    private boolean isFirstGetLocal=true;
    /**
     * Page requested from the suggestion search. Both result handlers check it to decide between
     * replacing and appending.
     */
    private int currentPage=1;
    private View menglongview;
    /**
     * Set true after a move to a picked place and false after a location-driven move.
     * getAddressFromSdk adds the current-location entry only while it is false.
     */
    private boolean isCameraMove;

    private RelativeLayout map_layout;

    /**
     * Search pick carried into the next page-1 nearby reload, which pins it as the first entry and
     * then sets it back to null.
     */
    private TxSearchResultBean chooseItem;
    private PullRefreshAndBottomLoadListView search_list;
    private List<TxSearchResultBean> searchDatas = new ArrayList<TxSearchResultBean>();
    private PiosAdatper searchAdapter;
    private WaterRelativeLayout serachLayoutWaterview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key and privacy-consent calls run before setContentView, ahead of any location
        // manager or MapView this activity creates.
        TencentLocationManagerOptions.setExtraKey(WeaverApplication.config.txMapKey);
        TencentLocationManagerOptions.setDebuggable(WeaverUtil.txMapDebug);
        TencentLocationManager.setUserAgreePrivacy(true);
        TencentMapInitializer.setAgreePrivacy(true);

        setContentView(R.layout.weaver_location_tx_layout);
        setWaterView(false);

        // When the map cannot be used, the layout is shown but nothing below is wired: no
        // listeners, no default point and no map. mapView therefore stays null and the lifecycle
        // methods skip it.
        if (!WeaverUtil.isCanUseWeaverMap) {
            return;
        }

        checkLocationPermission();

        ((TextView) findViewById(R.id.tv_title)).setText(LanguageUtil.getText(WeaverLocationTxActivity.this, "rc_plugins_location"));
        center_picker = (ImageView) findViewById(R.id.center_picker);
        Intent intent=getIntent();
        // isSelectedMode makes initMap hide the map, so list taps only record the title and detail
        // instead of moving the camera.
        isSelectedMode=intent.getBooleanExtra("isSelectedMode",false);
        send = (RightPointView) findViewById(R.id.btn_rtc);
        send.setPointMode(false);//永远不显示小圆点
        load_view = findViewById(R.id.load_view);
        menglongview = findViewById(R.id.menglongview);

        map_layout = (RelativeLayout) findViewById(R.id.map_layout);

        menglongview.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                InputMethodManager manager =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(condition_text
                        .getWindowToken(), 0);
            }
        });

        // The mode is chosen by the first matching extra. location_module and fromWeb both show a
        // fixed point read-only, fromWebChooseAddress opens the picker around a supplied point,
        // and anything else opens the plain picker.
        if (intent != null && intent.hasExtra("location_module")) {
            //仅查看位置，可导航
            center_picker.setVisibility(View.GONE);
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            // Here the coordinates arrive as doubles; missing extras default to 0, which
            // moveLocation later treats as "not located".
            double lat = intent.getDoubleExtra("mlat",0);
            double lng = intent.getDoubleExtra("mlng",0);
            String poi = intent.getStringExtra("poi");
            // isViewMode starts false, so this flips it to true. setUpMap and the my-location
            // button read it to show the fixed point instead of locating.
            isViewMode = !isViewMode;
            pickedLatLng = new LatLng(lat, lng);
            positionAddr = poi;
            send.setVisibility(View.VISIBLE);
            Drawable drawable= getResources().getDrawable(R.drawable.sure_navigation_bg);
            // Scales the navigation icon to two thirds of its intrinsic size before placing it
            // right of the button text; for example, 48x48 becomes 32x32.
            drawable.setBounds(0, 0, drawable.getMinimumWidth()*2/3, drawable.getMinimumHeight()*2/3);
            send.setCompoundDrawables(null, null, drawable, null);

            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNaviWindow();
                }
            });

        } else if (intent != null && intent.hasExtra("fromWeb")) {
            //从web跳转过来的
            send.setVisibility(View.INVISIBLE);
            center_picker.setVisibility(View.GONE);
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            double lat = NumberUtils.toDouble(intent.getStringExtra("mlat"));
            double lng = NumberUtils.toDouble(intent.getStringExtra("mlng"));
            String poi = intent.getStringExtra("poi");
            isViewMode = !isViewMode;
            pickedLatLng = new LatLng(lat, lng);
            positionAddr = poi;
        }else if (intent != null && intent.getBooleanExtra("fromWebChooseAddress",false)) {
            fromweblatitude =  intent.getDoubleExtra("latitude",0);
            fromweblongitude = intent.getDoubleExtra("longitude",0);
            // This seed is overwritten by the default point set near the end of onCreate. In this
            // mode the camera and the nearby search read fromweblatitude and fromweblongitude
            // directly instead.
            curlatLonPoint = new LatLng(fromweblatitude, fromweblongitude);
            send.setVisibility(View.VISIBLE);
            center_picker.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (curlatLonPoint == null) {
                        ActivityUtil.DisplayToast(WeaverLocationTxActivity.this, LanguageUtil.getText(WeaverLocationTxActivity.this, "no_location_data"));
                    } else {
                        // The snapshot arrives asynchronously; the result is set only inside the
                        // callback, and finish then closes the screen.
                        aMap.snapshot(new TencentMap.SnapshotReadyCallback() {
                            @Override
                            public void onSnapshotReady(Bitmap bitmap) {
                                try{
                                    // Unchecks every listed item before capture; the adapter is
                                    // not notified, and the screen finishes right afterwards.
                                    for(TxSearchResultBean d:pioDatas){
                                        d.setCheck(false);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Lays the centre pin over the map snapshot so the saved image
                                // shows the picked spot.
                                Bitmap poisBitmap = getMapAndViewScreenShot(bitmap, map_layout, mapView, center_picker);
                                Uri uri = FileUtil.saveBitmapToUri(WeaverLocationTxActivity.this, poisBitmap);

                                Intent intent = new Intent();
                                // selectedLocationTitle holds whichever title was set last: a
                                // tapped list item, the first nearby result, or the name of the
                                // latest location fix. It is null if none of these has happened
                                // yet.
                                intent.putExtra("address", selectedLocationTitle);
                                intent.putExtra("latitude", curlatLonPoint.latitude);
                                intent.putExtra("longitude", curlatLonPoint.longitude);
                                intent.putExtra("imageUri", uri.toString());
                                setResult(RESULT_OK, intent);

                                finish();
                            }
                        });
                    }
                }
            });
            pois_list = (ListView) findViewById(R.id.pois_list);
            pois_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Ignores taps made before the first nearby search has built an adapter, and
                    // taps on positions past the end of the data.
                    if (pioDatas == null || poiAdapter == null)
                        return;
                    if (arg2 >= pioDatas .size())
                        return;
                    //选中POI ，移动到POI位置
                    for(TxSearchResultBean d:pioDatas){
                        // Exactly one item ends up checked: all are cleared first, then the tapped
                        // one is set.
                        d.setCheck(false);
                    }
                    TxSearchResultBean chooseItem = pioDatas.get(arg2);
                    chooseItem.setCheck(true);
                    LatLng latLng = new LatLng(chooseItem.getLat(), chooseItem.getLng());
                    poiAdapter.notifyDataSetChanged();
                    //重新设置位置
                    curlatLonPoint = latLng;

                    // The tapped item becomes what send returns: its title here and its
                    // coordinates in curlatLonPoint just above.
                    selectedLocationTitle =  chooseItem.getTitle();
                    if(isSelectedMode){
                        //是选中模式，只记录地址
                        curAddress=chooseItem.getDetail();
                    }else{
                        // Setting shouldLoadList to false makes the camera move below skip exactly
                        // one nearby reload, so the list and its check mark stay as they are.
                        // isCameraMove keeps a later reload from inserting the current-location
                        // entry.
                        shouldLoadList = false;
                        isCameraMove=true;
                        moveLocation(latLng.latitude, latLng.longitude);
                    }
                }
            });
        } else {
            // Plain picker mode: send and the list behave as in the branch above, except that send
            // also refuses while aMap is null.
            send.setVisibility(View.VISIBLE);
            center_picker.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // aMap stays null when isSelectedMode hides the map or initMap throws. In that
                    // case no snapshot can be taken, and a toast is shown instead.
                    if (curlatLonPoint == null || aMap == null) {
                        ActivityUtil.DisplayToast(WeaverLocationTxActivity.this, LanguageUtil.getText(WeaverLocationTxActivity.this, "no_location_data"));
                    } else {
                        aMap.snapshot(new TencentMap.SnapshotReadyCallback() {
                            @Override
                            public void onSnapshotReady(Bitmap bitmap) {
                                try{
                                    for(TxSearchResultBean d:pioDatas){
                                        d.setCheck(false);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // As in the branch above, the centre pin is drawn over the
                                // snapshot before the image is saved and its Uri is returned.
                                Bitmap poisBitmap = getMapAndViewScreenShot(bitmap, map_layout, mapView, center_picker);
                                Uri uri = FileUtil.saveBitmapToUri(WeaverLocationTxActivity.this, poisBitmap);

                                Intent intent = new Intent();
                                intent.putExtra("address", selectedLocationTitle);
                                intent.putExtra("latitude", curlatLonPoint.latitude);
                                intent.putExtra("longitude", curlatLonPoint.longitude);
                                intent.putExtra("imageUri",uri.toString());
                                setResult(RESULT_OK, intent);

                                finish();
                            }
                        });
                    }
                }
            });
            pois_list = (ListView) findViewById(R.id.pois_list);
            pois_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (pioDatas == null || poiAdapter == null)
                        return;
                    if (arg2 >= pioDatas .size())
                        return;
                    //选中POI ，移动到POI位置
                    for(TxSearchResultBean d:pioDatas){
                        d.setCheck(false);
                    }
                    TxSearchResultBean chooseItem = pioDatas.get(arg2);
                    chooseItem.setCheck(true);
                    LatLng latLng = new LatLng(chooseItem.getLat(), chooseItem.getLng());
                    poiAdapter.notifyDataSetChanged();
                    //重新设置位置
                    curlatLonPoint = latLng;

                    selectedLocationTitle =  chooseItem.getTitle();
                    if(isSelectedMode){
                        //是选中模式，只记录地址
                        curAddress=chooseItem.getDetail();
                    }else{
                        shouldLoadList = false;
                        isCameraMove=true;
                        moveLocation(latLng.latitude, latLng.longitude);
                    }
                }
            });
        }

        //初始化搜索
        search_layout=findViewById(R.id.search_layout);
        serachLayoutWaterview=(WaterRelativeLayout)findViewById(R.id.serach_layout_waterview);
        // The watermark is applied only when the config carries watermark data. The same layout is
        // hidden again whenever the search text is cleared.
        if(WeaverApplication.config != null && WeaverApplication.config.watermarkData != null){
            //开启水印
            serachLayoutWaterview.isWaterOnTop(true);
            serachLayoutWaterview.setWarterMart(WeaverApplication.config.watermarkData,WeaverApplication.config.watermarkData.enable_all);
        }
        search_list = (PullRefreshAndBottomLoadListView) findViewById(R.id.search_list);
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The list has one header row, so adapter positions start at 1. Tapping the first
                // result gives 1, which becomes index 0; the header itself gives -1 and is
                // ignored.
                arg2=arg2-1;//减去一个header
                if(arg2<0||searchDatas==null ||arg2>=searchDatas.size()){
                    return;
                }
                // chooseItem is kept in a field so that the nearby search triggered by this camera
                // move pins it as the first, checked entry.
                chooseItem=searchDatas.get(arg2);
                LatLng latLng=new LatLng(chooseItem.getLat(),chooseItem.getLng());
                curlatLonPoint = latLng;
                // shouldLoadList is forced to true so this move refreshes the nearby list around
                // the chosen result, even if searchPois left it false.
                shouldLoadList = true;
                search_list.setVisibility(View.GONE);
                isCameraMove=true;
                moveLocation(curlatLonPoint.latitude, curlatLonPoint.longitude);
            }
        });

        //上拉加载更多暂不使用
        search_list.setOnLoadMoreListener(new PullRefreshAndBottomLoadListView.OnLoadMoreListener() {
            // Left empty; the first search page also calls setHasNext(false), so no further page
            // is requested from here.
            @Override
            public void loadMore() {
            }
        });

        condition_text = (EditText) findViewById(R.id.condition_text);
        condition_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
            }
        });
        //输入框文字变化监听事件
        condition_text.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Clearing the text hides the overlay list and its watermark layer. Typing alone
                // does not search; only the Enter key below calls searchPois.
                if (text == null || text.length() == 0) {
                    serachLayoutWaterview.setVisibility(View.GONE);
                    search_list.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable edit) {
            }
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });
        //搜索输入框回车监听事件
        condition_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
                // Reacts to ACTION_DOWN only, so one press of Enter runs one search instead of
                // two. Returning true consumes the key so the EditText does not also handle it.
                if ((arg2.getAction() == KeyEvent.ACTION_DOWN) && (arg1 == KeyEvent.KEYCODE_ENTER)) {
                    // A new search restarts at page 1, which makes searchPois replace searchDatas
                    // rather than append to it.
                    currentPage = 1;//点击新的搜索   页签置成1
                    //触发搜索
                    try {
                        searchPois();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_image).setOnClickListener(this);

        //默认值
        curlatLonPoint = new LatLng(31.22, 121.48);
        myLocationBtn = (ImageView) findViewById(R.id.setmylocation);
        myLocationBtn.setOnClickListener(this);
        // initMap failures are printed and swallowed, leaving aMap null so that moveLocation and
        // the send button fall back to their null checks.
        try {
            initMap();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs a suggestion search for the typed keyword near curlatLonPoint and shows the results in
     * search_list. Clearing shouldLoadList first makes the next finished camera move skip one
     * nearby reload. An empty keyword shows a toast and sends no request.
     */
    private void searchPois(){
        this.shouldLoadList=false;
        String search_str= condition_text.getText().toString();
        condition_text.clearFocus();
        if(StringUtil.isEmpty(search_str)){
            ActivityUtil.DisplayToast(this,getString(R.string.please_input_keywork));
            return;
        }
        // A new search client is built on each call, using the configured map key.
        TencentSearch tencentSearch = new TencentSearch(this, WeaverApplication.config.txMapKey, null);
        //输入建议参数
        SuggestionParam param = new SuggestionParam(search_str,"上海");
        // The query carries a fixed region name with regionFix(false), and the current centre is
        // sent as the reference location.
        param.regionFix(false);
        param.location(new LatLng(curlatLonPoint.latitude,curlatLonPoint.longitude));
        param.pageIndex(currentPage);
        // Asks for up to 20 suggestions on the page given by currentPage.
        param.pageSize(20);
        tencentSearch.suggestion(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int arg0, Object arg1) {
                // Any other result type, including null, is reported with the load-failure toast.
                if(arg1!=null && arg1 instanceof SuggestionResultObject){
                    if(search_layout!=null){
                        search_layout.setVisibility(View.VISIBLE);
                    }
                    if(search_list==null){
                        return;
                    }
                    // Records one successful map call for the tx provider; nearby searches and
                    // location fixes make the same call.
                    WeaverUtil.saveMapCount(2,"tx");
                    SuggestionResultObject obj = (SuggestionResultObject) arg1;
                    // An empty page completes the load-more footer and shows the empty-list toast,
                    // but the list and watermark are still made visible below, with their previous
                    // contents.
                    if(obj == null || obj.data == null || obj.data.size() < 1) {
                        if(search_list != null){
                            search_list.loadMoreCompleted(null);
                        }

                        ActivityUtil.DisplayToast(WeaverLocationTxActivity.this,getString(R.string.empty_list_msg));
                    }else{

                        // Page 1 replaces searchDatas. Later pages append to it, but only when an
                        // adapter from an earlier page exists.
                        if(WeaverLocationTxActivity.this.currentPage == 1) {
                            searchDatas.clear();
                            List<SuggestionResultObject.SuggestionData> result = obj.data;
                            for (int i = 0; i < result.size(); i++) {
                                SuggestionResultObject.SuggestionData poiItem = result.get(i);
                                TxSearchResultBean one = new TxSearchResultBean();
                                if (!TextUtils.isEmpty(poiItem.title)) {
                                    one.setTitle(poiItem.title);
                                }
                                if (!TextUtils.isEmpty(poiItem.address)) {
                                    one.setDetail(poiItem.address);
                                }
                                // Each suggestion keeps its title, address and distance; an entry
                                // without coordinates keeps whatever lat and lng the bean starts
                                // with.
                                one.setDistance(poiItem._distance);
                                if(poiItem.latLng!=null){
                                    one.setLat(poiItem.latLng.latitude);
                                    one.setLng(poiItem.latLng.longitude);
                                }
                                searchDatas.add(one);
                            }
                            searchAdapter = new PiosAdatper(searchDatas, true);
                            search_list.setAdapter(searchAdapter);
                            search_list.setHasNext(false);
                        }else{
                            if(searchAdapter!=null){
                                List<SuggestionResultObject.SuggestionData> result = obj.data;
                                for (int i = 0; i < result.size(); i++) {
                                    SuggestionResultObject.SuggestionData poiItem = result.get(i);
                                    TxSearchResultBean one = new TxSearchResultBean();
                                    if (!TextUtils.isEmpty(poiItem.title)) {
                                        one.setTitle(poiItem.title);
                                    }
                                    if (!TextUtils.isEmpty(poiItem.address)) {
                                        one.setDetail(poiItem.address);
                                    }
                                    one.setDistance(poiItem._distance);
                                    if(poiItem.latLng!=null){
                                        one.setLat(poiItem.latLng.latitude);
                                        one.setLng(poiItem.latLng.longitude);
                                    }
                                    searchDatas.add(one);
                                }

                                searchAdapter.notifyDataSetChanged();
                                search_list.loadMoreCompleted(null);
                            }
                        }
                        // The keyboard is hidden only when results arrive, so it stays up after an
                        // empty page or a failure.
                        InputMethodManager manager =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(condition_text
                                .getWindowToken(), 0);
                        //重新构造适配器
                        searchAdapter = new PiosAdatper(searchDatas, true);

                        search_list.setAdapter(searchAdapter);
                    }

                    search_list.setVisibility(View.VISIBLE);
                    serachLayoutWaterview.setVisibility(View.VISIBLE);

                }else{
                    ActivityUtil.DisplayToast(WeaverLocationTxActivity.this,getString(R.string.load_fail_try_again));
                }
            }

            @Override
            public void onFailure(int arg0, String arg1, Throwable arg2) {
                // A failure shows the SDK's message only when it is non-empty; otherwise nothing
                // is shown.
                if(!TextUtils.isEmpty(arg1)){
                    ActivityUtil.DisplayToast(WeaverLocationTxActivity.this, arg1);
                }
            }
        });
    }
    /**
     * Creates the MapView in code with the configured key and adds it to parentmap at full size.
     * In isSelectedMode the map and its layout are hidden and aMap is never obtained, so no camera
     * events arrive and setUpMap does not run. Otherwise the map is zoomed to zoomRatio before
     * setUpMap wires the listeners.
     */
    private void initMap(){
        LinearLayout parent = (LinearLayout)findViewById(R.id.parentmap);
        TencentMapOptions options = new TencentMapOptions();
        options.setMapKey(WeaverApplication.config.txMapKey);
        mapView = new MapView(this, options);
        parent.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) );
        if(isSelectedMode){
            mapView.setVisibility(View.GONE);
            findViewById(R.id.map_layout).setVisibility(View.GONE);
        }else{
            if (aMap == null) {
                aMap = mapView.getMap();

                CameraUpdate zoom = CameraUpdateFactory.zoomTo(zoomRatio);
                aMap.moveCamera(zoom);

                setUpMap();
            }
        }


    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    /**
     * Requests one fresh fix, delivered to onLocationChanged on the main looper. The request and
     * the manager are created lazily and reused; the 30-second interval is set on the shared
     * request, while the call itself asks for a single update. A return of 0 means the listener
     * was registered, 2 is reported as a wrong key through a toast, and other codes are only
     * logged.
     */
    public void location(){
        // With no map view, initMap did not run or failed, so no fix is requested.
        if(mapView==null){
            return;
        }

        if (null == request) {
            request = TencentLocationRequest.create();
            // 定位间隔 30 秒
            request.setInterval(30 * 1000L);
            // 位置信息详细程度
            request.setRequestLevel(3);
        }
        if (null == locationManager) {
            locationManager = TencentLocationManager.getInstance(this);
        }

        // 请求单次位置更新
        int error = locationManager.requestSingleFreshLocation(request, this, Looper.getMainLooper());
        if (error == 0) {
            LogUtils.v("com.example.map.tencent", "注册位置监听器成功！");
        } else {
            LogUtils.v("com.example.map.tencent", String.format("注册位置监听器失败！失败码：%d", error));
            if (error == 2) {
                ToastUtils.showShort("当前配置的key有误，请检查");
            }
        }
    }

    /**
     * 设置地图的属性
     */
    private void setUpMap() {
        // Each finished camera move stores the new centre and restarts a 500 ms timer.
        // removeCallbacksAndMessages(null) drops any pending message first, so three moves ending
        // 200 ms apart lead to one nearby search, 500 ms after the last.
        aMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener(){
            @Override
            public void onCameraChangeFinished(CameraPosition arg0) {
                curlatLonPoint = arg0.target;
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(101, 500);
            }

            @Override
            public void onCameraChange(CameraPosition arg0) {

            }
        });
        // The built-in zoom and my-location controls are turned off; the activity's own
        // setmylocation button handles locating.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        aMap.getUiSettings().setLogoPosition(1, new int[]{10, 10});
        // The read-only modes show a marker at pickedLatLng with its info window open and request
        // no fix. The picking modes centre on the caller's point or on the last saved fix.
        if(isViewMode){
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                    pickedLatLng, zoomRatio, 0, 0)));
            aMap.addMarker(new MarkerOptions().position(pickedLatLng).title(positionAddr).icon(BitmapDescriptorFactory
                    .defaultMarker(240.0F))
                    .draggable(true)).showInfoWindow();
        }else{

            // A nonzero fromweblatitude means the caller supplied a point, so the camera starts
            // there and no location fix is requested.
            if(0!=fromweblatitude){
                LatLng latLng = new LatLng(fromweblatitude,fromweblongitude);
                //需要执行地图定位
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        latLng, zoomRatio, 0, 0)));
            }else{
                Double lat = NumberUtils.toDouble(RongContext.getInstance().sharedPreferences.getString("lastLocation_latitude", ""),0);
                Double lng = NumberUtils.toDouble(RongContext.getInstance().sharedPreferences.getString("lastLocation_longitude", ""),0);

                if(lat!=0 && lng!=0){
                    LatLng latLng = new LatLng(lat,lng);
                    //需要执行地图定位
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                            latLng, zoomRatio, 0, 0)));
                }

                // Runs whether or not a saved point was restored, so a live fix replaces the
                // restored one.
                location();
            }
        }

    }


    /**
     * 地图移动结束后加载周边地址
     */
    private Handler handler = new Handler() {
        // Message 101 is the debounced camera-stop signal queued by setUpMap; it runs
        // getAddressFromSdk on the main thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101: {
                    getAddressFromSdk();
                }
                break;
            }
        }
    };

    /**
     * 获取Center点的周边信息
     */
    private void getAddressFromSdk(){
        // The flag is a one-shot skip: when it is false, this call only resets it to true and
        // returns, so exactly one camera stop is ignored.
        if(!shouldLoadList) {
            //不需要更新列表
            shouldLoadList=true;
            return;
        }
        TencentSearch tencentSearch = new TencentSearch(this, WeaverApplication.config.txMapKey, null);
        SearchParam param = new SearchParam();
        // An empty box searches a fixed default keyword; otherwise the trimmed search text also
        // filters the nearby list.
        if(TextUtils.isEmpty(condition_text.getText().toString().trim())){
            param.keyword("公司企业");
        }else{
            param.keyword(condition_text.getText().toString().trim());
        }
        // Only the first 20 results are fetched here.
        param.pageIndex(1);//第几页
        param.pageSize(20);

        // Searches within 1000 m, without auto-extend, of the caller's point when one was
        // supplied, and otherwise of the current map centre. With a supplied point, the list stays
        // tied to that point even after the map is dragged.
        if(0!=fromweblatitude){
            SearchParam.Nearby nearby = new SearchParam.Nearby(new LatLng(fromweblatitude,fromweblongitude), 1000);
            param.boundary(nearby.autoExtend(false));
        }else{
            SearchParam.Nearby nearby = new SearchParam.Nearby(curlatLonPoint, 1000);
            param.boundary(nearby.autoExtend(false));
        }


        tencentSearch.search(param, new HttpResponseListener() {
            @Override
            public void onSuccess(int arg0, Object arg1) {
                if(arg1!=null && arg1 instanceof SearchResultObject){
                    if(search_layout!=null){
                        search_layout.setVisibility(View.VISIBLE);
                    }
                    // In the read-only modes there is no list, so the response is dropped once the
                    // search layout has been shown.
                    if(pois_list==null){
                        return;
                    }
                    WeaverUtil.saveMapCount(2,"tx");
                    SearchResultObject obj = (SearchResultObject) arg1;
                    if(obj != null && obj.data != null){

                        // With currentPage at 1 the list is rebuilt. The first entry is either the
                        // pinned search pick or, when no pick moved the camera, the current
                        // location's own name and address.
                        if(WeaverLocationTxActivity.this.currentPage == 1){
                            pioDatas.clear();

                            if(chooseItem!=null){//这个是我们在地图上自己搜索源带回来的，带到第一列表
                                chooseItem.setCheck(true);
                                pioDatas.add(chooseItem);
                                selectedLocationTitle = chooseItem.getTitle();
                                // The camera moved to this pick, so its own coordinates replace
                                // the centre reported by the camera stop.
                                curlatLonPoint = new LatLng(chooseItem.getLat(),chooseItem.getLng());
                            }else{
                                //有可能这个是当前，第一个应该显示当前对应的地址
                                if(currentlocation!=null && !isCameraMove){
                                    //第一个应该替换当前精确地址描述

                                    try{
                                        // Only a named location is added; a fix with latitude 0
                                        // leaves the bean's coordinates unset.
                                        String name = currentlocation.getName();//获取名称
                                        String address = currentlocation.getAddress();//获取地址

                                        TxSearchResultBean one=new TxSearchResultBean();

                                        if(!TextUtils.isEmpty(name)){
                                            one.setTitle(name);
                                            if(!TextUtils.isEmpty(address)){//POI为地理标识、大厦等一般是没有地址的
                                                one.setDetail(address);
                                            }
                                            if(currentlocation.getLatitude()!=0){
                                                one.setLat(currentlocation.getLatitude());
                                                one.setLng(currentlocation.getLongitude());
                                            }
                                            //初始默认已经选中
                                            one.setCheck(true);
                                            selectedLocationTitle = name;
                                            curlatLonPoint = new LatLng(one.getLat(), one.getLng());
                                            pioDatas.add(one);
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            }

                        }

                        // Null results are skipped, as are results whose title equals the pinned
                        // pick's, so the pick is not listed twice. Results without a title are
                        // dropped.
                        for(int i=0;i<obj.data.size();i++){
                            SearchResultObject.SearchResultData poiItem=obj.data.get(i);
                            if(poiItem==null){
                                continue;
                            }
                            if(chooseItem==null || !poiItem.title.equals(chooseItem.getTitle())){//去掉自己搜索资源需要额外加上的

                                TxSearchResultBean one=new TxSearchResultBean();
                                if(!TextUtils.isEmpty(poiItem.title)){
                                    one.setTitle(poiItem.title);
                                    if(!TextUtils.isEmpty(poiItem.address)){//POI为地理标识、大厦等一般是没有地址的
                                        one.setDetail(poiItem.address);
                                    }
                                    if(poiItem.latLng!=null){
                                        one.setLat(poiItem.latLng.latitude);
                                        one.setLng(poiItem.latLng.longitude);
                                    }
                                    pioDatas.add(one);
                                }
                            }

                        }
                        // On page 1 the first entry becomes the selection (the pinned pick, the
                        // located place, or else the first search result), so send returns it
                        // without a tap.
                        if(WeaverLocationTxActivity.this.currentPage == 1){
                            if(pioDatas.size()>0){

                                TxSearchResultBean bean = pioDatas.get(0);
                                selectedLocationTitle = bean.getTitle();
                                curlatLonPoint = new LatLng(bean.getLat(), bean.getLng());

                            }
                            // A search pick is pinned once; a later move of the map lists around the new centre.
                            chooseItem = null;
                        }
                        // Each response builds a new adapter over the same pioDatas list, with
                        // check marks shown.
                        poiAdapter = new PiosAdatper(pioDatas, false);

                        pois_list.setAdapter(poiAdapter);
                        // The loading view is hidden only after a non-null result or a failure.
                        load_view.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int arg0, String arg1, Throwable arg2) {
                load_view.setVisibility(View.GONE);
                ActivityUtil.DisplayToast(WeaverLocationTxActivity.this, getString(R.string.load_fail_try_again));
            }
        });

    }

    /**
     * 移动到指定位置
     *
     * @param latitude
     * @param longitude
     */
    public void moveLocation(double latitude, double longitude) {
        if (aMap == null) {
            return;
        }
        if (latitude != 0 && 0 != longitude) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(
                    latitude, longitude)));
        } else {
            ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "locationing"));
        }
    }

    @Override
    protected void onResume() {
        // Each lifecycle step is forwarded to the MapView created in initMap; the null check
        // covers the early return in onCreate when the map cannot be used.
        if(null != mapView){
            mapView.onResume();
        }
        super.onResume();
    }
    public void onPause() {
        if(null != mapView){
            mapView.onPause();
        }
        super.onPause();

    }

    @Override
    protected void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        if (mapView != null) {
            mapView.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onDestroy(){
        // The map view is destroyed before super, and the location listener is removed afterwards
        // so a pending single fix is not delivered to a finished activity.
        if(null != mapView){
            mapView.onDestroy();
        }
        super.onDestroy();

        if(locationManager!=null){
            locationManager.removeUpdates(WeaverLocationTxActivity.this);
        }


    }

    @Override
    public void back(View view) {
        // Called from the layout's back control; finish also cancels loadListTask.
        finish();
    }

    @Override
    public void onClick(View view) {
        // In the read-only modes the button recentres on the shown point and skips one reload. In
        // the picking modes it requests a new fix, which onLocationChanged then centres.
        if(view.getId() == R.id.setmylocation) {
            try {
                if (isViewMode) {
                    //仅仅是显示动态地图模式。
                    shouldLoadList = false;
                    isCameraMove = false;
                    moveLocation(pickedLatLng.latitude, pickedLatLng.longitude);
                } else {
                    //需要执行地图定位
                    location();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    //定位Callback

    private TencentLocation currentlocation;
    private boolean isLocated;

    /**
     * 定位结果的回调接口
     * @param location 定位结果参见{@link TencentLocation}
     * @param error 错误码 {@link TencentLocation#ERROR_OK} 等
     * @param reason 状态变化的原因 {@link TencentLocation#REASON_DENIED}等
     */
    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // A null location or a latitude of 0 is ignored. The first usable fix is saved for
        // setUpMap to restore next time and is centred through moveLocation; later fixes move the
        // marker and centre the camera directly. Exceptions are caught and dropped without
        // logging.
        try {
            if (location != null) {

                if(location.getLatitude() != 0){

                    WeaverUtil.saveMapCount(2,"tx");
                    curlatLonPoint = new LatLng(location.getLatitude(), location.getLongitude());
                    if (mLocationMarker == null) {
                        // The marker is created once, at the first fix, with alpha 0, so it stays
                        // invisible and only its position changes afterwards.
                        mLocationMarker = aMap.addMarker(new MarkerOptions()
                                .position(curlatLonPoint)
                                .alpha(0));
                    }

                    // The fix is kept so the next page-1 nearby search can list it first, and its
                    // name becomes the default title for send.
                    currentlocation = location;
                    selectedLocationTitle = location.getName();
                    isLocated = true;
                    if (isFirstGetLocal) {
                        isFirstGetLocal = false;
                        //记录下来本次定位成功的位置
                        SharedPreferences.Editor editor = RongContext.getInstance().sharedPreferences.edit();
                        editor.putString("lastLocation_latitude", curlatLonPoint.latitude + "");
                        editor.putString("lastLocation_longitude", curlatLonPoint.longitude + "");
                        editor.commit();

                        // Clearing isCameraMove lets the reload triggered by this move insert the
                        // located place as the checked first entry.
                        isCameraMove = false;
                        moveLocation(curlatLonPoint.latitude, curlatLonPoint.longitude);
                    } else {
                        //第二次以上将定位放中心。
                        mLocationMarker.setPosition(curlatLonPoint);
                        CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLng(curlatLonPoint);
                        aMap.moveCamera(mCameraUpdate);
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * Binds TxSearchResultBean items to amp_list_item rows. It keeps the caller's list reference
     * rather than a copy, so later changes to pioDatas or searchDatas appear after
     * notifyDataSetChanged. isFromSearch hides the check mark for the search overlay.
     */
    class PiosAdatper extends SwipeBaseAdapter {
        private List<TxSearchResultBean> listDatas = new ArrayList<>();
        private boolean isFromSearch;

        public PiosAdatper(List<TxSearchResultBean> listDatas, boolean isFromSearch) {
            super();
            this.listDatas = listDatas;
            this.isFromSearch = isFromSearch;
        }


        @Override
        public int getCount() {
            return listDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return listDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the Holder stored in the view's tag, so every field is
            // reset on each bind; detail text and check-mark visibility are set in all branches.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(WeaverLocationTxActivity.this, R.layout.amp_list_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.detail_address = (TextView) convertView.findViewById(R.id.detail_address);
                holder.botttom_line = convertView.findViewById(R.id.botttom_line);
                holder.isChecked = convertView.findViewById(R.id.isChecked);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            TxSearchResultBean bean = listDatas.get(position);
            holder.title.setText(bean.getTitle());
            if (isFromSearch) {
                String detail_address = bean.getDetail();
                holder.detail_address.setText(detail_address);
            } else if (position == 0) {
                holder.detail_address.setText(bean.getDetail());

            } else {
                holder.detail_address.setText(bean.getDetail());
            }
            if (!isFromSearch && bean.isCheck()) {
                holder.isChecked.setVisibility(View.VISIBLE);
            } else {
                holder.isChecked.setVisibility(View.GONE);
            }
            // The last row's divider runs full width; every other row is indented on the left by
            // padding_default.
            if (position == listDatas.size() - 1) {
                holder.botttom_line.setPadding(0, 0, 0, 0);
            } else {
                holder.botttom_line.setPadding(WeaverLocationTxActivity.this.getResources().getDimensionPixelSize(R.dimen.padding_default), 0, 0, 0);
            }
            return convertView;
        }



        /**
         * Caches a row's views so that findViewById runs only when the row is first inflated.
         */
        class Holder {
            TextView title;
            TextView detail_address;

            View botttom_line;
            View isChecked;
        }
    }

    @Override
    public void finish() {
        // When loadListTask is set, it is cancelled with interruption and cleared before the
        // activity finishes.
        if (loadListTask != null) {
            loadListTask.cancel(true);
            loadListTask = null;
        }
        super.finish();
    }

    /**
     * 判断是否安装目标应用
     *
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public boolean getLocalPackageInfo(String packageName) {
        // Scans the installed packages one by one with an exact, case-sensitive name comparison
        // and returns true at the first match.
        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(
                PackageManager.GET_UNINSTALLED_PACKAGES);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    //显示可用的第三方地图导航
    public void showNaviWindow() {
        // Offers up to three external navigation apps, each detected by package name, and opens
        // the chosen one with a deep link built from pickedLatLng or positionAddr. Sheet ids 1 to
        // 3 match the switch cases; when none of the apps is installed, only a toast is shown.
        final boolean AMI =  getLocalPackageInfo("com.autonavi.minimap");
        final boolean BDI =  getLocalPackageInfo("com.baidu.BaiduMap");
        final boolean TEI = getLocalPackageInfo("com.tencent.map");

        ApplicationInfo appInfo = getApplicationInfo();
        // appName is sent as the source or referer parameter in two of the links.
        final String appName = appInfo.name;

        if(!AMI && !BDI && !TEI){
            ActivityUtil.DisplayToast(WeaverLocationTxActivity.this, LanguageUtil.getText(WeaverLocationTxActivity.this,"not_install_map"));
            return ;
        }

        IosDialog dialog = new IosDialog(this);
        List<SheetItem> datas = new ArrayList<SheetItem>();
        if(AMI) datas.add(new SheetItem(getString(R.string.mini_map_navigation), null, 1));
        if(BDI) datas.add(new SheetItem(LanguageUtil.getText(this,"baidu_map_navigation"), null, 2));
        if(TEI) datas.add(new SheetItem(getString(R.string.tencent_map_navigation), null, 3));
        dialog.setSheetItems(datas,new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                switch (which) {
                    case 1:
                        //高德地图
                        if (AMI) {
                            // This link passes pickedLatLng as raw coordinates with dev=0 and is
                            // bound to the app's package.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri
                                    .parse("androidamap://navi?sourceApplication=" + appName + "&lat=" + pickedLatLng.latitude + "&lon=" + pickedLatLng.longitude + "&dev=" + 0));
                            intent.setPackage("com.autonavi.minimap");
                            startActivity(intent);
                        } else {
                            ActivityUtil.DisplayToast(WeaverLocationTxActivity.this, LanguageUtil.getText(WeaverLocationTxActivity.this,"not_install_map"));
                        }
                        break;
                    case 2:
                        //百度地图
                        if (BDI) {
                            try {
                                // This link names the destination only by the encoded
                                // positionAddr, with no coordinates, and is sent without a target
                                // package. A failure to start it is caught and shown as a
                                // location-error toast.
                                String latlon = "baidumap://map/direction?destination=" + Uri.encode(positionAddr) + "&coord_type=bd09ll&mode=driving&src=andr.example.mobileapp";
                                Intent intent1 = new Intent();
                                intent1.setData(Uri.parse(latlon));
                                startActivity(intent1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ActivityUtil.DisplayToast(WeaverLocationTxActivity.this, LanguageUtil.getText(WeaverLocationTxActivity.this, "location_exception"));
                            }
                        } else {
                            ActivityUtil.DisplayToast(WeaverLocationTxActivity.this, LanguageUtil.getText(WeaverLocationTxActivity.this,"not_install_map"));
                        }
                        break;
                    case 3:
                        //腾讯地图
                        if (TEI) {
                            // The route link carries the encoded address as the label and
                            // pickedLatLng as "lat,lng" coordinates, for example
                            // tocoord=31.2,121.4.
                            String latlon = "qqmap://map/routeplan?type=drive&policy=0&referer="+appName;
                            latlon += "&to="+Uri.encode(positionAddr)+"&tocoord="+pickedLatLng.latitude+","+pickedLatLng.longitude;
                            Intent intent2 = new Intent(Intent.ACTION_VIEW);
                            intent2.setPackage("com.tencent.map");
                            Uri uri = Uri.parse(latlon);
                            intent2.setData(uri);
                            startActivity(intent2);
                        } else {
                            ActivityUtil.DisplayToast(WeaverLocationTxActivity.this, LanguageUtil.getText(WeaverLocationTxActivity.this,"not_install_map"));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }


    /**
     * Draws the map bitmap and each overlay view onto a canvas 100 px narrower and shorter than
     * parent, so a 1080x1600 parent gives 980x1500; a parent of 100 px or less in either dimension
     * makes createBitmap throw. Each bitmap is placed at its view's left and top, which are
     * measured in that view's own parent. Enabling the drawing cache lets getDrawingCache return
     * the view's rendered pixels.
     */
    public static Bitmap getMapAndViewScreenShot(Bitmap map,ViewGroup parent,MapView mapview,
                                                 View... views){
        //绘制截图
        Bitmap blankBitmap = Bitmap.createBitmap(parent.getWidth()-100, parent.getHeight()-100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blankBitmap);
        canvas.drawBitmap(map, mapview.getLeft(), mapview.getTop(), null);//显示的区域
        //叠加其余的view
        for (View view : views) {
            view.setDrawingCacheEnabled(true);
            canvas.drawBitmap(view.getDrawingCache(), view.getLeft(), view.getTop(),null);
        }
        return blankBitmap;
    }
}
