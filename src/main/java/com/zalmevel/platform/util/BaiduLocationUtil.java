/*
 * Wraps a Baidu LocationClient to get the device position and report it as JSON. Each constructor
 * agrees to the privacy terms, applies the map key from WeaverApplication.config when one is set,
 * and builds the client with options from getOption. One startLocation registers a caller's raw
 * listener. The other first runs virtual-location checks when config.forbid_virtual is set, then
 * installs one internal listener that turns each BDLocation into a success or faile call. stop
 * halts updates, while ondestroy also drops the client so later calls return early.
 */
package com.zalmevel.platform.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.baidu.lbsapi.auth.LBSAuthManager;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.talrilia.common.ObjectToFile;

import java.io.File;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.FileUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;

public class BaiduLocationUtil {
    /**
     * Becomes null after ondestroy; every method checks it before use.
     */
    public LocationClient locationClient;
    public Context context;
    private BDAbstractLocationListener resultLocationListener;

    /**
     * 构造方法
     * @param context
     * @throws Exception
     */
    public BaiduLocationUtil(Context context) throws Exception {
        // Keeps the application context, so this object holds no reference to the caller's
        // Activity or other short-lived context.
        this.context = context.getApplicationContext();
        LocationClient.setAgreePrivacy(true);
        // The key is set only when config exists and the key is non-empty; otherwise no key is set
        // here.
        if (WeaverApplication.config != null && StringUtil.isNotEmpty(WeaverApplication.config.baiduMapKey)) {
            LBSAuthManager.getInstance(context).setKey(WeaverApplication.config.baiduMapKey);
        }
        locationClient = new LocationClient(context.getApplicationContext());
        if(locationClient != null){
            locationClient.setLocOption(getOption(false));
        }
    }

    /**
     * 构造方法
     * @param context
     * @throws Exception
     */
    public BaiduLocationUtil(Context context,boolean singleLocation) throws Exception {
        // Same steps as the one-argument constructor, which behaves like passing singleLocation
        // false.
        this.context = context.getApplicationContext();
        LocationClient.setAgreePrivacy(true);
        if (WeaverApplication.config != null && StringUtil.isNotEmpty(WeaverApplication.config.baiduMapKey)) {
            LBSAuthManager.getInstance(context).setKey(WeaverApplication.config.baiduMapKey);
        }
        locationClient = new LocationClient(context.getApplicationContext());
        if(locationClient != null){
            locationClient.setLocOption(getOption(singleLocation));
        }
    }



    /**
     * Builds high-accuracy options with GCJ-02 coordinates and asks for address, description and
     * POI data. singleLocation true gives scan span 0 and false gives 1000 ms; both set
     * once-location true. Auto-notify is then set to a 3000 ms interval, 1 m distance and
     * sensitivity 1, and the purpose is SignIn.
     */
    private LocationClientOption getOption(boolean singleLocation){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        if(singleLocation) {
            option.setScanSpan(0);
            option.setOnceLocation(true);
        }else {
            option.setScanSpan(1000);
            option.setOnceLocation(true);
        }
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setNeedDeviceDirect(false);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        option.setOpenGps(true);
        option.setIsNeedAltitude(false);
        option.setOpenAutoNotifyMode();
        option.setOpenAutoNotifyMode(3000,1,1);
        option.setLocationPurpose(LocationClientOption.BDLocationPurpose.SignIn);
        return option;
    }

