/*
 * Wraps the Tencent location SDK for one caller. Each constructor accepts the privacy agreement,
 * applies the configured map key, obtains the manager and a request, applies fixed defaults and
 * starts locating at once. startLocation first enforces the forbid_virtual setting: a failed check
 * is reported through the listener with code -1001 and a null location. It then issues a single or
 * continuous request and reports any non-zero SDK result the same way. destroyLocation calls
 * stopLocation to remove the constructor's listener, then drops the manager and request, after
 * which startLocation makes no request.
 */
package com.zalmevel.platform.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.tencent.map.geolocation.TencentLocationRequest;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;

public class TXLocationUtil {
    /**
     * Used for toasts, system services and the SDK; it must be assigned before getDeviceId runs.
     */
    private Context context;

    /**
     * The listener given to the constructor. stopLocation removes only this one, not another
     * listener later passed to startLocation.
     */
    private TencentLocationListener locationListener;
    private TencentLocationManager mLocationManager = null;
    private TencentLocationRequest request;

    /**
     * 开始定位，开启禁止虚拟定位时先检查分身、虚拟定位APP和开发者模式
     *
     * @param listener 定位回调
     * @param single   是否单次定位
     */
    public void startLocation(TencentLocationListener listener, boolean single) {
        try {
            if (WeaverApplication.config != null && WeaverApplication.config.forbid_virtual) {
                // Continues only when getUsersFromMobileISfenshen returns false and
                // checkOpenPDFByIntent returns true; otherwise the outer else rejects the request.
                if (!ActivityUtil.getUsersFromMobileISfenshen(context) && ActivityUtil.checkOpenPDFByIntent(context)) {
                    String stall = ActivityUtil.isStallVirtualApp(context);
                    // A blank result from isStallVirtualApp leads to the developer-mode check. A
                    // non-blank result is the name shown in the rejection messages.
                    if (!StringUtil.isNotEmpty(stall)) {
                        boolean develop = false;
                        try {
                            // A missing setting reads as 0. If the read throws, the exception is
                            // swallowed and locating continues as if developer mode were off.
                            develop = Settings.Secure.getInt(WeaverApplication.application.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
                            if (develop) {
                                ActivityUtil.DisplayToast(context, "系统开启了禁止虚拟定位，检查到你手机已开启开发者模式，可能存在虚拟定位风险， 请关闭手机开发者模式后继续使用定位功能");
                                if (listener != null) {
                                    listener.onLocationChanged(null, -1001, "tx检测到已开启开发者模式，可能存在虚拟定位风险，请关闭后执行");
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ActivityUtil.DisplayToast(context, "检测到手机安装了虚拟定位APP: [" + stall + "],请卸载后再执行此操作");
                        if (listener != null) {
                            listener.onLocationChanged(null, -1001, "tx检测到手机安装了[" + stall + "]APP,可能存在虚拟定位风险,请卸载后再执行此操作");
                        }
                        return;
                    }
                } else {
                    ActivityUtil.DisplayToast(context, "Emobile禁止分身虚拟定位，请关闭后重试！");
                    if (listener != null) {
                        listener.onLocationChanged(null, -1001, "tx检测到分身应用，可能存在虚拟定位，请关闭后重试！");
                    }
                    return;
                }
            }
            // After destroyLocation the manager is null, so the checks above can still reject the
            // call but no request is made.
            if (mLocationManager != null) {
                int error;
                if (single) {
                    // Single mode delivers one fresh fix on the main looper; continuous mode uses
                    // the request's settings.
                    error = mLocationManager.requestSingleFreshLocation(request, listener, Looper.getMainLooper());
                } else {
                    error = mLocationManager.requestLocationUpdates(request, listener);
                }
                // A non-zero return code is reported with a null location, in the same way as the
                // -1001 rejections.
                if (error != 0 && listener != null) {
                    listener.onLocationChanged(null, error, "tx定位请求失败，错误码: " + error);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getDeviceId() {
        String deviceId = "";
        try {
            ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            // From Android Q the ANDROID_ID setting is read, and earlier versions ask
            // TelephonyManager. A null from either falls back to Build.SERIAL, and an exception
            // leaves whatever was read before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                deviceId = Settings.System.getString(WeaverApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
            }else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            }
            if(deviceId == null) deviceId = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    private void stopLocation() {
        try {
            if (mLocationManager != null && locationListener != null) {
                mLocationManager.removeUpdates(locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroyLocation() {
        try {
            // Guarded on the manager, so a second call does nothing.
            if (null != mLocationManager) {
                stopLocation();
                mLocationManager = null;
                request = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs WeaverApplication.config to be non-null, and setup failures are rethrown. Unlike the
     * other constructor, it sets neither debug mode nor a device ID and always starts continuous
     * updates.
     */
    public TXLocationUtil(Context context, TencentLocationListener listener) throws Exception {
        this.context = context;
        this.locationListener = listener;
        try {
            TencentLocationManager.setUserAgreePrivacy(true);
            if (StringUtil.isNotEmpty(WeaverApplication.config.txMapKey))
                TencentLocationManagerOptions.setExtraKey(WeaverApplication.config.txMapKey);
            mLocationManager = TencentLocationManager.getInstance(context);
            request = TencentLocationRequest.create();
        } catch (Exception e) {
            throw e;
        }
        // Must follow the creation of request, since setDefaultOptionOnce writes into it.
        setDefaultOptionOnce();
        startLocation(listener, false);
    }

    /**
     * Swallows every failure; one thrown before the manager is obtained leaves it null, so no
     * request is made. On a new instance both null checks below pass.
     */
    public TXLocationUtil(Context context, TencentLocationListener listener, boolean single) {
        try {
            this.locationListener = listener;
            this.context = context;
            TencentLocationManagerOptions.setDebuggable(WeaverUtil.txMapDebug);
            TencentLocationManager.setUserAgreePrivacy(true);
            if (StringUtil.isNotEmpty(WeaverApplication.config.txMapKey))
                TencentLocationManagerOptions.setExtraKey(WeaverApplication.config.txMapKey);
            if (mLocationManager == null) {
                mLocationManager = TencentLocationManager.getInstance(context);
                // Runs after context is assigned above, because getDeviceId reads it.
                mLocationManager.setDeviceID(context,getDeviceId());
            }
            if (request == null)
                request = TencentLocationRequest.create();
            setDefaultOptionOnce();
            startLocation(listener, single);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 定位请求的默认设置
     */
    private void setDefaultOptionOnce() {
        // Reads WeaverApplication.config, so that must be non-null. Sets 5000 ms between
        // continuous updates and allows caching unless txmap_cache_close is set.
        request.setInterval(5000);
        request.setRequestLevel(4);//要求返回4级地址
        request.setAllowGPS(true);//请求允许使用GPS
        request.setAllowCache(!WeaverApplication.config.txmap_cache_close);//允许启用缓存
        request.setIndoorLocationMode(true);//启用室内定位
        request.setLocMode(10);//设置定位模式
        request.setGpsFirst(false);
    }

}