    /**
     * 注册百度地图的监听
     * @param locationListener
     */
    public void startLocation(BDAbstractLocationListener locationListener){
        if(locationClient == null){
            return;
        }
        // Adds the listener without removing earlier ones, so each distinct listener passed here
        // stays registered until unreigistListener is called.
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }
    public void startLocation(final LocationResultListener locationResultListener){

        // Runs only when forbid_virtual is on. The location is blocked if ActivityUtil reports a
        // cloned-app environment, or if checkOpenPDFByIntent finds no handler for the test
        // document. In that case only a toast is shown; locationResultListener gets neither
        // success nor faile.
        if (WeaverApplication.config != null && WeaverApplication.config.forbid_virtual) {
            if(getUsersFromMobileISfenshen() || !checkOpenPDFByIntent()){
                ActivityUtil.DisplayToast(context, "Emobile禁止分身虚拟定位，请关闭后重试！");
                return;
            }
            try {
                // Reads the developer-options setting with default 0; any positive value shows a
                // toast and returns without a callback. If reading the setting throws, the
                // exception is printed and location goes ahead.
                if (Settings.Secure.getInt(WeaverApplication.application.getContentResolver(),
                        Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0) {
                    ActivityUtil.DisplayToast(context, "系统开启了禁止虚拟定位，检查到你手机已开启开发者模式，可能存在虚拟定位风险，" +
                            " 请关闭手机开发者模式后继续使用定位功能");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(locationClient == null){return;}
        //注册监听
        if (resultLocationListener != null) {
            // Removes the listener from an earlier call so only one internal listener stays
            // registered; without this, one fix would fire a callback per earlier call.
            locationClient.unRegisterLocationListener(resultLocationListener);
        }
        resultLocationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                // Everything below runs in one try. A JSONException, or an exception thrown by the
                // caller's success or faile, is printed and swallowed, so no further callback
                // follows.
                try {
                    JSONObject jsonObject = new JSONObject();
                    // A server error shows a toast and reports errCode 5007 through faile.
                    if (location != null && location.getLocType() == BDLocation.TypeServerError) {
                        ActivityUtil.DisplayToast(context, (LanguageUtil.getText(context, "app_name") + LanguageUtil.getText(context, "unable_location_perssion")));
                        jsonObject.put("errCode", 5007);
                        jsonObject.put("errMsg", "定位失败");
                        locationResultListener.faile(jsonObject);
                        return;
                    }
                    if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                        double latitude = location.getLatitude();    //获取纬度信息
                        double longitude = location.getLongitude();    //获取经度信息

                        // A fix counts as failed when latitude is 0 or Double.MIN_VALUE, or the
                        // address string is empty or the literal "NULL". Extra detail is added
                        // only for the network and criteria exception types; for example, a
                        // network exception with an empty address gives errCode 5007 with the base
                        // text plus the network description.
                        if(latitude == 0 || StringUtil.isEmpty(location.getAddrStr()) || latitude == Double.MIN_VALUE || location.getAddrStr().equals("NULL")){
                            StringBuilder sb = new StringBuilder();
                            sb.append("定位失败");
                            if (location.getLocType() == BDLocation.TypeNetWorkException){
                                sb.append("\ndescribe : ");
                                sb.append("网络不同导致定位失败，请检查网络是否通畅");
                            }else if (location.getLocType() == BDLocation.TypeCriteriaException){
                                sb.append("\ndescribe : 未开启位置权限");
                                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                            }
                            jsonObject.put("errCode", 5007);
                            jsonObject.put("errMsg", sb.toString());
                            locationResultListener.faile(jsonObject);
                            return;
                        }

                        String address = "";
                        // Takes the name of the first POI as a suffix; a null or empty POI list
                        // adds nothing.
                        if (location.getPoiList() == null || location.getPoiList().isEmpty()) {
                            address = "";
                        } else {
                            Poi poi = location.getPoiList().get(0);
                            address = poi.getName();
                        }

                        String addressResult = location.getAddrStr() + address;
                        // Drops the two-character country prefix, so an address starting with it
                        // keeps only the text after those two characters.
                        if (addressResult.startsWith("中国")) {
                            addressResult = addressResult.substring(2);
                        }

                        // The success payload has errCode 0; the accuracy radius from getRadius is
                        // boxed to Float and passed as the second argument.
                        jsonObject.put("latitude", latitude);
                        jsonObject.put("longitude", longitude);
                        jsonObject.put("address", addressResult);
                        jsonObject.put("errCode", 0);
                        jsonObject.put("errMsg", "get" + " LocationAddress Success");
                        locationResultListener.success(jsonObject, location.getRadius());
                    }else {
                        // Reached only when location is null, since every non-null location takes
                        // one of the branches above; it reports errCode 5007.
                        StringBuilder sb = new StringBuilder();
                        sb.append("定位失败");
                        if (location != null && location.getLocType() == BDLocation.TypeServerError){
                            sb.append("\ndescribe : ");
                            sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
                        }else if (location != null && location.getLocType() == BDLocation.TypeNetWorkException){
                            sb.append("\ndescribe : ");
                            sb.append("网络不同导致定位失败，请检查网络是否通畅");
                        }else if (location != null && location.getLocType() == BDLocation.TypeCriteriaException){
                            sb.append("\ndescribe : ");
                            sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                        }
                        jsonObject.put("errCode", 5007);
                        jsonObject.put("errMsg", sb.toString());
                        locationResultListener.faile(jsonObject);
                    }
                }catch (Exception e){e.printStackTrace();}

            }
        };
        // The listener is registered before start() so it is in place when results begin to
        // arrive.
        locationClient.registerLocationListener(resultLocationListener);
        //开启定位
        locationClient.start();
    }
    /**
     * After this, startLocation, stop and unreigistListener all return without effect, and no
     * method creates a new client, so the object cannot be restarted.
     */
    public void ondestroy() {
        if (locationClient != null){
            locationClient.stop();
            locationClient = null;
        }
    }
    /**
     * Keeps the client and its registered listeners, so a later startLocation can reuse them.
     */
    public void stop(){
        if (locationClient != null){
            locationClient.stop();
        }
    }

    public void unreigistListener(BDAbstractLocationListener listener){
        if(locationClient != null){
            locationClient.unRegisterLocationListener(listener);
        }
    }


    /**
     * 定位监听，返回结果
     */
    public interface LocationResultListener {
        /**
         * success gets latitude, longitude, address and errCode 0 plus the radius; faile gets
         * errCode 5007 and an errMsg text.
         */
        void success(JSONObject jsonObject, Float radius);
        void faile(JSONObject jsonObject);
    }

    private boolean getUsersFromMobileISfenshen(){
        return ActivityUtil.getUsersFromMobileISfenshen(context);
    }


    /**
     * Copies test.docx from assets under ObjectToFile.getFilePath() and builds a VIEW intent for
     * the Word MIME type. It returns true if some activity can handle the intent and false if none
     * can. Any exception, such as a failed copy or FileProvider lookup, also returns true.
     */
    private boolean checkOpenPDFByIntent(){
        Intent intent = null;
        try{
            FileUtil.copyFromAssets(context.getApplicationContext().getAssets(), "test.docx", ObjectToFile.getFilePath()+"/test.docx", false);
            String path = ObjectToFile.getFilePath()+"/test.docx";
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(context, "weaver.fw.com.weaverlibrary.fileProvider", new File(path)), "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            }
            boolean exist = WeaverUtil.isExistIntentCanResponseWithNoTost(intent, context);
            if(exist){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            return true;
        }
        return false;
    }

}
