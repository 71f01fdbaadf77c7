package weaver.fw.com.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.jsbridge.CallBackFunction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.utils.HrmManager;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Callable;
import org.json.JSONException;
import weaver.fw.com.MainActivity;
import weaver.fw.com.PatternLockActivity;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.Contacts;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.CookieManager;
import com.example.base.TextFontUtil;
import com.google.gson.Gson;
import com.zalmevel.platform.bean.WaterContent;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.EmobileSK;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.xmpp.iq.PushRegisterIQ;
import com.talrilia.common.AppPushConfigManager;
import com.talrilia.imkit.action.ReifyClickAction;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.voice.VoiceUtils;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import weaver.fw.com.SetTextSizeActivity;
import weaver.fw.com.bean.AppShareInfo;
import weaver.fw.com.bean.ItemInfo;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.MineInfo;
import weaver.fw.com.bean.SearchInfo;
import weaver.fw.com.bean.TenantBean;
import weaver.fw.com.bean.Theme;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.gsontypeadapter.GsonUtil;
import weaver.fw.com.task.TaskConstants;
import weaver.fw.com.task.TaskInfoManager;
import weaver.fw.com.task.TaskInfoUtil;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.zalmevel.platform.WebViewActivity;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.request.base.BaseObserver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.PushManager;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.GifEmojiMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.NewRichContentMessage;
import com.talrilia.message.NoticeMessage;
import com.talrilia.message.ShareUserInfoCardMsg;
import com.talrilia.message.TextMessage;
import com.talrilia.message.UniteMessage;
import com.talrilia.message.VoiceMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import java.util.Hashtable;
import java.util.Locale;
import weaver.fw.com.PersonCardActivity;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.bean.SettingInfo;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Environment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import io.rong.imlib.model.Conversation;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.apache.commons.lang3.StringUtils;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import com.alipay.sdk.app.OpenAuthTask;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.platform.entry.AESUtil;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import android.app.ActivityManager;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import com.blankj.utilcode.util.Utils;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.lorsalia.sdk.config.QYSManager;
import com.garsadex.sdk.SFMobileSecuritySDK;
import com.garsadex.sdk.SFUemSDK;
import com.garsadex.sdk.base.SFSDKMode;
import com.tecentsoter.net.RemoteGetSupportSoter;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;
import com.topsec.sslvpn.lib.VPNService;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.zalmevel.platform.util.GetSysContactHelper;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.push.RongPushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import io.reactivex.functions.Consumer;
import weaver.fw.com.TopVPNLoginActivity;
import android.location.LocationManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.talrilia.imkit.widget.provider.EncrptyFileInputProvider;
import com.talrilia.imkit.widget.provider.FileInputProvider;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.imkit.widget.provider.LocationInputProvider;
import com.talrilia.imkit.widget.provider.MiConversationInputProvider;
import com.talrilia.imkit.widget.provider.NoticeInputProvider;
import com.talrilia.imkit.widget.provider.PenPaintInputProvider;
import com.talrilia.imkit.widget.provider.RedPacketMsgInputProvider;
import com.talrilia.imkit.widget.provider.ShakeExtendProvider;
import com.talrilia.imkit.widget.provider.VoiceInputExtendProvider;
import com.talrilia.message.BiDaNotificationMessage;
import com.talrilia.message.CommonNotifyMsg;
import com.talrilia.message.MsgStatusTagMessage;
import com.talrilia.message.QuiteDiscussionMsg;
import com.talrilia.message.ShakeMessage;
import com.talrilia.message.VoteInfomationNotifyMessage;
import com.talrilia.voice.SwVoiceInputProvider;
import com.talrilia.voice.SwVoiceMeetingInputProvider;
import io.rong.imlib.MessageTag;
import weaver.fw.com.provider.MessageCollectInputProvider;
import weaver.fw.com.provider.QuickCreateDingInputProvider;
import weaver.fw.com.provider.UserCardInputProvider;

/**
 * Static helpers for login checks, developer-option prompts and server-type probing; every field
 * here is static and shared across the whole process.
 */
public class WeaverUtil {
    public static final String gd_map = "gd";
    public static final String tx_map = "tx";  //是否配置了私有地图key

	/**
	 * Set back to true whenever setMapType allows a map type during a config pass.
	 */
	public static boolean isCanUseWeaverMap = true;//判断泛微key是否可用
	public static String fwMaperrorMsg = ""; // 是否可以用自己的地图
    public static boolean isHashPrivateMapKey = true;
    public static boolean txMapDebug = false;
    public static boolean isShowMapErrorDiaolog = true;

    public static int REQUEST_CODE_FILE = 3;
    public static int HRRESOURE_LOADED = 5;
    public static String WXAppid = "";
    public static CallBackFunction wxCallBackFunction;
    public static String access_token;
    //EC9服务器地址
    public static String request_Address_EC9 = "/api/ec/dev/app/test";
    //EM10服务器地址
    public static String request_Address_EM10 = "/papi/app/em/base/getSysConfig";
    //EM6服务器地址
    public static String request_Address_EM6 = "/client.do";
    //云桥服务器地址
    public static String request_Address_EC8 = "/datacenter/index.html";
    private static boolean face_hasset = true;

    public static Map<String,String> ryMap;

    /**
     * These statics are written in the background Callable and read in the main-thread callback,
     * so they carry state between the two halves of one login.
     */
    private static String errmsg;

    private static SoterProcessCallback<SoterProcessNoExtResult> mGetIsSupportCallback = new SoterProcessCallback<SoterProcessNoExtResult>() {
        @Override
        public void onResult(SoterProcessNoExtResult result) {
        }
    };

    private static boolean face_login = false;

    /**
     * 登录总接口
     */
    public static JSONObject Login(Context ctx, String loginid, String userpass, String serverurl, final String serveraddress, String sessionkey) throws Exception {
        // A fresh login UUID is stored globally before delegating, so the overload and anything
        // reading loginUUID see the same id.
        WeaverApplication.loginUUID = ActivityUtil.getUid();
        return Login(ctx, loginid, userpass, serverurl, serveraddress, sessionkey, WeaverApplication.loginUUID);
    }

    /**
     * Despite its name this shows nothing; it only reports whether a prompt is needed. True only
     * when config exists, is_open_development is set, at least one local unlock (finger, face, new
     * finger, QYS auth with encryption, pattern) or face_awake is on, and the device's developer
     * options are enabled.
     */
    public static boolean showDevelopTipDialog(Context ctx){
        //是否需要提示：手机开启了开发者选项
        if (WeaverApplication.config!=null) {
            //假如开启了指纹，面容
            if (WeaverApplication.config.is_open_development && (WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false) ||
                    WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false) || WeaverApplication.config.face_awake ||
                    WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false) ||
                    (
                            WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenQYSAuth", false) &&  WeaverApplication.config.enAbleQYSAuthEncrpty
                    ) ||
                    PatternLockUtils.isOpenPattern()
            )) {
                //手机开启了开发者选项
                int mode = Settings.Secure.getInt(WeaverApplication.application.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
                // A missing setting reads as 0, so only a positive value counts as enabled.
                if (mode > 0) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * This checks only the config flag, not the device setting, so when is_open_development is on
     * it always shows the dialog and quits the app.
     */
    public static void showDevelopTipDialog2(final Context activity) {
        //假如开发模式开始了开发者选项，则退出app
        if (WeaverApplication.config!=null){
            //假如打开开发者模式，则提示并退出应用
            if (WeaverApplication.config.is_open_development){
                try {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(LanguageUtil.getText(activity, "tip"));
                    builder.setCancelable(false);
                    builder.setMessage(LanguageUtil.getText(activity, "development_tip"));
                    builder.setPositiveButton(LanguageUtil.getText(activity, "rc_confirm"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppClose.getInstance().closeAll();
                        }
                    });

                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    //两秒钟后退出应用
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 2000 ms after the dialog appears, whether or not the button
                            // already called closeAll, so closeAll may be called twice.
                            Toast.makeText(activity,LanguageUtil.getText(activity,"already_quite"),Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            AppClose.getInstance().closeAll();
                        }
                    }, 2000);

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 登录后弹出开发者模式提示框
     */
    public static boolean showDevelopTipDialogInlogin(final Context activity){
        //假如开发模式开始了开发者选项，则退出app
        if (WeaverApplication.config!=null){
            //假如打开开发者模式，则提示并退出应用
            if (WeaverApplication.config.is_open_development){
                try {
                    //手机开启开发者模式
                    int mode = Settings.Secure.getInt(WeaverApplication.application.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED , 0);
                    boolean hasdevelop = false;
                    if (mode > 0) {
                        hasdevelop = true;
                    }
                    if (hasdevelop) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(LanguageUtil.getText(activity, "tip"));
                        builder.setCancelable(false);
                        builder.setMessage(LanguageUtil.getText(activity, "development_tip"));
                        builder.setPositiveButton(LanguageUtil.getText(activity, "rc_confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppClose.getInstance().closeAll();
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        //两秒钟后退出应用
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity,LanguageUtil.getText(activity,"already_quite"),Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                                AppClose.getInstance().closeAll();
                            }
                        }, 2000);
                        return  true;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;

    }

    /**
     * 是否开启开发者模式
     */
    public static AlertDialog showDevelopTipDialogInopen(final Context context){
        if (WeaverApplication.config!=null){
            //假如打开开发者模式，则弹出提示
            if (WeaverApplication.config.is_open_development){
                try {
                    int mode = Settings.Secure.getInt(WeaverApplication.application.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED , 0);
                    boolean hasdevelop = false;
                    if (mode > 0) {
                        hasdevelop = true;
                    }
                    //手机开启开发者模式，而且开启了警告提示
                    if (hasdevelop) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(LanguageUtil.getText(context, "tip"));
                        builder.setCancelable(false);
                        builder.setMessage(LanguageUtil.getText(context, "develop_mode_tip"));
                        builder.setPositiveButton(LanguageUtil.getText(context, "rc_confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                            }
                        });
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        return dialog;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    /**
     * 下载框
     */
    public static void showDownloadDialog(final Activity context,String msg, final String downloadurl,final boolean showcancel){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String okStr = context.getString(R.string.sure);
                // With an empty URL the positive button is labelled "sure" and only dismisses the
                // dialog.
                if (StringUtil.isNotEmpty(downloadurl)){
                    okStr = context.getString(R.string.download);
                }

                final com.talrilia.imkit.widget.AlertDialog dialog = new com.talrilia.imkit.widget.AlertDialog(context);
                dialog.builder();
                dialog.setMsg(msg);
                dialog.setTitle(context.getString(R.string.tip));
                dialog.setCancelable(false);
                if (showcancel) {
                    dialog.setNegativeButton(context.getString(R.string.pl_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                dialog.setPositiveButton(okStr, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        //前往下载地址下载app
                        if (StringUtil.isNotEmpty(downloadurl)){
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(downloadurl);
                                intent.setData(content_url);
                                context.startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * 是否EM10环境
     */
    public static boolean isEM10(String serverurl,Activity activity){
        //请求地址，检测是否是EM10环境
        String url=serverurl+"/papi/app/em/base/getSysConfig?devType=2";
        // Returns true when the EM10 request answers with code 200. A null result, any other code
        // or an exception makes the fallback chain's result the return value.
        try{
            JSONObject result = OkHttpHelper.getInstance(activity).getAndGetJsonForbidRedicet(url);
            if (result !=null){
                String code = ActivityUtil.getDataFromJson(result, "code");
                if ("200".equals(code)){
                    JSONObject jsonFromJson = ActivityUtil.getJSONFromJson(result, "data");
                    String download_url = ActivityUtil.getDataFromJson(jsonFromJson, "download_url");
                    if (StringUtil.isNotEmpty(download_url)) {
                        // This is an exact string match, so the same host with a trailing slash
                        // gets the Emobile10 message instead.
                        if("https://portal.office-cloud.example".equals(serverurl)){
                            showDownloadDialog(activity,serverurl+"是eteams App地址，是否前往下载eteams App?",download_url,true);
                        }else{
                            showDownloadDialog(activity,serverurl+"是Emobile10地址，是否前往下载Emobile10 App?",download_url,true);
                        }
                    }else {
                        showDownloadDialog(activity,serverurl+"是Emobile10地址，请前往Emobile10 App进行使用","",true);
                    }
                    return true;
                }else{
                    return isEM6(serverurl,activity);
                }
            }
            return isEM6(serverurl,activity);
        }catch (Exception e){
            return isEM6(serverurl,activity);
        }
    }
    /**
     * 是否EM6环境
     */
    public static boolean isEM6(String serverurl,Activity activity){
        return isEC9(serverurl,activity);
    }



    /**
     * 是否EC9环境
     */
    public static boolean isEC9(String serverurl,Activity activity){
        //请求地址，检测是否是EC9环境
        String url=serverurl+"/api/ec/dev/app/test";
        // A code of "0" marks EC9. Anything else, a null result or an exception falls through to
        // isEC8.
        try{
            JSONObject result = OkHttpHelper.getInstance(activity).getAndGetJson(url);
            if (result !=null){
                String status = ActivityUtil.getDataFromJson(result, "code");
                if ("0".equals(status)){
                    // No cancel button and an empty URL, so the only button just closes the
                    // dialog.
                    showDownloadDialog(activity,serverurl+"是ecology地址，请在PC上访问","",false);
                    return true;
                }else{
                    return isEC8(serverurl,activity);
                }
            }
            return isEC8(serverurl,activity);
        }catch (Exception e){
            return isEC8(serverurl,activity);
        }
    }


    private static List<String> memberIdList = null;
    private static AtomicInteger totalCount = null;
    private static AtomicInteger totalggCount = null;

    /**
     * 切换到对应的系统登录入口
     */
    public static void switchOverSystemAccount(final Activity activity, final JSONObject object){
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe(deviceGranted -> {
                    // switch_url comes from the given object, or from config when the object is
                    // null.
                    String tiaozhuan_url="";
                    if (object!=null){
                        tiaozhuan_url = ActivityUtil.getDataFromJson(object, "switch_url");
                    }else{
                        tiaozhuan_url = WeaverApplication.config.switch_url;
                    }
                    String url = tiaozhuan_url;
                    if (!TextUtils.isEmpty(tiaozhuan_url)) {
                        if (!tiaozhuan_url.endsWith("/emp")) {
                            url = tiaozhuan_url + "/emp";
                        }
                    }
                    loginMainMethod(url,activity,object);
                }, throwable -> {
                });

    }

    /**
     * Encodes the text as UTF-8 and returns 40 lowercase hex characters, e.g. "abc" gives
     * "a9993e364706816aba3e25717850c26c9cd0d89d". Any failure, including a null value, is rethrown
     * as a RuntimeException.
     */
    public static String hexSHA1(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(value.getBytes("utf-8"));
            return byteToHexString(digest.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Two lowercase hex characters per byte, e.g. {0x0f, 0xa0} gives "0fa0". An empty array gives
     * "".
     */
    public static String byteToHexString(byte[] bytes) {
        return String.valueOf(Hex.encodeHex(bytes));
    }

    /**
     * Cached, lowercased brand plus manufacturer, shared by the brand checks below. A substring
     * hit in either field matches. It is filled lazily on first use.
     */
    private static String sBrand = "";

    private static final String BRAND_IQOO = "iqoo";

    private static final String BRAND_REALME = "realme";
    private static final String BRAND_OPPO = "oppo";

    private static final String BRAND_ONEPLUS = "oneplus";

    private static final String BRAND_VIVO = "vivo";

    private static final String BRAND_HONOR = "honor";
    private static final String BRAND_SAMSUNG = "samsung";


    private static void loginMainMethod(final String server, final Activity activity, final JSONObject otherLoginJson) {
        // A one-element array lets the anonymous Callable write the result code, since captured
        // locals must be effectively final.
        final String[] errcode = {""};
        EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "loging"),
                new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        // Tears down the previous IM session before logging in. Each step has its
                        // own try so one failure does not skip the later cleanup.
                        try {
                            //清理即时通讯
                            RongIM.getInstance().disconnectionXmpp();
                            MessageService.getInstance().destoryLoginThread();

                            try {
                                RongContext.getInstance().getCacheSyncDiscussionMember().clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            RongIM_DBHelper.resetMessageDB();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //清理文件
                        try {
                            FileUtils.cleanCurrentEnvironmentMessgaeDBFiles();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //清空msg_token
                        WeaverApplication.mPref.edit().putString("msg_token", "").commit();

                        try {
                            RongIM.getInstance().logoutRtmClient();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reset before the request so a failed or new login never reuses face
                        // flags from an earlier one.
                        face_login = false;
                        face_hasset = true;

                        String timestamp = System.currentTimeMillis() + "";
                        boolean isUseKuangShi = false;
                        boolean face_random = false;
                        String face_actions_android = "";
                        boolean android_face_biopsy = false;
                        String login_id = null;
                        String switch_key = null;
                        String switch_secrect = null;
                        String lang_type = null;
                        // With no otherLoginJson, lang_type stays null, and face_actions_android
                        // stays empty and is saved as empty below.
                        if (otherLoginJson != null) {
                            face_actions_android = ActivityUtil.getDataFromJson(otherLoginJson, "face_actions_android");
                            login_id = ActivityUtil.getDataFromJson(otherLoginJson, "mobile");
                            switch_key = ActivityUtil.getDataFromJson(otherLoginJson, "switch_key");
                            switch_secrect = ActivityUtil.getDataFromJson(otherLoginJson, "switch_secrect");
                            isUseKuangShi = "1".equals(ActivityUtil.getDataFromJson(otherLoginJson, "isUseKuangShi"));
                            face_random = "1".equals(ActivityUtil.getDataFromJson(otherLoginJson, "face_random"));
                            android_face_biopsy = "1".equals(ActivityUtil.getDataFromJson(otherLoginJson, "android_face_biopsy"));
                            lang_type = ActivityUtil.getDataFromJson(otherLoginJson, "lang_type");

                        } else {
                            switch_key = WeaverApplication.config.contacts.switch_key;
                            login_id = WeaverApplication.config.contacts.mobile;
                            switch_secrect = WeaverApplication.config.switch_secrect;
                            isUseKuangShi = WeaverApplication.config.isUseKuangShi;
                            face_random = WeaverApplication.config.face_random;
                            android_face_biopsy = WeaverApplication.config.android_face_biopsy;
                        }

                        // The login token is hexSHA1 over switch_secrect + switch_key + timestamp
                        // joined with no separator, and the same timestamp string is also sent as
                        // its own parameter. Example: "abc", "u1", "1000" hash the text
                        // "abcu11000". Both calls must use one timestamp value.
                        JSONObject jsonObj = LoginUseInMyFragmentSwitch(activity, server,
                                switch_key, hexSHA1(switch_secrect + switch_key + timestamp),
                                timestamp, lang_type);
                        errcode[0] = ActivityUtil.getDataFromJson(jsonObj, "errcode");
                        // Only errcode "0" counts as success; a missing errcode takes the failure
                        // branch.
                        if ("0".equals(errcode[0])) {
                            face_login = "1".equals(ActivityUtil.getDataFromJson(jsonObj, "face_login"));
                            Constants.isrsa = "1".equals(ActivityUtil.getDataFromJson(jsonObj, "isrsa"));
                            // face_hasset is true unless the server sends exactly "0", while
                            // face_login needs exactly "1".
                            face_hasset = !"0".equals(ActivityUtil.getDataFromJson(jsonObj, "face_hasset"));

                            String access_token = ActivityUtil.getDataFromJson(jsonObj, "access_token");
                            // The token is set before the later server calls in this method.
                            OkHttpHelper.getInstance(activity)
                                    .setAccess_token(access_token);
                            final Contacts user = new Contacts();
                            user.switch_key = switch_key;
                            user.operationLogId = ActivityUtil.getDataFromJson(jsonObj, "operationLogId");
                            user.gender = ActivityUtil.getDataFromJson(jsonObj, "gender");
                            user.nickName = ActivityUtil.getDataFromJson(jsonObj, "base_nick_name");
                            user.mobile = ActivityUtil.getDataFromJson(jsonObj, "mobile");
                            user.avatar = ActivityUtil.getDataFromJson(jsonObj, "avatar");
                            user.userName = ActivityUtil.getDataFromJson(jsonObj, "base_user_name");
                            user.userId = ActivityUtil.getDataFromJson(jsonObj, "base_user_id");
                            user.email = null;
                            user.birthday = ActivityUtil.getDataFromJson(jsonObj, "birthday");
                            user.work_status_icon = ActivityUtil.getDataFromJson(jsonObj, "work_cond_icon");
                            user.work_status_text = ActivityUtil.getDataFromJson(jsonObj, "work_cond_txt");
                            user.work_status_edit = ActivityUtil.getDataFromJson(jsonObj, "work_status_edit");
                            user.loginId = login_id;
                            user.password = "";
                            user.server = server;
                            String hasFaceAuth = ActivityUtil.getDataFromJson(jsonObj, "face_biopsy");
                            WeaverApplication.application.setBaseUserId(user.userId);
                            WeaverApplication.application.setCurrentUserName(user.userName);

                            try {
                                // Reloads the saved config and replaces the in-memory one before
                                // the new login values are set, so they are written back by the
                                // save below. If reading throws, the previous in-memory config is
                                // kept.
                                WeaverApplication.config = (Config) ObjectToFile.readObject(activity, "config", null);
                                if (WeaverApplication.config == null) {
                                    WeaverApplication.config = new Config();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            WeaverApplication.config.isUseKuangShi = isUseKuangShi;
                            WeaverApplication.config.face_random = face_random;
                            WeaverApplication.config.face_actions_android = face_actions_android;
                            WeaverApplication.config.contacts = user;
                            WeaverApplication.config.msg_token = access_token;
                            // Face biopsy counts as on unless the value is exactly "0", including
                            // when it is missing.
                            WeaverApplication.config.face_biopsy = "0".equals(hasFaceAuth) ? false : true;
                            WeaverApplication.config.android_face_biopsy = android_face_biopsy;
                            WeaverApplication.config.throughsetting = ActivityUtil.getDataFromJson(jsonObj, "throughsetting");
                            WeaverApplication.mPref.edit().putString("throughsetting", WeaverApplication.config.throughsetting).commit();

                            ObjectToFile.writeObject(activity, WeaverApplication.config, "config", null);

                            String themestring = server + "/api/theme/client/get?client_type=3";
                            WeaverApplication.application.setServerAddress(server);
                            try {
                                RongContext.getInstance().setCurrentServiceUrl(server);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            cacheServerConfigData(activity, server, themestring);
                            Log.i("TTTTTTTTTTT", "5555555555");
                            RongIM.getSwToken(server, false, activity);
                            //更新db
                            String dbtemp = server + user.userId;
                            dbtemp = dbtemp.replace(".", "").replace("/", "").replace(":", "").replace("https", "").replace("http", "");
                            EM_DataBase.checkSHUDB(activity, dbtemp);

                            //去除emp
                            String serverNoEmpNoApi = server;
                            if (serverNoEmpNoApi.endsWith("/emp")) {

                                try {
                                    serverNoEmpNoApi = serverNoEmpNoApi.substring(0, serverNoEmpNoApi.lastIndexOf("/emp"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            //插入登陆历史记录
                            CommonSqlHelper.getHelper().insertAccountHistory(activity, serverNoEmpNoApi, login_id, "");
                            // Replaces the user name set earlier from base_user_name with the
                            // login id.
                            WeaverApplication.application.setCurrentUserName(login_id);
                        } else {
                            // errmsg is cleared first so the toast never shows a message from an
                            // earlier attempt.
                            errmsg = "";
                            //需要绑定设备时跳转绑定页面
                            SsoLoginUtil.toBindDevice(jsonObj);
                            errmsg = ActivityUtil.getDataFromJson(jsonObj, "errmsg");
                            // False sends the callback to the error toast branch.
                            return false;
                        }
                        return true;
                    }
                }, new Callback<Boolean>() {

                    @Override
                    public void onCallback(Boolean m) {
                        if (m) {
                            // Without face login or face wake, a forced-security server with no
                            // unlock method enabled sends the user to set a pattern. Otherwise the
                            // user goes straight to the main screen.
                            if (!face_login && !WeaverApplication.config.face_awake) {
                                // Unlock settings are read under keys prefixed by the current
                                // server-and-user string.
                                if (WeaverApplication.config != null && WeaverApplication.config.
                                        app_force_security &&
                                        !WeaverApplication.mPref
                                                .getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false)
                                        && !WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false)
                                        && !WeaverApplication.config.face_awake
                                        && !WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false)
                                        && !(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenQYSAuth", false)
                                        && WeaverApplication.config.enAbleQYSAuthEncrpty)
                                        && !PatternLockUtils.isOpenPattern()
                                ) {
                                    //未开启任何解锁方式时，进入设置图案解锁页面
                                    Intent go = new Intent(activity, PatternLockActivity.class);
                                    go.putExtra("isFromLoginActivity", true);
                                    activity.startActivityForResult(go, 2031);
                                } else {
                                    toMain(server, activity);
                                }
                            } else if (face_hasset || WeaverApplication.config.face_hasset) {
                                ActivityUtil.openFaceVertify(activity, 3210, null, 0, 0);
                            } else {
                                ActivityUtil.openConectionFaceVertify(activity, 7246,
                                        null, 0, 0);
                            }
                        } else {
                            ActivityUtil.DisplayToast(activity, errmsg);
                        }
                    }
                }, new Callback<Exception>() {

                    @Override
                    public void onCallback(Exception m) {
                        // No toast once the activity is gone.
                        if (!ActivityUtil.isActivityDestory(activity)) {
                            ExceptionWorkAndToast.ExceptionToast(activity, m);
                        }
                    }
                }, false, true);
    }

    private static void toMain(String server, Activity activity) {
        // Clears the logged-out flag before opening the main screen. finish() removes this screen
        // from the back stack.
        WeaverApplication.mPref.edit().putBoolean("isLogOut", false).commit();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("isFromLoginActivity", true);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The language comes from lang_type if non-empty, then from the saved language tag, then from
     * the device language.
     */
    public static JSONObject LoginUseInMyFragmentSwitch(Context context, String server, String loginid,
                                                        String loginTokenFromThird, String timestamp, String lang_type) throws Exception {
        HashMap params = new HashMap();
        params.put("loginid", loginid);
        params.put("loginTokenFromThird", loginTokenFromThird);
        params.put("timestamp", timestamp);
        params.put("loginUUID", WeaverApplication.loginUUID);
        params.put("login_type", "1");
        params.put("client_type", "3");
        params.put("client_version", getVersionName(context));
        params.put("device_id", getDeviceId(context));
        if (StringUtil.isNotEmpty(lang_type)) {

            params.put("lang_type", lang_type);
        } else {

            String langTag = SPUtil.getInstance(context).getCurrentLanguageTag();
            if (!TextUtils.isEmpty(langTag)) {
                params.put("lang_type", langTag);
            } else {
                //语言类型
                params.put("lang_type", getLanguage(context));
            }
        }
        // Sent as the API level number in text, for example "33".
        params.put("os_version", Build.VERSION.SDK_INT + "");
        params.put("client_model", Build.MODEL + "");
        //device_name可以用于记录登陆设备记录
        params.put("device_name", getDeviceName());

        OkHttpHelper helper = OkHttpHelper.getInstance(context);
        // The token login URL is built from the server's address without "/emp", with
        // "/emp/passport/tokenlogin" appended.
        String targetUrl = WeaverApplication.application.getOtherServerAddressNoEmp(server) + "/emp/passport/tokenlogin";

        JSONObject loginResultJson = helper.postJsonAndGetJson(targetUrl, params);
        return loginResultJson;
    }

    public static JSONObject LoginFromThird(Context context, String server, String loginid,
                                            String loginTokenFromThird, String timestamp) throws Exception {

        // A fresh loginUUID is made on each call. The key request and the login request below both
        // carry this same value.
        WeaverApplication.loginUUID = ActivityUtil.getUid();
        //获取公钥
        String path = server.replace("/passport/login", "").trim();
        String getAuthUrl = path + "/passport/securitysetting/get?&loginUUID=" + WeaverApplication.loginUUID;
        JSONObject authResultJson = OkHttpHelper.getInstance(context)
                .getAndGetJson(getAuthUrl);
        // The public key is replaced only on errcode "0"; on any other result the previously
        // stored key stays in use.
        if ("0".equals(ActivityUtil.getDataFromJson(authResultJson, "errcode"))) {
            WeaverApplication.login_public_key = ActivityUtil.getDataFromJson(authResultJson, "publicKey");
        }

        HashMap params = new HashMap();
        params.put("loginid", loginid);
        params.put("loginTokenFromThird", loginTokenFromThird);

        params.put("timestamp", timestamp);
        params.put("loginUUID", WeaverApplication.loginUUID);
        params.put("login_type", "1");
        params.put("client_type", "3");

        params.put("client_version", getVersionName(context));
        params.put("device_id", getDeviceId(context));

        String langTag = SPUtil.getInstance(context).getCurrentLanguageTag();
        if (!TextUtils.isEmpty(langTag)) {
            params.put("lang_type", langTag);
        } else {
            //语言类型
            params.put("lang_type", getLanguage(context));
        }

        params.put("os_version", Build.VERSION.SDK_INT + "");
        params.put("client_model", Build.MODEL + "");
        //device_name可以用于记录登陆设备记录
        params.put("device_name", getDeviceName());

        try {
            params.put("server_url", URLEncoder.encode(server.replace("/emp/passport/login", "")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpHelper helper = OkHttpHelper.getInstance(context);
        // Posts to the application's current server address, not to the server argument.
        String targetUrl = WeaverApplication.application.getServerAddressNoEmp() + "/emp/passport/tokenlogin";

        JSONObject loginResultJson = helper.postJsonAndGetJson(targetUrl, params);
        return loginResultJson;
    }

    public static JSONObject Login(Context context, String server, String loginid, String password, String key,
                                   String captcha, String loginUUID) throws Exception {

        //获取公钥
        String path = server.replace("/passport/login", "").trim();
        String getAuthUrl = path + "/passport/securitysetting/get?&loginUUID=" + loginUUID;
        JSONObject authResultJson = OkHttpHelper.getInstance(context)
                .getAndGetJson(getAuthUrl);
        if ("0".equals(ActivityUtil.getDataFromJson(authResultJson, "errcode"))) {
            WeaverApplication.login_public_key = ActivityUtil.getDataFromJson(authResultJson, "publicKey");
        }
        String realPassword = password;
        String realLoginId = loginid;
        // Encryption applies only when login_info exists, enable_encrypt is "1" and a public key
        // was fetched. Otherwise the plain login id and password are sent.
        if (WeaverApplication.settingInfo.getLogin_info() != null) {
            if ("1".equals(WeaverApplication.settingInfo.getLogin_info().getEnable_encrypt())
                    && !TextUtils.isEmpty(WeaverApplication.login_public_key)) {
                try {
                    //非对称加密
                    realPassword = ActivityUtil.encryptByPublicKey(password, WeaverApplication.login_public_key);
                    // If only the login id fails to encrypt, it is sent empty while the password
                    // stays encrypted. If the password fails, both are sent empty.
                    try {
                        realLoginId = ActivityUtil.encryptByPublicKey(loginid, WeaverApplication.login_public_key);
                    } catch (Exception e) {
                        e.printStackTrace();
                        realLoginId = "";
                    }
                } catch (Exception e) {
                    realPassword = "";
                    realLoginId = "";
                    e.printStackTrace();
                }
            }
        }

        HashMap params = new HashMap();
        params.put("loginid", realLoginId);
        params.put("password", realPassword);

        params.put("key", key);
        params.put("loginUUID", loginUUID);

        // The captcha is sent only when the server config enables it.
        if (WeaverApplication.config.enable_login_captcha) {
            params.put("captcha_text", captcha);
        }

        params.put("login_type", "1");
        params.put("client_type", "3");

        params.put("client_version", getVersionName(context));
        params.put("device_id", getDeviceId(context));

        try {
            params.put("server_url", URLEncoder.encode(server.replace("/emp/passport/login", "")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String langTag = SPUtil.getInstance(context).getCurrentLanguageTag();
        if (!TextUtils.isEmpty(langTag)) {
            params.put("lang_type", langTag);
        } else {
            //语言类型
            params.put("lang_type", getLanguage(context));
        }

        params.put("os_version", Build.VERSION.SDK_INT + "");
        params.put("client_model", Build.MODEL + "");

        //device_name可以用于记录登陆设备记录
        params.put("device_name", getDeviceName());

        //device_size 手机屏幕尺寸
        try {
            //获取屏幕宽高
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            //屏幕对角线尺寸（英寸）
            double diagonalPixels = Math.sqrt(Math.pow(point.x / dm.xdpi, 2) + Math.pow(point.y / dm.ydpi, 2));

            params.put("device_size", diagonalPixels);
        } catch (Exception e) {
            // Any failure while measuring the screen aborts the whole login with an unchecked
            // exception; device_size is never just left out.
            throw new RuntimeException(e);
        }

        OkHttpHelper helper = OkHttpHelper.getInstance(context);

        // The login itself is posted to the full server argument as given.
        JSONObject loginResultJson = helper.postJsonAndGetJson(server, params);
        return loginResultJson;
    }


    public static void goToWelcomeActivity(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra("isFromApp", true);
        // Needed because the context may not be an Activity, and starting an activity from one
        // that isn't requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //跳转
        context.startActivity(intent);
    }


    /**
     * 默认水印背景
     */
    private static JSONObject getDefaultWaterJosn() {
        // User name and login id are joined with no separator.
        String mname = WeaverApplication.config.contacts.userName + WeaverApplication.config.contacts.loginId;
        try {

            // JSONObject.quote escapes the name so quotes or backslashes in it cannot break the
            // JSON text. "${date} ${time}" is stored literally.
            JSONObject jsonObject = new JSONObject("{\n" +
                    "\t\"errcode\": 0,\n" +
                    "\t\"errmsg\": \"ok\",\n" +
                    "\t\"watermark_setting\": {\n" +
                    "\t\t\"enable_all\": 0,\n" +
                    "\t\t\"enable_msg_prop\": 0,\n" +
                    "\t\t\"enable_msg_list\": 0,\n" +
                    "\t\t\"enable_webview_default\": 0,\n" +
                    "\t\t\"enable_msg_window\": 1,\n" +
                    "\t\t\"content_list\": [{\n" +
                    "\t\t\t\t\"font_size\": 14,\n" +
                    "\t\t\t\t\"content_val\": " + JSONObject.quote(mname) + "\n" +
                    "\t\t\t},\n" +
                    "\t\t\t{\n" +
                    "\t\t\t\t\"font_size\": 14,\n" +
                    "\t\t\t\t\"content_val\": \"${date} ${time}\"\n" +
                    "\t\t\t}\n" +
                    "\t\t],\n" +
                    "\t\t\"enable_contact_home\": 0,\n" +
                    "\t\t\"enable_contact_view\": 1,\n" +
                    "\t\t\"spacing_val\": 5,\n" +
                    "\t\t\"version\": \"\",\n" +
                    "\t\t\"enable_contact_list\": 0,\n" +
                    "\t\t\"density_val\": 2\n" +
                    "\t}\n" +
                    "}\n");
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Parse failure yields an empty object, not null.
        return new JSONObject();

    } // 是否配置了私有地图


    /**
     * Fetches the getinit configuration and spreads it over WeaverApplication.config, Constants,
     * RongContext and the ObjectToFile caches. It then fetches theme and menu data from oldWpsUrl,
     * then server settings, then push config. The getinit work and the theme work sit in separate
     * outer try blocks, so a failure in the first never stops the second. The network calls return
     * their JSON directly, so the calling thread waits on them. The task step posts its work to
     * the main looper.
     */
    public static void cacheServerConfigData(final Context context, String sysUrl, String oldWpsUrl) {
        try {
            //判断用户的加密密码的字段是否被修改过
            if (!WeaverApplication.mPref.getBoolean("encryOldPassword", false)) {
                boolean ret = CommonSqlHelper.getHelper().encryOldPassword(context);
                if (ret) {
                    WeaverApplication.mPref.edit().putBoolean("encryOldPassword", true).commit();
                }
            }
            try {
                PatternLockUtils.getUserAbleQYSAuthEncrpty(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing or unreadable cache leaves watermarkData unchanged. It is rebuilt later if
            // the server sends a new version.
            try {
                WeaverApplication.config.watermarkData = (Watermark) ObjectToFile.readObject(context,
                        "WaterMarkData", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            //取出版本信息 下次请求携带
            String water_version = "";
            try {
                water_version = (String) ObjectToFile.readObject(context,
                        "Watermark_Version", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // readObject may give null. Without this, string concatenation would put the text
            // "null" into the getinit URL.
            if (water_version == null) {
                water_version = "";
            }

            String top_version = "";
            try {
                top_version = (String) ObjectToFile.readObject(context,
                        "top_version", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same null guard as water_version, for the same reason.
            if (top_version == null) {
                top_version = "";
            }
            JSONObject responseJson = null;
            String errCode = null;

            int device_width = 0;
            int device_height = 0;
            int device_density = 0;
            double device_size = 0;

            String device_type;
            if (ActivityUtil.isTabletDevice(context)) {
                // ①判断是phone还是pad
                device_type = "2";//pad
            } else {
                device_type = "1";//phone
            }

            // ②获得分辨率
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            // getRealSize counts the whole display. The widthPixels and heightPixels sent below
            // come from DisplayMetrics and can be smaller than this.
            windowManager.getDefaultDisplay().getRealSize(point);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            device_width = dm.widthPixels;
            device_height = dm.heightPixels;
            device_density = dm.densityDpi;

            // ③ 获得屏幕尺寸
            device_size = Math.sqrt(Math.pow(point.x / dm.xdpi, 2) + Math.pow(point.y / dm.ydpi, 2));

            try {
                String getinit_url = sysUrl + "/api/passport/getinit?ishrm=1&client_type=3&isuser=1&isconfig=1&ismsg=1&isremote=0&iswatermark=1&istheme=0&isextend=0&isjoin=0" +
                        "&watermark_version=" + water_version + "&top_version=" + top_version + "&device_type=" + device_type +
                        "&device_width=" + device_width + "&device_height=" + device_height + "&device_size=" + device_size + "&isNewSignTask=true";

                PushRegisterIQ nIQ = new PushRegisterIQ(context);
                String push_type = nIQ.getClientType();
                String push_token = nIQ.getToken(context, push_type);
                if (StringUtil.isNotEmpty(push_token)) {
                    // The token is only appended when present, and it is URL-encoded for use in
                    // the query.
                    getinit_url += ("&push_device_type=" + push_type + "&push_token=" + URLEncoder.encode(push_token));
                }

                responseJson = OkHttpHelper.getInstance(context).getAndGetJson(getinit_url);

                // A null response throws here and goes to the catch at the end of the getinit
                // block.
                LogUtils.showErrorLog("getinit", responseJson.toString());
                errCode = ActivityUtil.getDataFromJson(responseJson, "errcode");
                boolean success = "0".equals(errCode);
                if (success) {//0 成功
                    // Both are cleared before parsing. If the server omits a section or returns a
                    // non-zero errcode, the fallback steps below reload it from the disk cache
                    // instead of keeping stale in-memory data.
                    WeaverApplication.top_info = null;//更新缓存前先置空
                    WeaverApplication.undisturb_info = null;//更新缓存前先置空
                    //企业设置
                    try {
                        JSONObject hrm_info = ActivityUtil.getJSONFromJson(responseJson, "hrm_info");   //获取hrm_info内容
                        JSONObject hrm_set = ActivityUtil.getJSONFromJson(hrm_info, "hrm_setting");   //获取hrm_setting内容

                        // These flags are on unless the server sends exactly "0", so a missing key
                        // enables them. enable_my_branch is the opposite: on only for "1".
                        WeaverApplication.config.enable_mobile_contacts = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_mobile_contacts"));
                        WeaverApplication.config.enable_my_group = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_my_group"));
                        WeaverApplication.config.enable_my_attend = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_my_attend"));
                        WeaverApplication.config.enable_org = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_org"));
                        WeaverApplication.config.enable_my_dept = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_my_dept"));
                        WeaverApplication.config.enable_my_sub = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_my_sub"));
                        WeaverApplication.config.enable_comm_group = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_comm_group"));
                        WeaverApplication.config.enable_comm_contacts = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_comm_contacts"));
                        WeaverApplication.config.enable_my_branch = "1".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_my_branch"));
                    } catch (Exception e) {
                    }

                    //通讯录数据来源
                    try {
                        JSONObject sync_info = ActivityUtil.getJSONFromJson(responseJson, "sync_info");
                        WeaverApplication.config.usercard_local = ActivityUtil.getDataFromJson(sync_info, "usercard_local");
                        WeaverApplication.config.usercard_url = ActivityUtil.getDataFromJson(sync_info, "usercard_url");
                        // A missing enable_sync counts as "0". sync_url and sync_cycle are read
                        // only when sync is enabled, so they keep old values otherwise.
                        WeaverApplication.config.enable_sync = "1".equals(sync_info.optString("enable_sync", "0"));
                        if (WeaverApplication.config.enable_sync) {
                            WeaverApplication.config.sync_url = ActivityUtil.getDataFromJson(sync_info, "sync_url");
                            WeaverApplication.config.sync_cycle = ActivityUtil.getDataFromJson(sync_info, "sync_cycle");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        //获取sys_info内容
                        JSONArray sys_url = ActivityUtil.getArrDataFromJson(responseJson, "sys_info");
                        // Only the first sys_info entry is used. An empty or missing array throws,
                        // and the previous sysurl and sysid stay as they were.
                        WeaverApplication.config.sysurl = ActivityUtil.getDataFromJson(sys_url.getJSONObject(0), "sysurl");
                        WeaverApplication.config.sysid = ActivityUtil.getDataFromJson(sys_url.getJSONObject(0), "sysid");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //人脸配置
                    try {
                        JSONObject face_info = ActivityUtil.getJSONFromJson(responseJson, "face_info");
                        LogUtils.showErrorLog("face_info", face_info.toString());
                        WeaverApplication.config.face_awake = "1".equals(ActivityUtil.getDataFromJson(face_info, "face_awake"));
                        WeaverApplication.config.face_hasset = "1".equals(ActivityUtil.getDataFromJson(face_info, "face_hasset"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //switch_info配置
                    try {
                        JSONObject switch_info = ActivityUtil.getJSONFromJson(responseJson, "switch_info");
                        WeaverApplication.config.switch_url = ActivityUtil.getDataFromJson(switch_info, "url");
                        WeaverApplication.config.switch_secrect = ActivityUtil.getDataFromJson(switch_info, "secrect");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //我页面配置
                    try {
                        // mineInfo is assigned to config only after every item has parsed. A bad
                        // item leaves the previous mineInfo in place.
                        JSONObject config_info = ActivityUtil.getJSONFromJson(responseJson, "mine_info");
                        MineInfo mineInfo = new MineInfo();
                        mineInfo.enable_update_password = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_update_password"));
                        mineInfo.update_password_type = ActivityUtil.getDataFromJson(config_info, "update_password_type");
                        mineInfo.update_password_setting = ActivityUtil.getDataFromJson(config_info, "update_password_setting");
                        mineInfo.enable_multi_account = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_multi_account"));
                        mineInfo.enable_update_baseinfo = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_update_baseinfo"));
                        mineInfo.update_baseinfo_type = ActivityUtil.getDataFromJson(config_info, "update_baseinfo_type");

                        mineInfo.version = ActivityUtil.getDataFromJson(config_info, "version");

                        JSONArray item_list = ActivityUtil.getArrDataFromJson(config_info, "itemlist");
                        mineInfo.itemlist = new ArrayList<>();
                        mineInfo.itemlist.clear();
                        if (item_list != null) {
                            for (int i = 0; i < item_list.length(); i++) {
                                JSONObject item = (JSONObject) item_list.get(i);
                                ItemInfo itemInfo = new ItemInfo();
                                itemInfo.item_id = ActivityUtil.getDataFromJson(item, "item_id");
                                itemInfo.item_name = ActivityUtil.getDataFromJson(item, "item_name");
                                itemInfo.item_type = ActivityUtil.getIntegerDataFromJson(item, "item_type");
                                itemInfo.item_icon = ActivityUtil.getDataFromJson(item, "item_icon");
                                mineInfo.itemlist.add(itemInfo);
                            }
                        }
                        WeaverApplication.config.mineInfo = mineInfo;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //消息json
                    JSONObject msg_info = ActivityUtil.getJSONFromJson(responseJson, "msg_info");
                    boolean msgInfoSuccess = "0".equals(ActivityUtil.getDataFromJson(msg_info, "errcode"));
                    if (msgInfoSuccess) {//0 成功
                        LogUtils.showErrorLog("getinit_msg_info", msg_info.toString());
                        //图片 附件是否可转发
                        RongContext.getInstance().setChatPhoto(getConfigPhotoAndFile(true, msg_info, "chat_photo"));
                        RongContext.getInstance().setChatFile(getConfigPhotoAndFile(true, msg_info, "chat_file"));
                        RongContext.getInstance().setChatFileReceive(getConfigPhotoAndFile(true, msg_info, "chat_file_receive"));
                        //附件接收类型限制
                        RongContext.getInstance().setChatFileReceiveLimitType(ActivityUtil.getDataFromJson(msg_info, "chat_file_receive_typelimit"));

                        // 已读人数限制，未配置时为-1
                        try {
                            // -1 means no read-state limit. It is also used when reading the value
                            // throws.
                            if (msg_info.has("read_state_limit")) {
                                int num_read_limit = msg_info.optInt("read_state_limit");
                                RongContext.getInstance().setReadStateLimit(num_read_limit);
                            } else {
                                RongContext.getInstance().setReadStateLimit(-1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            RongContext.getInstance().setReadStateLimit(-1);
                        }
                        //附件是否可预览
                        RongContext.getInstance().setFile_preview("1".equals(msg_info.optString("file_preview", "0")));
                        RongContext.getInstance().setFile_preview_types(msg_info.optString("file_preview_types", ""));

                        //附件是否可编辑
                        RongContext.getInstance().setFile_edit("1".equals(msg_info.optString("file_edit", "0")));
                        RongContext.getInstance().setFile_edit_types(msg_info.optString("file_edit_types", ""));

                        //checkbill配置
                        RongContext.getInstance().setCheckBill("1".equals(msg_info.optString("checkbill", "0")));
                        RongContext.getInstance().setCheckBillTypes(msg_info.optString("checkbill_types", ""));
                        //创建群聊时验证
                        Constants.create_group_captcha = 1 == msg_info.optInt("create_group_captcha", 0);
                        Constants.ding_chat_captcha = 1 == msg_info.optInt("ding_chat_captcha", 0);
                        // msg_info is cached only when its own errcode is "0".
                        ObjectToFile.writeObject(context, msg_info.toString(), "msgInfoData", "");
                    }
                    //用户信息
                    try {
                        JSONObject user_info = ActivityUtil.getJSONFromJson(responseJson, "user_info");
                        WeaverApplication.config.contacts.work_status_icon = ActivityUtil.getDataFromJson(user_info, "work_cond_icon");
                        WeaverApplication.config.contacts.work_status_text = ActivityUtil.getDataFromJson(user_info, "work_cond_txt");
                        WeaverApplication.config.contacts.work_status_edit = ActivityUtil.getDataFromJson(user_info, "work_status_edit");//当前用户是否可以修改状态

                        WeaverApplication.config.contacts.switch_key = ActivityUtil.getDataFromJson(user_info, "switch_key");
                        WeaverApplication.config.contacts.gender = ActivityUtil.getDataFromJson(user_info, "gender");
                        WeaverApplication.config.contacts.nickName = ActivityUtil.getDataFromJson(user_info, "base_nick_name");
                        WeaverApplication.config.contacts.mobile = ActivityUtil.getDataFromJson(user_info, "mobile");
                        WeaverApplication.config.contacts.avatar = ActivityUtil.getDataFromJson(user_info, "avatar");
                        WeaverApplication.config.contacts.userName = ActivityUtil.getDataFromJson(user_info, "base_user_name");
                        WeaverApplication.config.contacts.userId = ActivityUtil.getDataFromJson(user_info, "base_user_id");
                        // Always cleared; getinit never supplies an email.
                        WeaverApplication.config.contacts.email = null;
                        WeaverApplication.config.contacts.birthday = ActivityUtil.getDataFromJson(user_info, "birthday");

                        JSONObject top_info1 = ActivityUtil.getJSONFromJson(responseJson, "top_info");
                        //置顶功能
                        if (top_info1 != null) {
                            String top_version_server = ActivityUtil.getDataFromJson(top_info1, "version");
                            String errcode = ActivityUtil.getDataFromJson(top_info1, "errcode");
                            if (StringUtil.isNotEmpty(errcode) && errcode.equals("0")) {
                                WeaverApplication.top_info = top_info1;

                                String top_version_local = null;
                                try {
                                    top_version_local = (String) ObjectToFile.readObject(context, "top_version", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The cache is rewritten only when the server sends a non-empty
                                // version that differs, ignoring case, from the stored one. The
                                // delete step runs inside its own try, so the new top_info and
                                // version are written even if the comparison throws.
                                if (StringUtil.isNotEmpty(top_version_server) && !top_version_server.equalsIgnoreCase(top_version_local)) {
                                    try {
                                        //删除
                                        String top_info_str = (String) ObjectToFile.readObject(context, "top_info", "");
                                        if (StringUtil.isNotEmpty(top_info_str)) {//本地已有数据
                                            JSONObject oldObject = new JSONObject(top_info_str);//置顶信息
                                            JSONArray oldToplist = oldObject.getJSONArray("tenantlist").getJSONObject(0).getJSONArray("toplist");
                                            JSONArray newToplist = top_info1.getJSONArray("tenantlist").getJSONObject(0).getJSONArray("toplist");
                                            if (oldToplist.length() == 0) {
                                                //没有置顶用户
                                            } else {
                                                // Collects base_user_id values that are in the
                                                // cached toplist but not in the new one, and deletes
                                                // their top messages. Example: old [a, b, c] and new
                                                // [b] delete a and c. An empty new list deletes all
                                                // old ids. Only tenantlist[0] is compared on both
                                                // sides.
                                                List<String> needDeleteIds = new ArrayList<>();
                                                if (newToplist.length() == 0) {
                                                    //全部删除
                                                    //存旧的到deleteList里面
                                                    for (int i = 0; i < oldToplist.length(); i++) {
                                                        needDeleteIds.add(MessageUtils.getDataFromJson(oldToplist.getJSONObject(i), "base_user_id"));
                                                    }
                                                } else {
                                                    //old里的数据在new中找不到，则要删除
                                                    for (int j = 0; j < oldToplist.length(); j++) {
                                                        String userId = MessageUtils.getDataFromJson(oldToplist.getJSONObject(j), "base_user_id");
                                                        needDeleteIds.add(userId);
                                                        //循环比较
                                                        for (int k = 0; k < newToplist.length(); k++) {
                                                            String dataFromJson = MessageUtils.getDataFromJson(newToplist.getJSONObject(k), "base_user_id");
                                                            if (dataFromJson.equals(userId)) {
                                                                needDeleteIds.remove(userId);
                                                            }
                                                        }
                                                    }
                                                }
                                                //循环完成 needDeleteIds 里的是需要删除的
                                                if (!needDeleteIds.isEmpty()) {
                                                    MessageDatabaseManager.getInstance().deleteTopInfoMessageData(needDeleteIds);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    //缓存
                                    ObjectToFile.writeObject(context, top_info1.toString(), "top_info", null);
                                    ObjectToFile.writeObject(context, top_version_server, "top_version", "");
                                }
                                //通知刷新置顶等特殊会话
                                RongContext.getInstance().getEventBus().post(new Event.AddSpecialConversationsEvent());
                            }
                        }
                        // Falls back to the cached top_info when the server did not supply a
                        // usable one. A missing or unparsable cache leaves it null.
                        if (WeaverApplication.top_info == null) {
                            try {
                                String top_info1_str = (String) ObjectToFile.readObject(context, "top_info", null);
                                WeaverApplication.top_info = new JSONObject(top_info1_str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        //免打扰功能 errcode为0表示成功，version为数据版本号，与本地缓存的版本不同时更新缓存
                        JSONObject ndisturb = ActivityUtil.getJSONFromJson(responseJson, "undisturb_info");
                        if (ndisturb != null) {
                            String ndisturb_server = ActivityUtil.getDataFromJson(ndisturb, "version");
                            String errcode = ActivityUtil.getDataFromJson(ndisturb, "errcode");
                            // undisturb_info is adopted in memory whenever errcode is "0". Disk is
                            // written only when the server version is non-empty and differs,
                            // ignoring case, from the cached one.
                            if (StringUtil.isNotEmpty(errcode) && errcode.equals("0")) {
                                WeaverApplication.undisturb_info = ndisturb;
                                String ndisturb_local = null;
                                try {
                                    ndisturb_local = (String) ObjectToFile.readObject(context, "undisturb_version", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (StringUtil.isNotEmpty(ndisturb_server)) {
                                    if (!ndisturb_server.equalsIgnoreCase(ndisturb_local)) {
                                        //免打扰数据与缓存数据不一样更新缓存
                                        ObjectToFile.writeObject(context, ndisturb.toString(), "undisturb_info", null);
                                        ObjectToFile.writeObject(context, ndisturb_server, "undisturb_version", "");
                                    }
                                } else {
                                    //服务器版本号为空 不用缓存数据了
                                }
                            }
                        }
                        // Same fallback for undisturb_info, but without an inner try. A failure
                        // lands in the user_info catch after all user fields have already been
                        // set.
                        if (WeaverApplication.undisturb_info == null) {
                            String ndisturb_info_local = (String) ObjectToFile.readObject(context, "undisturb_info", null);
                            WeaverApplication.undisturb_info = new JSONObject(ndisturb_info_local);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //配置信息
                if ("0".equals(errCode)) {
                    JSONObject config_info = ActivityUtil.getJSONFromJson(responseJson, "config_info");
                    LogUtils.showErrorLog("getinit_config_info", config_info.toString());
                    // Everything inside this guard is skipped when config or contacts is null,
                    // including saving config to disk. The enable_msg, enable_video and syscid
                    // lines after the guard still run.
                    if (WeaverApplication.config != null && WeaverApplication.config.contacts != null) {
                        //日程同步间隔 默认10 最小5
                        String schedule_time = ActivityUtil.getDataFromJson(config_info, "schedule_synchronization_time");
                        int sync_time;
                        if (TextUtils.isEmpty(schedule_time)) {
                            sync_time = 10;
                        } else {
                            // A non-numeric value throws here. There is no inner try, so it also
                            // skips the rest of config_info and ends in the catch that loads the
                            // default watermark. Examples: missing gives 10, "3" is raised to 5,
                            // "12" stays 12.
                            sync_time = Integer.valueOf(schedule_time);
                        }
                        WeaverApplication.config.schedule_synchronization_time = sync_time < 5 ? 5 : sync_time;
                        WeaverApplication.config.enable_transfer_task = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_transfer_task"));
                        WeaverApplication.config.openMessageOfficeFileByWPSPro = "1".equals(ActivityUtil.getDataFromJson(config_info, "openMessageOfficeFileByWPSPro"));
                        WeaverApplication.config.fileChooserParams_isCapture = "1".equals(ActivityUtil.getDataFromJson(config_info, "fileChooserParams_isCapture"));
                        WeaverApplication.config.show_sub_when_search = "1".equals(ActivityUtil.getDataFromJson(config_info, "show_sub_when_search"));
                        WeaverApplication.config.hide_chat_nav_phone_btn = "1".equals(ActivityUtil.getDataFromJson(config_info, "hide_chat_nav_phone_btn"));
                        WeaverApplication.config.show_top_sub_and_dept = "1".equals(ActivityUtil.getDataFromJson(config_info, "show_top_sub_and_dept"));
                        WeaverApplication.config.hide_about_privacy = "1".equals(ActivityUtil.getDataFromJson(config_info, "hide_about_privacy"));
                        WeaverApplication.config.address_auto_search = "1".equals(ActivityUtil.getDataFromJson(config_info, "address_auto_search"));
                        WeaverApplication.config.app_force_security = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_force_security"));
                        WeaverApplication.config.msg_list_group = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_list_group"));
                        WeaverApplication.config.chooseimage_watermark_latitude = "1".equals(ActivityUtil.getDataFromJson(config_info, "chooseimage_watermark_latitude"));
                        WeaverApplication.config.msg_dont_disturb = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_dont_disturb"));
                        WeaverApplication.config.file_assistant = ActivityUtil.getDataFromJson(config_info, "file_assistant");
                        WeaverApplication.config.manager_enable_revoke_msg = "1".equals(ActivityUtil.getDataFromJson(config_info, "pc_group_can_recall_all_message"));
                        WeaverApplication.config.msg_auto_search = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_auto_search"));
                        WeaverApplication.config.use_emsdk = "1".equals(ActivityUtil.getDataFromJson(config_info, "use_emsdk"));
                        WeaverApplication.config.file_auto_cache = "1".equals(ActivityUtil.getDataFromJson(config_info, "file_auto_cache"));
                        WeaverApplication.config.auto_download_file = "1".equals(ActivityUtil.getDataFromJson(config_info, "auto_download_file"));
                        WeaverApplication.config.upload_confirm = "1".equals(ActivityUtil.getDataFromJson(config_info, "upload_confirm"));
                        WeaverApplication.config.use_websocket = "1".equals(ActivityUtil.getDataFromJson(config_info, "use_websocket"));
                        WeaverApplication.config.msg_file_allow_exts = ActivityUtil.getDataFromJson(config_info, "msg_file_allow_exts");
                        WeaverApplication.config.msg_group_atall = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_group_atall"));
                        WeaverApplication.config.shieldSavePic = "1".equals(ActivityUtil.getDataFromJson(config_info, "shieldSavePic"));
                        WeaverApplication.config.and_h5_method_support = ActivityUtil.getDataFromJson(config_info, "and_h5_method_support");
                        WeaverApplication.config.and_update_apk_net_error = ActivityUtil.getDataFromJson(config_info, "and_update_apk_net_error");
                        try {
                            WeaverApplication.config.and_gmap_onceLocation = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_gmap_onceLocation"));
                            String header_remove_list = ActivityUtil.getDataFromJson(config_info, "and_download_header_remove_list");
                            if (!TextUtils.isEmpty(header_remove_list)) {
                                WeaverApplication.config.and_download_header_remove_list = Arrays.asList(header_remove_list.split(","));
                            } else {
                                WeaverApplication.config.and_download_header_remove_list = null;
                            }
                            WeaverApplication.config.close_wifi_location_tips = "1".equals(ActivityUtil.getDataFromJson(config_info, "close_wifi_location_tips"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WeaverApplication.config.cameraCompresss = "1".equals(ActivityUtil.getDataFromJson(config_info, "camera_compress"));
                        WeaverApplication.config.contacts.enable_redpacket = ActivityUtil.getDataFromJson(config_info, "enable_redpacket");
                        RongContext.getInstance().setEnableRedpacket(WeaverApplication.config.contacts.enable_redpacket);
                        WeaverApplication.config.and_force_update = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_force_update"));
                        WeaverApplication.config.show_wechat_fileshare = "1".equals(ActivityUtil.getDataFromJson(config_info, "show_wechat_fileshare"));
                        WeaverApplication.config.block_voip_video = "1".equals(ActivityUtil.getDataFromJson(config_info, "block_voip_video"));
                        WeaverApplication.config.isShowNotificationSetting = "1".equals(ActivityUtil.getDataFromJson(config_info, "isShowNotificationSetting"));
                        WeaverApplication.config.personCard_openFollow = "1".equals(ActivityUtil.getDataFromJson(config_info, "personCard_openFollow"));
                        WeaverApplication.config.showLogoutInMyFragment = "1".equals(ActivityUtil.getDataFromJson(config_info, "showLogoutInMyFragment"));
                        WeaverApplication.config.video_thumbnail = "1".equals(ActivityUtil.getDataFromJson(config_info, "video_thumbnail"));
                        WeaverApplication.config.video_play_online = "1".equals(ActivityUtil.getDataFromJson(config_info, "video_play_online"));
                        String autogiration = ActivityUtil.getDataFromJson(config_info, "enable_autogiration");
                        // Both "1" and "2" turn this on.
                        WeaverApplication.config.enable_autogiration = "1".equals(autogiration) || "2".equals(autogiration);
                        WeaverApplication.config.aiUrl = ActivityUtil.getDataFromJson(config_info, "aiUrl");
                        WeaverApplication.config.xuanfuUrl = ActivityUtil.getDataFromJson(config_info, "xuanfuUrl");
                        WeaverApplication.config.aiUrlOnlyInChat = "1".equals(ActivityUtil.getDataFromJson(config_info, "aiUrlOnlyInChat"));
                        WeaverApplication.config.webviewHeaderDelAdpn = "1".equals(ActivityUtil.getDataFromJson(config_info, "webviewHeaderDelAdpn"));
                        WeaverApplication.config.support_choose_video = "1".equals(ActivityUtil.getDataFromJson(config_info, "support_choose_video"));
                        WeaverApplication.config.block_image_text = ActivityUtil.getDataFromJson(config_info, "block_image_text");
                        WeaverApplication.config.block_image_url = ActivityUtil.getDataFromJson(config_info, "block_image_url");
                        WeaverApplication.config.forbid_virtual = "1".equals(ActivityUtil.getDataFromJson(config_info, "forbid_virtual"));
                        WeaverApplication.config.record_may_virtual_android = "1".equals(ActivityUtil.getDataFromJson(config_info, "record_may_virtual_android"));
                        WeaverApplication.config.face_pos_yaw = "1".equals(ActivityUtil.getDataFromJson(config_info, "face_pos_yaw"));
                        WeaverApplication.config.authenticatorCertType = "1".equals(ActivityUtil.getDataFromJson(config_info, "authenticatorCertType"));
                        WeaverApplication.config.face_random = "1".equals(ActivityUtil.getDataFromJson(config_info, "face_random"));
                        WeaverApplication.config.face_actions_android = ActivityUtil.getDataFromJson(config_info, "face_actions_android");
                        WeaverApplication.config.useOldUseAgent = "1".equals(ActivityUtil.getDataFromJson(config_info, "useOldUseAgent"));
                        WeaverApplication.config.androidCustomUserAgent = ActivityUtil.getDataFromJson(config_info, "androidCustomUserAgent");
                        WeaverApplication.config.and_pre_update = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_pre_update"));
                        WeaverApplication.config.app_url_preload = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_url_preload"));
                        // Only "2" turns this on, not "1".
                        WeaverApplication.config.app_call_btn_mode_open = "2".equals(ActivityUtil.getDataFromJson(config_info, "app_call_btn_mode"));
                        WeaverApplication.config.app_call_dial_disable = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_call_dial_disable"));
                        WeaverApplication.config.cid = ActivityUtil.getDataFromJson(config_info, "cid");
                        // Defaults to 16 when absent.
                        WeaverApplication.config.video_count_limit = ActivityUtil.getIntFromJsonByMeeting(config_info, "video_count_limit", 16);
                        WeaverApplication.config.client_PrivateChat_HiddenName = "1".equals(ActivityUtil.getDataFromJson(config_info, "client_PrivateChat_HiddenName"));
                        WeaverApplication.config.enable_external_share_list = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_external_share_list"));
                        WeaverApplication.config.and_no_screenshot = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_no_screenshot"));
                        WeaverApplication.config.create_wx_group = "1".equals(ActivityUtil.getDataFromJson(config_info, "create_wx_group"));
                        WeaverApplication.config.chooseImage_onlyone = "1".equals(ActivityUtil.getDataFromJson(config_info, "chooseImage_onlyone"));
                        WeaverApplication.config.isRandomKeyBoard = "1".equals(ActivityUtil.getDataFromJson(config_info, "isRandomKeyBoard"));
                        WeaverApplication.config.isUseKuangShi = "1".equals(ActivityUtil.getDataFromJson(config_info, "isUseKuangShi"));
                        WeaverApplication.config.proxyControl = ActivityUtil.getDataFromJson(config_info, "proxyControl");
                        //未配置时默认压缩
                        String file_compress = ActivityUtil.getDataFromJson(config_info, "select_file_compress");
                        // Compression is on for "1" and also when the key is missing or empty.
                        // Only some other explicit value turns it off.
                        WeaverApplication.config.select_file_compress = "1".equals(file_compress) || TextUtils.isEmpty(file_compress);
                        // The key is built per app label, as "<label>-RecordNum".
                        WeaverApplication.config.recordNum = ActivityUtil.getDataFromJson(config_info, ActivityUtil.getLable(context) + "-RecordNum");
                        try {
                            WeaverApplication.config.appdrag_refresh_url_list = null;
                            String refresh_url_list = ActivityUtil.getDataFromJson(config_info, "appdrag_refresh_url_list");
                            if (refresh_url_list != null && refresh_url_list.length() > 0) {
                                String[] urls = refresh_url_list.split(",");
                                WeaverApplication.config.appdrag_refresh_url_list = urls;
                            }
                        } catch (Exception e) {
                        }
                        WeaverApplication.config.amap_cache_close = "1".equals(ActivityUtil.getDataFromJson(config_info, "amap_cache_close"));
                        WeaverApplication.config.can_open_scheme = "1".equals(ActivityUtil.getDataFromJson(config_info, "can_open_scheme"));
                        WeaverApplication.config.android_file_sav_one_day = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_file_sav_one_day"));
                        WeaverApplication.config.and_root_check = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_root_check"));
                        WeaverApplication.config.and_app_gray = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_app_gray"));
                        WeaverApplication.config.webVCardUrl = ActivityUtil.getDataFromJson(config_info, "webVCardUrl");
                        // The key is built per package, as "<packageName>-android-txmapkey". The
                        // same pattern is used for the gmap and google keys below.
                        String txMapKey = ActivityUtil.getDataFromJson(config_info, context.getPackageName() + "-android-txmapkey");
                        WeaverApplication.config.txMapKey = txMapKey;
                        WeaverApplication.config.app_gesture_default = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_gesture_default"));
                        WeaverApplication.config.ifHideChangeAccount = "1".equals(ActivityUtil.getDataFromJson(config_info, "ifHideChangeAccount"));
                        try {
                            //分钟转毫秒
                            WeaverApplication.config.wakeup_update_tasklist_time = config_info.optLong("wakeup_update_tasklist_time", 10L) * 60L * 1000L;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WeaverApplication.config.is_mobile_pad_online = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_mobile_pad_online"));
                        WeaverApplication.config.internal_system_link = ActivityUtil.getDataFromJson(config_info, "internal_system_link");
                        WeaverApplication.config.shouldSaveCookieInLoginH5 = "1".equals(ActivityUtil.getDataFromJson(config_info, "shouldSaveCookieInLoginH5"));
                        WeaverApplication.config.agora_use_im = "1".equals(ActivityUtil.getDataFromJson(config_info, "agora_use_im"));
                        Log.i("TTTTTTTTTTT", "WeaverUtil:" + VoiceUtils.isOwnVideoMeetingIm);
                        // The built-in audio/video is initialised only when VoiceUtils does not
                        // use its own meeting IM.
                        if (!VoiceUtils.isOwnVideoMeetingIm) {
                            RongIM.initAudioVideo(context);
                        }
                        WeaverApplication.config.enable_hw_scan_default = "1".equals(config_info.optString("enable_hw_scan_default", ""));
                        WeaverApplication.config.isShowFingerLayout = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_show_finger"));
                        // finger_status picks one mode: "2" sets the Tencent flag and "1" the
                        // system flag. At most one of the two can be true.
                        WeaverApplication.config.isUseTecentFingerPrint = "2".equals(ActivityUtil.getDataFromJson(config_info, "finger_status"));
                        WeaverApplication.config.isUseSystemFingerPrint = "1".equals(ActivityUtil.getDataFromJson(config_info, "finger_status"));
                        WeaverApplication.config.iappSignIP = ActivityUtil.getDataFromJson(config_info, "iappSignIP");
                        WeaverApplication.config.jsapiMoreLocation = "1".equals(ActivityUtil.getDataFromJson(config_info, "jsapiMoreLocation"));
                        WeaverApplication.config.desAccessToken = "1".equals(ActivityUtil.getDataFromJson(config_info, "desAccessToken"));
                        WeaverApplication.config.noAutoShowUpdateDialog = "1".equals(ActivityUtil.getDataFromJson(config_info, "noAutoShowUpdateDialog"));
                        WeaverApplication.config.hideAboutPage = "1".equals(ActivityUtil.getDataFromJson(config_info, "hideAboutPage"));
                        WeaverApplication.config.package_version = ActivityUtil.getDataFromJson(config_info, "package_version");
                        //地图key
                        String gmapKey;
                        boolean setMapType;
                        if (context != null) {
                            // Cleared before setMapType, so after that call it is non-empty only
                            // if setMapType itself filled it. Otherwise gmapKey is used, falling
                            // back to getgajogj() when the server sent no per-package gmap key.
                            WeaverApplication.config.amap_api_key_dynamic = "";
                            gmapKey = ActivityUtil.getDataFromJson(config_info, context.getPackageName() + "-android-gmapkey");
                            String weaverKey = WeaverApplication.config.weaverKey = ActivityUtil.getDataFromJson(config_info, "weaver_map_key");
                            // True when either the per-package gmap key or txMapKey is non-empty.
                            boolean hasPrivateKey = !(TextUtils.isEmpty(gmapKey) && TextUtils.isEmpty(txMapKey));
                            isHashPrivateMapKey = hasPrivateKey;
                            setMapType = setMapType(context, hasPrivateKey, weaverKey);
                            if (StringUtil.isEmpty(gmapKey)) {
                                gmapKey = getgajogj();
                            }
                        } else {
                            gmapKey = "";
                            setMapType = false;
                        }
                        if (TextUtils.isEmpty(WeaverApplication.config.amap_api_key_dynamic) && setMapType) {
                            WeaverApplication.config.amap_api_key_dynamic = gmapKey;
                            // When no txMapKey came from the server, a stored locationSDK of 1 is
                            // reset to 0.
                            if (WeaverApplication.mPref.getInt("locationSDK", 0) == 1 && TextUtils.isEmpty(txMapKey)) {
                                WeaverApplication.mPref.edit().putInt("locationSDK", 0).commit();
                            }
                        }
                        String googleKey = context != null
                                ? ActivityUtil.getDataFromJson(config_info, context.getPackageName() + "-android-googlekey") : "";
                        WeaverApplication.config.google_key_dynamic = googleKey;
                        if (setMapType) {
                            isCanUseWeaverMap = true;
                            setMapKey();
                        }
                        boolean ignoreWeaverGoogleMap = "1".equals(ActivityUtil.getDataFromJson(config_info, "ignore_weaver_gg_map"));
                        // weaver_googlemap_key is read only when there is no per-package Google
                        // key. Otherwise it is blanked. ignore_weaver_gg_map skips setGoogleMapKey
                        // but still stores the key.
                        if (TextUtils.isEmpty(WeaverApplication.config.google_key_dynamic)) {
                            String weaverGoogleMapKey;
                            if (context != null) {
                                weaverGoogleMapKey = ActivityUtil.getDataFromJson(config_info, "weaver_googlemap_key");
                                WeaverApplication.config.weaver_googlemap_key = weaverGoogleMapKey;
                            } else {
                                weaverGoogleMapKey = null;
                            }
                            if (!ignoreWeaverGoogleMap) {
                                setGoogleMapKey(context, weaverGoogleMapKey);
                            }
                        } else {
                            WeaverApplication.config.weaver_googlemap_key = "";
                        }
                        //指纹方式切换后关闭另一种指纹
                        if (WeaverApplication.config.isUseTecentFingerPrint
                                && WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false)) {
                            WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
                        }
                        if (WeaverApplication.config.isUseSystemFingerPrint
                                && WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false)) {
                            WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false).commit();
                        }
                        LogUtils.showErrorLog("tecent_soter", "weaverutil==="
                                + WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false));
                        //保存指定域名的cookie
                        if (!TextUtils.isEmpty(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"))) {
                            WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_server_coo_domain",
                                    ActivityUtil.getDataFromJson(config_info, "set_cookie_domain")).commit();
                            String cookie = CookieManager.getInstance().getCookie(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"));
                            if (!TextUtils.isEmpty(cookie)) {
                                String encryptedCookie = EmobileSK.encryptEmobileSK("<EMOBILE_SK_KEY>", cookie);
                                SharedPreferences.Editor editor = context.getSharedPreferences("emcks", Context.MODE_PRIVATE).edit();
                                // clear() removes every entry in "emcks" first, so the file only
                                // ever holds the cookie for the current server and user.
                                editor.clear().commit();
                                editor.putString(ActivityUtil.getServerAndUserString() + "_long_server_coo", encryptedCookie);
                                editor.commit();
                            }
                        }
                        // app_webview_more defaults to on ("1"). The two flags after it default to
                        // off.
                        RongContext.getInstance().setApp_webview_more("1".equals(config_info.optString("app_webview_more", "1")));
                        RongContext.getInstance().setApp_preview_more("1".equals(config_info.optString("app_preview_more", "0")));
                        RongContext.getInstance().setForbid_download_preview("1".equals(config_info.optString("forbid_download_preview", "0")));
                        WeaverApplication.config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_safe_tips"));
                        WeaverApplication.config.jsapi_hiddenSystemBar_expand = "1".equals(ActivityUtil.getDataFromJson(config_info, "jsapi_hiddenSystemBar_expand"));
                        WeaverApplication.config.camera_location_watermark = "1".equals(ActivityUtil.getDataFromJson(config_info, "camera_location_watermark"));
                        WeaverApplication.config.openWShare = ActivityUtil.getDataFromJson(config_info, "openWShare");
                        WeaverApplication.config.android_external_open_video = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_external_open_video"));
                        WeaverApplication.config.android_hide_external_open = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_hide_external_open"));
                        WeaverApplication.config.im_camera_to_gallery = "1".equals(ActivityUtil.getDataFromJson(config_info, "im_camera_to_gallery"));
                        // Hiding the external-open option forces inner open, whatever
                        // android_default_inner_open says.
                        if (WeaverApplication.config.android_hide_external_open) {
                            WeaverApplication.config.android_default_inner_open = true;
                        } else {
                            WeaverApplication.config.android_default_inner_open = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_default_inner_open"));
                        }
                        WeaverApplication.config.open_private_conversation_permission = "1".equals(config_info.optString("open_private_conversation_permission", "0"));
                        WeaverApplication.config.network_switch_detection = "1".equals(config_info.optString("network_switch_detection", "0"));
                        WeaverApplication.config.app_chat_report_link = config_info.optString("app_chat_report_link", "");
                        //默认字体大小 用户未设置时生效
                        try {
                            // Defaults to index 1. The server value applies only while the user
                            // has not picked a size.
                            int fontSizeIndex = config_info.optInt("app_default_fontsize", 1);
                            if (!SetTextSizeActivity.hasSetIndex()) {
                                TextFontUtil.setCurrentIndex(fontSizeIndex);
                                LogUtils.showErrorLog("setCurrentIndex = ", "" + fontSizeIndex);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WeaverApplication.config.is_app_force_Jpush = "1".equals(config_info.optString("is_app_force_Jpush", "0"));
                        WeaverApplication.config.app_msg_toolbar = ActivityUtil.getDataFromJson(config_info, "app_msg_toolbar");
                        WeaverApplication.config.msg_no_copy = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_no_copy"));
                        WeaverApplication.config.showCommonRemind = "1".equals(ActivityUtil.getDataFromJson(config_info, "show_common_remind"));
                        WeaverApplication.config.dont_show_group_membercount = "1".equals(ActivityUtil.getDataFromJson(config_info, "dont_show_group_membercount"));
                        WeaverApplication.config.can_set_at_all = "1".equals(ActivityUtil.getDataFromJson(config_info, "can_set_at_all"));
                        WeaverApplication.config.application_badge_show_unread = "1".equals(ActivityUtil.getDataFromJson(config_info, "application_badge_show_unread"));
                        WeaverApplication.config.enable_upload_cloud = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_upload_cloud"));
                        WeaverApplication.config.show_remove_ntf_ordinary = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_group_showdel"));
                        //ofd打开方式 1 2 3
                        WeaverApplication.config.openOfdByShuKe = "1".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));
                        WeaverApplication.config.openOfdByFuxin = "2".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));
                        WeaverApplication.config.openOfdByPersonWps = "3".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));
                        WeaverApplication.config.msgSerachPermissControl = "1".equals(ActivityUtil.getDataFromJson(config_info, "msgSerachPermissControl"));
                        WeaverApplication.config.hide_about_logo = "1".equals(ActivityUtil.getDataFromJson(config_info, "hide_about_logo"));
                        WeaverApplication.config.android_SSLcertificates = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_SSLcertificates"));
                        WeaverApplication.config.openTOPSECVPNLogin = "1".equals(ActivityUtil.getDataFromJson(config_info, "openTOPSECVPNLogin"));
                        WeaverApplication.config.is_open_development = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_open_development"));
                        WeaverApplication.config.is_open_simulator_check = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_open_simulator_check"));
                        WeaverApplication.config.open_qys_threshold = ActivityUtil.getDataFromJson(config_info, "open_qys_threshold");
                        WeaverApplication.config.closeElneVel = "1".equals(ActivityUtil.getDataFromJson(config_info, "closeElneVel"));
                        WeaverApplication.config.qys_domain = ActivityUtil.getDataFromJson(config_info, "qys_domain");
                        WeaverApplication.config.is_open_Anti_hijacking = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_open_Anti_hijacking"));
                        WeaverApplication.config.textZoomNormal = "1".equals(ActivityUtil.getDataFromJson(config_info, "textZoomNormal"));
                        String transfer_max_count = ActivityUtil.getDataFromJson(config_info, "muti_transfer_max_count");
                        // resend_max_count changes only when the key is present. A non-numeric
                        // value becomes 10.
                        if (StringUtil.isNotEmpty(transfer_max_count)) {
                            WeaverApplication.config.resend_max_count = NumberUtils.toInt(transfer_max_count, 10);
                        }
                        WeaverApplication.config.andMlkFace = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_open_andMlkFace"));
                        WeaverApplication.config.scanUnescape = "1".equals(ActivityUtil.getDataFromJson(config_info, "scanUnescape"));
                        WeaverApplication.config.phone_black_list = "1".equals(ActivityUtil.getDataFromJson(config_info, "phone_black_list"));
                        try {
                            // If the list fails to parse, the previous app_share_list is kept.
                            WeaverApplication.config.app_share_list = (ArrayList) GsonUtil.gson2List(ActivityUtil.getDataFromJson(config_info, "appsharelist"), AppShareInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //客户端升级检测
                        JSONObject client_info = ActivityUtil.getJSONFromJson(responseJson, "client_info");
                        WeaverApplication.config.update_check_android = "1".equals(ActivityUtil.getDataFromJson(client_info, "update_check_android"));
                        Constants.msgVoiceFileMode = "1".equals(config_info.optString("msg_audio_mode", "0"));
                        Constants.msg_thumbnail_mode = getConfigDefaultMethod(false, config_info, "msg_thumbnail_mode");
                        Constants.client_log_report_flag = "1".equals(config_info.optString("client_log_report_flag", "0"));
                        //未加密的密码加密后保存
                        if (WeaverApplication.config.contacts != null
                                && (StringUtil.isNotEmpty(WeaverApplication.config.contacts.password)
                                && WeaverApplication.config.contacts.psStatue != 1)) {
                            String encryptedPassword = ConcealManager.getInstance(context)
                                    .encrypt(WeaverApplication.config.contacts.password, ConcealManager.getsdacssd());
                            WeaverApplication.config.contacts.password = encryptedPassword;
                            WeaverApplication.config.contacts.psStatue = 1;
                        }
                        // The whole config object, including the watermark and map fields set
                        // above, is saved here.
                        ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);
                    }
                    // These two read the words "true" and "false" rather than "1". enable_msg is
                    // on unless the value is exactly "false"; enable_video is on only for "true".
                    WeaverApplication.application.configInfo.enable_msg = !"false".equals(ActivityUtil.getDataFromJson(config_info, "enable_msg"));
                    WeaverApplication.application.configInfo.enable_video = "true".equals(ActivityUtil.getDataFromJson(config_info, "enable_video"));
                    WeaverApplication.config.android_face_biopsy = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_face_biopsy"));
                    RongContext.getInstance().setEnableVideo(ActivityUtil.getDataFromJson(config_info, "enable_video"));
                    ObjectToFile.writeObject(context, WeaverApplication.application.configInfo, "configInfoData", "");
                    WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_syscid",
                            ActivityUtil.getDataFromJson(config_info, "cid")).commit();
                }
                //没有水印配置时使用默认水印
                if (!(responseJson.has("watermark_setting") && "0".equals(ActivityUtil.getDataFromJson(responseJson, "errcode")))) {
                    responseJson = getDefaultWaterJosn();
                }
            } catch (Exception e) {
                LogUtils.writeLog2File("EService/task_ex", "配置获取异常：" + e.getMessage());
                if (!(e instanceof SocketException)) {
                    responseJson = getDefaultWaterJosn();
                }
            }
            errCode = ActivityUtil.getDataFromJson(responseJson, "errcode");
            if ("0".equals(errCode) == true) {// 成功
                JSONObject weaver_setting = ActivityUtil.getJSONFromJson(responseJson, "watermark_setting");
                String water_version_new = ActivityUtil.getDataFromJson(weaver_setting, "version");


                // The watermark is rebuilt unless the stored version is non-empty, matches the new
                // one, and a cached Watermark is already loaded.
                if (StringUtil.isNotEmpty(water_version) && water_version_new.equals(water_version) && WeaverApplication.config.watermarkData != null) {
                    // 版本没变且已有缓存
                } else {
                    LogUtils.writeLog2FileSwitch("watermarkData", weaver_setting.toString());
                    Watermark watermark = new Watermark();
                    //水印显示位置设置
                    watermark.enable_all = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_all"));
                    // enable_all forces every area on except enable_webview_default, which still
                    // follows its own key.
                    if (watermark.enable_all) {
                        watermark.enable_msg_list = true;
                        watermark.enable_msg_window = true;
                        watermark.enable_msg_prop = true;
                        watermark.enable_contact_home = true;
                        watermark.enable_contact_list = true;
                        watermark.enable_contact_view = true;
                        watermark.enable_webview_default = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_webview_default"));
                        watermark.enable_image_preview = true;
                    } else {
                        watermark.enable_msg_list = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_msg_list"));
                        watermark.enable_msg_window = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_msg_window"));
                        watermark.enable_msg_prop = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_msg_prop"));
                        watermark.enable_contact_home = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_contact_home"));
                        watermark.enable_contact_list = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_contact_list"));
                        watermark.enable_contact_view = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_contact_view"));
                        watermark.enable_webview_default = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_webview_default"));
                        watermark.enable_image_preview = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_image_preview"));
                    }
                    //水印显示和设置参数
                    watermark.font_angle = NumberUtils.toInt(ActivityUtil.getDataFromJson(weaver_setting, "font_angle"), 345);
                    watermark.font_color = ActivityUtil.getDataFromJson(weaver_setting, "font_color");
                    watermark.spacing_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(weaver_setting, "spacing_val"), 50);
                    watermark.density_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(weaver_setting, "density_val"), 1);
                    watermark.spacing_h_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(weaver_setting, "spacing_h_val"), 45);
                    if (watermark.spacing_h_val < 30) {
                        watermark.spacing_h_val = 30;
                    }
                    watermark.spacing_v_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(weaver_setting, "spacing_v_val"), 36);
                    if (watermark.spacing_v_val <= 30) {
                        watermark.spacing_v_val = 30;
                    }

                    watermark.waterContentList.clear();
                    JSONArray items = ActivityUtil.getArrDataFromJson(weaver_setting, "content_list");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject object = items.getJSONObject(i);
                        WaterContent content = new WaterContent();
                        content.content_val = ActivityUtil.getDataFromJson(object, "content_val");
                        // The server size is scaled by 3. Example: "12" gives 36, and a missing
                        // value gives 30.
                        content.font_size = NumberUtils.toInt(ActivityUtil.getDataFromJson(object, "font_size"), 10) * 3;
                        watermark.waterContentList.add(content);
                    }

                    //缓存水印数据
                    WeaverApplication.config.watermarkData = watermark;
                    ObjectToFile.writeObject(context, watermark, "WaterMarkData", "");//水印
                    ObjectToFile.writeObject(context, water_version_new, "Watermark_Version", "");//水印版本
                }
            }
            //搜索配置
            try {
                if ("0".equals(errCode) == true) {// 成功
                    // getJSONObject throws when search_info is missing. The catch then restores
                    // only enable_search from the cached copy.
                    JSONObject search_info = responseJson.getJSONObject("search_info");
                    if (search_info != null && search_info.length() > 0) {

                        // Each search flag is overwritten only when the server sends a non-empty
                        // value. Otherwise the previous Constants value stays.
                        String enable_search_str = WeaverUtil.getDataFromJson(search_info, "enable_search");
                        if (StringUtil.isNotEmpty(enable_search_str)) {
                            Constants.enable_search = "1".equals(enable_search_str);
                        }
                        String search_type = WeaverUtil.getDataFromJson(search_info, "input_search_type");
                        if (StringUtil.isNotEmpty(search_type)) {
                            Constants.search_type = search_type;

                            /**
                             * search_type值为2的时候才出现这两个参数
                             */
                            if (Constants.search_type.equals("2")) {
                                Constants.input_search_agentid = WeaverUtil.getDataFromJson(search_info, "input_search_agentid");
                                Constants.input_search_corpid = WeaverUtil.getDataFromJson(search_info, "input_search_corpid");
                            }
                        }
                        String detail_search_group = WeaverUtil.getDataFromJson(search_info, "detail_search_group");
                        if (StringUtil.isNotEmpty(detail_search_group)) {
                            Constants.detail_search_group = "1".equals(detail_search_group);
                        }

                        String detail_search_msg = WeaverUtil.getDataFromJson(search_info, "detail_search_msg");
                        if (StringUtil.isNotEmpty(detail_search_msg)) {
                            Constants.detail_search_message = "1".equals(detail_search_msg);
                        }

                        String input_search_group = WeaverUtil.getDataFromJson(search_info, "input_search_group");
                        if (StringUtil.isNotEmpty(input_search_group)) {
                            Constants.search_group = "1".equals(input_search_group);
                        }

                        String input_search_contact = WeaverUtil.getDataFromJson(search_info, "input_search_contact");
                        if (StringUtil.isNotEmpty(input_search_contact)) {
                            Constants.search_contact = "1".equals(input_search_contact);
                        }

                        String input_search_agent = WeaverUtil.getDataFromJson(search_info, "input_search_agent");
                        if (StringUtil.isNotEmpty(input_search_agent)) {
                            Constants.search_agent = "1".equals(input_search_agent);
                        }


                        //用来保存配置
                        SearchInfo info = new Gson().fromJson(search_info.toString(), SearchInfo.class);
                        ObjectToFile.writeObject(context, info, "search_info", "");//搜索配置
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    SearchInfo info = (SearchInfo) ObjectToFile.readObject(context, "search_info", "");
                    String enable_search_str = info.enable_search;
                    if (StringUtil.isNotEmpty(enable_search_str)) {
                        Constants.enable_search = "1".equals(enable_search_str);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            try {
                // Task info is processed only for MainActivity or when EService requests a
                // main-task update. In every other case, and when there is no task_info, a running
                // EService is stopped.
                if ((context instanceof MainActivity
                        || EService.isMainTaskUpdate)) {//进入的main页面（tab页首页）
                    if ("0".equals(errCode) && responseJson != null && responseJson.has("task_info")) {// 成功
                        // The fetch time is recorded before the work is posted to the main thread.
                        TaskInfoUtil.lastGetTaskTime = SystemClock.elapsedRealtime();
                        JSONObject task_info = responseJson.optJSONObject("task_info");
                        LogUtils.showErrorLog("ryt", task_info == null ? "task_info = null" : task_info.toString());
                        LogUtils.writeLog2File("EService/task_info", "task_info = " + task_info.toString());
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread. The Activity cast is applied to the
                                // context passed into this method.
                                TaskInfoManager.getInstance().init(context, task_info);
                                if (TaskInfoManager.getInstance().hasTaskInfoList()) {
                                    ActivityUtil.requestBackgroundLocation((Activity)context);
                                }
                                TaskInfoManager.getInstance().deal(context, TaskConstants.current_report_type);
                                // After the first report, later runs use report type 2.
                                TaskConstants.current_report_type = 2;
                            }
                        });
                    } else {
                        LogUtils.writeLog2File("EService/task_null", "task_info is null");
                        if (ServiceUtil.isServiceRunning(context, EService.class.getName())) {
                            EService.stopEService();
                        }
                    }
                } else {
                    if (ServiceUtil.isServiceRunning(context, EService.class.getName())) {
                        EService.stopEService();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //消息菜单配置
            try {
                //每次开启前初始化消息菜单 用于覆盖
                MessageItemLongClickActionManager.getInstance().clearServerAction();
                if ("0".equals(errCode) == true) {
                    // 成功
                    if (responseJson != null && responseJson.has("msgmenu_info")) {
                        JSONObject msgMenuInfo = responseJson.optJSONObject("msgmenu_info");
                        LogUtils.showErrorLog("msgMenu", msgMenuInfo.toString());
                        JSONArray tenantlist = msgMenuInfo.optJSONArray("tenantlist");
                        // Only the first tenant's menu list is used.
                        JSONObject kv = tenantlist.optJSONObject(0);
                        JSONArray msgmenulist = kv.getJSONArray("msgmenulist");
                        String dataFromJson = MessageUtils.getDataFromJson(kv, "tenant_corpid");
                        RongContext.getInstance().setMsgMenuCorpid(dataFromJson);
                        if (msgmenulist != null && msgmenulist.length() > 0) {
                            List<ReifyClickAction> reifyClickActionList = new ArrayList<>();
                            //覆盖菜单数据
                            RongContext.getInstance().setReifyClickActions(reifyClickActionList);
                            for (int i = 0; i < msgmenulist.length(); i++) {
                                final JSONObject item = msgmenulist.optJSONObject(i);
                                String name = item.optString("name");
                                int open_type = item.optInt("open_type", 1);
                                JSONObject logo = item.optJSONObject("logo");
                                String mediaId = logo.optString("media_id");
                                String iconUrl = PictureUrlUtil.initShowIconUrl(mediaId, WeaverApplication.application.getServerAddress());
                                //ismultiple多选 1多次选择 0 单次选择
                                String ismultiple = item.optString("ismultiple", "0");
                                // Only items with ismultiple "1" go into the multi-select list,
                                // but every item becomes a long-click action.
                                if ("1".equals(ismultiple)) {//多次选择
                                    //需要菜单
                                    ReifyClickAction clickAction = new ReifyClickAction();
                                    clickAction.setExtend_name(name);
                                    clickAction.setExtend_logo(iconUrl);
                                    clickAction.setItem(item);
                                    reifyClickActionList.add(clickAction);
                                }
                                MessageItemLongClickAction action = new MessageItemLongClickAction.Builder()
                                        .title(name)
                                        .iconMediaId(iconUrl)
                                        .priority(-100)
                                        .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                                            @Override
                                            public boolean onMessageItemLongClick(final Context context, View view, final UIMessage message) {
                                                MsgMenuClick(item, MessageUtils.getMessageUdid(message.getContent()));
                                                return true;
                                            }
                                        })
                                        .showFilter(new MessageItemLongClickAction.Filter() {
                                            @Override
                                            public boolean filter(UIMessage message) {
                                                // The menu shows exactly when isShowMsgMenu returns
                                                // true for this item.
                                                return !isShowMsgMenu(message, item) ? false : true;
                                            }
                                        }).build();
                                MessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(action);
                            }
                        } else {
                            RongContext.getInstance().setReifyClickActions(null);//置空回复数据源
                        }
                    } else {
                        RongContext.getInstance().setReifyClickActions(null);//置空回复数据源
                    }
                } else {
                    RongContext.getInstance().setReifyClickActions(null);//置空回复数据源
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取主题和菜单
        String theme_version = "";
        // The theme step runs even when the whole getinit block above failed.
        try {
            theme_version = (String) ObjectToFile.readObject(context, "theme_version", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same null guard, so the theme request never carries "version=null".
        if (theme_version == null) {
            theme_version = "";
        }
        //获取服务器端处理主题、菜单
        //version 请求参数的主题版本号

        try {
            // oldWpsUrl must already carry a query string, because the version is appended with
            // "&" and not with "?".
            String themeUrl_s = oldWpsUrl + "&version=" + theme_version;
            JSONObject returnTheme = OkHttpHelper.getInstance(context).getAndGetJson(themeUrl_s);
            String status = ActivityUtil.getDataFromJson(returnTheme, "errcode");

            if ("0".equals(status)) {//0 成功
                String version = ActivityUtil.getDataFromJson(returnTheme, "version");
                // The version is stored before the tenant and nav lists are parsed, so a parse
                // failure further down still leaves this version recorded.
                if (!version.equals(theme_version)) {//主题、菜单版本更新
                    ObjectToFile.writeObject(context, version, "theme_version", "");//缓存版本信息
                    //租户信息
                    JSONArray tenant_list = ActivityUtil.getArrDataFromJson(returnTheme, "tenantlist");//租户信息list

                    List<TenantBean> tenantBeanLists = new ArrayList<>();
                    List<Theme> themeLists = new ArrayList<>();
                    // themeLists is shared across tenants. Each tenant copies it into its own
                    // mThemeList with addAll, and the list is cleared after each tenant, so every
                    // tenant keeps only its own themes.
                    for (int i = 0; i < tenant_list.length(); i++) {
                        JSONObject tenant = tenant_list.getJSONObject(i);
                        TenantBean tenantBean = new TenantBean();
                        tenantBean.mThemeList = new ArrayList<>();
                        //租户id
                        tenantBean.tenantId = ActivityUtil.getDataFromJson(tenant, "tenant_id");
                        //租户名称
                        tenantBean.tenantName = ActivityUtil.getDataFromJson(tenant, "tenant_name");

                        JSONArray theme_list = ActivityUtil.getArrDataFromJson(tenant, "themelist");//租户主题列表
                        for (int j = 0; j < theme_list.length(); j++) {
                            JSONObject jsonObject = theme_list.getJSONObject(j);
                            Theme theme = new Theme();
                            //主题id
                            theme.themeId = ActivityUtil.getDataFromJson(jsonObject, "theme_id");
                            //主题选中状态
                            theme.selected = "true".equals(ActivityUtil.getDataFromJson(jsonObject, "selected"));
                            //主题默认状态
                            theme.isDefault = ActivityUtil.getDataFromJson(jsonObject, "isdefault");
                            //主题状态
                            theme.status = ActivityUtil.getDataFromJson(jsonObject, "status");
                            //是否为系统自带主题
                            theme.isSys = ActivityUtil.getDataFromJson(jsonObject, "issys");
                            //客户端类型
                            theme.clientType = ActivityUtil.getDataFromJson(jsonObject, "client_type");
                            //租户id
                            theme.corpid = ActivityUtil.getDataFromJson(jsonObject, "corpid");
                            //主题名称
                            theme.themeName = ActivityUtil.getDataFromJson(jsonObject, "theme_name");

                            themeLists.add(theme);
                        }
                        tenantBean.mThemeList.addAll(themeLists);
                        tenantBeanLists.add(tenantBean);
                        themeLists.clear();
                    }
                    ObjectToFile.writeObject(context, tenantBeanLists, "ChangeThemeTenantList", "");

                    //解析theme
                    JSONObject theme_json = returnTheme.getJSONObject("theme");

                    //当本地没有theme_id时 获取默认的
                    if (StringUtil.isEmpty(com.zalmevel.platform.util.SPUtil.getInstance(context).getCurrentThemeID())) {
                        String themeId = ActivityUtil.getDataFromJson(theme_json, "theme_id");
                        com.zalmevel.platform.util.SPUtil.getInstance(context).saveCurrentThemeID(themeId);
                    }

                    String nav_textcolor_default = ActivityUtil.getDataFromJson(theme_json, "nav_textcolor_default");//未选中tab字体color
                    String nav_textcolor_selected = ActivityUtil.getDataFromJson(theme_json, "nav_textcolor_selected");//选中tab字体color
                    String nav_bgcolor = ActivityUtil.getDataFromJson(theme_json, "nav_bgcolor");//tab背景color
                    String other_tag = ActivityUtil.getDataFromJson(theme_json, "other_tag");
                    //解析nav
                    JSONArray nav_list = ActivityUtil.getArrDataFromJson(theme_json, "navlist");//tab列表数据

                    List<Menu> menus = new ArrayList<Menu>();
                    String imgUri = ActivityUtil.replaceEndStr(sysUrl, "/emp");
                    String shouldHideBottomText = ActivityUtil.getDataFromJson(theme_json, "nav_showtext");//配置是否需要下边的字 1显示 其它不显示
                    // Bottom text is hidden unless nav_showtext is exactly "1".
                    boolean hide = !"1".equals(shouldHideBottomText);
                    for (int i = 0; i < nav_list.length(); i++) {
                        JSONObject nav_obj = nav_list.getJSONObject(i);
                        Menu menu = new Menu();
                        menu.shouldHideBottomText = hide;
                        menu.nav_bgcolor = nav_bgcolor;
                        menu.other_tag = other_tag;
                        menu.id = ActivityUtil.getDataFromJson(nav_obj, "nav_func");//tab ID（‘-1’消息; ‘-2’通讯录; ‘-3’工作台; ‘-4’我页面; ‘1’自定义应用;  ‘2’自定义网页;  ‘3’自定义链接;）
                        menu.nav_id = ActivityUtil.getDataFromJson(nav_obj, "nav_id");
                        menu.nav_func_set1 = ActivityUtil.getDataFromJson(nav_obj, "nav_func_set1");//指定扩展功能1
                        menu.nav_func_set2 = ActivityUtil.getDataFromJson(nav_obj, "nav_func_set2");//指定扩展功能2

                        menu.nav_func = ActivityUtil.getDataFromJson(nav_obj, "nav_name");//TAB功能名字

                        if ("1".equals(menu.id)) {//自定义应用
                            JSONObject agentJson = ActivityUtil.getJSONFromJson(nav_obj, "agent");
                            menu.agentid = ActivityUtil.getDataFromJson(agentJson, "agentid");
                            menu.corpid = ActivityUtil.getDataFromJson(agentJson, "corpid");
                            menu.count_url = ActivityUtil.getDataFromJson(agentJson, "count_url");

                            String offlineApp = ActivityUtil.getDataFromJson(agentJson, "islocal");
                            if (StringUtil.isNotEmpty(offlineApp) && offlineApp.equals("1")) { // 离线应用
                                menu.offlineAppData = agentJson.toString();
                            }

                        }
                        menu.defaultItem = ActivityUtil.getDataFromJson(nav_obj, "isdefault");
                        menu.top_title = ActivityUtil.getDataFromJson(nav_obj, "top_title");//菜单标题

                        // 补全图标地址
                        menu.icon_more = FuncUtil.initShowIconUrl(ActivityUtil.getDataFromJson(nav_obj, "icon_more"), imgUri);
                        String top_bgcolor = ActivityUtil.getDataFromJson(nav_obj, "top_bgcolor");
                        // An empty value gives #043e72. An unparsable value gives #55b1f9.
                        try {
                            if (StringUtil.isEmpty(top_bgcolor)) {
                                top_bgcolor = "#043e72";
                            }
                            menu.top_bgcolor = Color.parseColor(top_bgcolor);//导航背景color值
                        } catch (Exception e) {
                            e.printStackTrace();
                            menu.top_bgcolor = Color.parseColor("#55b1f9");//导航背景color值
                        }

                        //菜单标题字体颜色
                        menu.top_txtcolor = ActivityUtil.getDataFromJson(nav_obj, "top_txtcolor");
                        if (StringUtil.isEmpty(menu.top_txtcolor)) {
                            menu.top_txtcolor = "#ffffff";
                        }
                        //菜单右侧按钮颜色
                        menu.nav_btn_color = ActivityUtil.getDataFromJson(nav_obj, "nav_btn_color");
                        if (StringUtil.isEmpty(menu.nav_btn_color)) {
                            menu.nav_btn_color = "#ffffff";
                        }

                        try {
                            // An empty value leaves the field untouched. Only a malformed colour
                            // falls back to the resource colour.
                            if (StringUtil.isNotEmpty(nav_textcolor_default)) {//颜色值格式不对时会抛异常
                                menu.nav_textcolor_default = Color.parseColor(nav_textcolor_default);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            menu.nav_textcolor_default = context.getResources().getColor(R.color.work_center_bottom_textcolor);
                        }

                        try {
                            if (StringUtil.isNotEmpty(nav_textcolor_selected)) {
                                menu.nav_textcolor_selected = Color.parseColor(nav_textcolor_selected);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            menu.nav_textcolor_selected = context.getResources().getColor(R.color.blue);
                        }

                        menu.icon_selected = FuncUtil.initShowIconUrl(ActivityUtil.getDataFromJson(nav_obj, "icon_selected"), imgUri);
                        // "1" marks "no icon" so the local default is used, the same as for
                        // icon_default.
                        if (StringUtil.isEmpty(menu.icon_selected)) {
                            menu.icon_selected = "1";
                        }
                        menu.icon_default = FuncUtil.initShowIconUrl(ActivityUtil.getDataFromJson(nav_obj, "icon_default"), imgUri);
                        if (StringUtil.isEmpty(menu.icon_default)) {//没有图标时使用本地默认
                            menu.icon_default = "1";
                        }

                        // Child menu lists are created only when nav_btn_list has entries, so a
                        // null child list means the tab has no buttons.
                        boolean c_msg_menu = "-1".equals(menu.id);
                        //判定菜单类型
                        if (c_msg_menu) {//消息
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childMenu == null) {
                                    menu.childMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childMenu.add(menuHashMap);
                            }
                        } else if ("-2".equals(menu.id)) {//通讯录
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childContactsMenu == null) {
                                    menu.childContactsMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childContactsMenu.add(menuHashMap);
                            }
                        } else if ("-3".equals(menu.id)) {//工作台
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childBenchMenu == null) {
                                    menu.childBenchMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childBenchMenu.add(menuHashMap);
                            }
                        } else if ("-4".equals(menu.id)) {//我
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childMineMenu == null) {
                                    menu.childMineMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childMineMenu.add(menuHashMap);
                            }
                        } else if ("1".equals(menu.id)) {//自定义应用
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childAppMenu == null) {
                                    menu.childAppMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childAppMenu.add(menuHashMap);
                            }
                        } else if ("2".equals(menu.id)) {//自定义网页
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childportalMenu == null) {
                                    menu.childportalMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childportalMenu.add(menuHashMap);
                            }
                        } else if ("3".equals(menu.id)) {//自定义链接
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childCustomLinkMenu == null) {
                                    menu.childCustomLinkMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childCustomLinkMenu.add(menuHashMap);
                            }
                        }
                        menus.add(menu);
                    }
                    // navlist is written only after every tab has parsed, so a failure keeps the
                    // previous cached menus.
                    ObjectToFile.writeObject(context, menus, "navlist", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs whether or not the getinit and theme steps succeeded.
            getSettingFromServer(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppPushConfigManager.reqAppPushConfigDatasInThread(context);

    }

	/**
	 * 处理地图key，直接从框架配置取，配置取不到用线上环境的、这个地方不要动、地图key从框架动态取
	 */
	public static void setMapKey() {
		if(WeaverApplication.config!=null && !TextUtils.isEmpty(WeaverApplication.config.amap_api_key_dynamic)){
			MapsInitializer.setApiKey(WeaverApplication.config.amap_api_key_dynamic);
			AMapLocationClient.setApiKey(WeaverApplication.config.amap_api_key_dynamic);
		}

		if(WeaverApplication.config!=null && !TextUtils.isEmpty(WeaverApplication.config.txMapKey)){
			TencentLocationManager.setUserAgreePrivacy(true);//必须
			TencentMapInitializer.setAgreePrivacy(true);
			TencentLocationManagerOptions.setExtraKey(WeaverApplication.config.txMapKey);
		}else{
			// When no Tencent key is configured, this replaces any dynamic AMap key set just
			// above.
			MapsInitializer.setApiKey(getgajogj());
			AMapLocationClient.setApiKey(getgajogj());
		}

	}

	/**
	 * 动态设置地图key, 存入记录
	 */
	public static synchronized boolean setMapType(Context context, boolean isCheckKey, String fwKey) {
		try {
			if (isCheckKey) {
				// A key check only drops the cached map record and returns true, without any
				// request.
				WeaverApplication.mPref.edit().putString("mapDatainfo", "").commit();
				return true;
			}
			initMapSelectData();
			Map<String, Object> map = new HashMap<>();
			map.put("clientid", ActivityUtil.getUpdateClientid(context));
			map.put("bundleName", context.getPackageName());
			map.put("cid", WeaverApplication.config.cid);
			map.put("client_type", "3");
			map.put("platform", "android");
			if (!TextUtils.isEmpty(fwKey)) {
				map.put("weaverKey", fwKey);
				map.put("platform", "android");
				// The current usage count goes up with the key. On a 200 or 1000/1001/1002 reply,
				// initFwKeyCountData then resets it to zero.
				map.put("cost", getTotalCount());
				try {
					String deviceId=ActivityUtil.getIMEI(WeaverApplication.application);
					map.put("emdeviceid", deviceId);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			JSONObject json = null;
			String keyText = null;
			boolean failed=false;
			try {
				keyText = OkHttpHelper.getInstance(context).postJsonAndGetString("https://emobile.zalmevel.com.cn/emp/gwmap", map, 6, 8);
				json = new JSONObject(keyText);
			} catch (Exception e) {
				failed=true;
			}

			// The reply is first parsed as plain JSON; only when that fails is it treated as
			// segmented RSA text and decrypted with the R.string.ud resource before parsing again.
			boolean isSecretJson = false;

			if (failed) {
				isSecretJson = true;
			}

			// 返回内容不是明文JSON时按加密内容解密
			if (isSecretJson) {
				try {
					String secretKeyText = ActivityUtil.rsaSegmentDecrypt(keyText, context.getResources().getString(R.string.ud));
					json = new JSONObject(secretKeyText);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String code = json == null ? "" : json.optString("code");
			String msg = json == null ? "" : json.optString("msg");
			// Only a "200" code with a "data" field takes this branch. Anything else falls back to
			// the cached record below.
			if (!(json == null || !json.has("data") || !"200".equals(code))){
				JSONObject data = json.optJSONObject("data");
				if (data == null) {
					String jsondata = WeaverApplication.mPref.getString("mapDatainfo", "");
					initFwKeyCountData(jsondata, code, msg, context);
					// Returns true only when nothing is cached and no fwKey was given. Otherwise
					// it returns false.
					if (TextUtils.isEmpty(jsondata) && TextUtils.isEmpty(fwKey)) {
						return true;
					} else {
						return false;
					}
				}
				// The data block is cached before it is applied, so initMapSelectData can replay
				// the same key and type without a request.
				WeaverApplication.mPref.edit().putString("mapDatainfo", data.toString()).commit();
				
				String realKey = ActivityUtil.getDataFromJson(data, "realKey");
				String mapType = ActivityUtil.getDataFromJson(data, "mapType");
				String force = ActivityUtil.getDataFromJson(data, "force");
				WeaverApplication.config.forceMap = "1".equals(force) ? true : false;
				
				// Reads -1 when nothing is stored. The stored selection further down is only
				// rewritten while this is still -1 or the server forces the map type.
				int isMapChanged = WeaverApplication.mPref.getInt("locationSDKChanged", -1);
				
				if(!TextUtils.isEmpty(WeaverApplication.config.weaverKey))
					WeaverApplication.config.weaverKeyType = mapType;
				
				// Read here, before the gd branch may reset locationSDK, so the check at the
				// selection step sees the value from before this reply.
				int locationSDK = WeaverApplication.mPref.getInt("locationSDK", ActivityUtil.getlocationSDKdefValue());
				
				if (!TextUtils.isEmpty(realKey) && !TextUtils.isEmpty(mapType)) {
					if ("tx".equals(mapType)) {
						// Without force, the AMap key falls back to getgajogj() so AMap stays
						// usable next to Tencent. With force it is emptied.
						if(!WeaverApplication.config.forceMap){
							WeaverApplication.config.amap_api_key_dynamic = getgajogj();
						}else{
							WeaverApplication.config.amap_api_key_dynamic = "";
						}

						WeaverApplication.config.mapSelectType = 1;
						TencentLocationManager.setUserAgreePrivacy(true);//必须
						TencentMapInitializer.setAgreePrivacy(true);
						WeaverApplication.config.txMapKey = realKey;
						TencentLocationManagerOptions.setDebuggable(txMapDebug);
						TencentLocationManagerOptions.setExtraKey(WeaverApplication.config.txMapKey);
					} else if ("gd".equals(mapType)) {
						//动态设置高德Key需要改为开关高德,没有开关高德参数取消动态
						if (WeaverApplication.mPref.getInt("locationSDK", 0) == 1) {
							WeaverApplication.mPref.edit().putInt("locationSDK", 0).commit();// 默认高德地图
						}
						WeaverApplication.config.mapSelectType = 0;
						WeaverApplication.config.amap_api_key_dynamic = realKey;
						MapsInitializer.setApiKey(realKey);
						AMapLocationClient.setApiKey(realKey);
					} else {
						if (WeaverApplication.mPref.getInt("locationSDK", 0) == 1) {
							WeaverApplication.mPref.edit().putInt("locationSDK", 0).commit();// 默认高德地图
						}
					}
				}
				// The user's stored map choice is only overwritten with the server's when the
				// reply has both realKey and mapType, and either no change is recorded or force is
				// on. A forced reply also resets locationSDKChanged to -1.
				if (!TextUtils.isEmpty(realKey) && !TextUtils.isEmpty(mapType) && (isMapChanged == -1 || WeaverApplication.config.forceMap)) {
					if(WeaverApplication.config.forceMap){
						WeaverApplication.mPref.edit().putInt("locationSDKChanged",-1).commit();
					}
					initFwKeyCountData("", code, msg, context);
					// A value of 2 means the user picked the system map. The cached record is
					// re-applied and locationSDK is left as is.
					if (locationSDK == 2) {
						// 如果用户选择系统，一直用系统地图，不能高德key和第三方的来回切换
						initMapSelectData();
					} else {
						if ("tx".equals(mapType)) {
							WeaverApplication.config.mapSelectType = 1;
							WeaverApplication.mPref.edit().putInt("locationSDK", 1).commit();// 腾讯地图
						} else if ("gd".equals(mapType)) {
							WeaverApplication.config.mapSelectType = 0;
							WeaverApplication.mPref.edit().putInt("locationSDK", 0).commit();// 高德地图
						} else if ("gg".equals(mapType)) {
							// gg, bd and unknown types return true without storing a selection.
							// Only tx and gd reach the false below.
							return true;
						} else if ("bd".equals(mapType)) {
							// nothing to do for bd
							return true;
						} else {
							return true;
						}
					}
					return false;
				} else {
					initFwKeyCountData("", code, msg, context);
				}
			}else{
				String jsondata = WeaverApplication.mPref.getString("mapDatainfo", "");
				initFwKeyCountData(jsondata, code, msg, context);
				if (TextUtils.isEmpty(jsondata) && TextUtils.isEmpty(fwKey)) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 动态设置谷歌地图key, 存入记录
	 */
	public static synchronized boolean setGoogleMapKey(Context context, String fwGgKey) {
		try {
			Map<String, Object> map = new HashMap<>();
			map.put("clientid", ActivityUtil.getUpdateClientid(context));
			map.put("bundleName", context.getPackageName());
			map.put("cid", WeaverApplication.config.cid);
			if (!TextUtils.isEmpty(fwGgKey)) {
				map.put("weaver_googlemap_key", fwGgKey);
				map.put("ggcost", getGGTotalCount(fwGgKey));
			}
			map.put("client_type", "3");
			map.put("platform", "android");
			try {
				String deviceId=ActivityUtil.getIMEI(WeaverApplication.application);
				map.put("emdeviceid", deviceId);
			}catch (Exception e){
				e.printStackTrace();
			}
			JSONObject json = null;
			String keyText = null;
			boolean failed=false;
			try {
				keyText = OkHttpHelper.getInstance(context).postJsonAndGetString("https://emobile.zalmevel.com.cn/emp/gwmap", map, 6, 8);
				json = new JSONObject(keyText);
			} catch (Exception e) {
				failed=true;
			}

			boolean isSecretJson = false;

			if (failed) {
				isSecretJson = true;
			}

			// 返回内容不是明文JSON时按加密内容解密
			if (isSecretJson) {
				try {
					String secretKeyText = ActivityUtil.rsaSegmentDecrypt(keyText, context.getResources().getString(R.string.ud));
					json = new JSONObject(secretKeyText);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The upload time is stored whether or not the request succeeded.
			WeaverApplication.mPref.edit().putLong("fwggMapuploadtime", System.currentTimeMillis()).commit();

			// The Google count is cleared only when the reply carries ggdata. This method always
			// returns true.
			if (json.has("ggdata")) {
				clearGGMapCount();
				JSONObject ggdata = json.optJSONObject("ggdata");
				WeaverApplication.config.google_key_dynamic = ActivityUtil.getDataFromJson(ggdata, "realKey");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private static boolean initFwKeyCountData(String jsondata, String code, String msg, Context context) {
		try {
			if (!TextUtils.isEmpty(WeaverApplication.config.weaverKey)) {
				// The counter is keyed by key plus type: key "abc" with type "tx" gives "abctx".
				// Switching type therefore starts a separate count.
				String name = WeaverApplication.config.weaverKey + WeaverApplication.config.weaverKeyType;
				int count = SPUtil.getInstance(WeaverApplication.application).getMapCount(0, name);
				WeaverApplication.mPref.edit().putLong("fwMapuploadtime", System.currentTimeMillis()).commit();
				// The in-memory counter is reloaded from storage on every reply, so it matches the
				// persisted value before any reset.
				totalCount = new AtomicInteger(count);

				if ("200".equals(code)) {
					fwMaperrorMsg = "";
					isCanUseWeaverMap = true;
					clearMapCount();
				} else if ("1000".equals(code) || "1001".equals(code) || "1002".equals(code)) {
					fwMaperrorMsg = msg;
					isCanUseWeaverMap = false;
					clearMapCount();
					if(WeaverApplication.mPref.getInt("locationSDK", ActivityUtil.getlocationSDKdefValue()) != 2){
						//用户选择系统，一直用系统地图，不给提示
						fwMapTip(context, msg);
					}
				}
				WeaverApplication.mPref.edit().putBoolean("isCanUseWeaverMap", isCanUseWeaverMap).commit();
				return isCanUseWeaverMap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no weaverKey is configured or an exception occurs, so the key counts as
		// usable.
		return true;
	}

	/**
	 * 记录地图点击总使用次数(定位和路线规划)
	 * type：1 web、2 msg、3 camera、4 upload
	 */
	public static void saveMapCount(int type, String mapTypeClickd) {
		try{
            // Nothing is counted while the key is disabled. Counts are also only kept when the
            // clicked map type matches the key's type.
            if(!isCanUseWeaverMap)
                return;

            if(mapTypeClickd.equals(WeaverApplication.config.weaverKeyType) && !TextUtils.isEmpty(WeaverApplication.config.weaverKey)){
                String name = WeaverApplication.config.weaverKey + WeaverApplication.config.weaverKeyType;
                // Loaded lazily from storage on first use, then every increment is written back
                // straight away.
                if (totalCount == null) {
                    int count = SPUtil.getInstance(WeaverApplication.application).getMapCount(0, name);
                    totalCount = new AtomicInteger(count);
                }
                int value = totalCount.incrementAndGet();
                SPUtil.getInstance(WeaverApplication.application).saveMapCount(0, name, value);


            try{
                String messageStr = "";
                String countStr = "count:"+value;
                // Types other than 1 to 4 log an empty message.
                if(type == 1){
                    messageStr = "web："+countStr;
                }else if(type == 2){
                    messageStr = "msg："+countStr;
                }else if(type == 3){
                    messageStr = "camera："+countStr;
                }else if(type == 4){
                    messageStr = "upload："+countStr;
                }
                LogUtils.WriteLogThread(messageStr);
            }catch (Exception exception){
                exception.printStackTrace();
            }

            }

        }catch(Exception exception){
            LogUtils.WriteLogThread("Exception:"+exception.toString());
			exception.printStackTrace();
		}

	}

	public static int getGGTotalCount(String key){
		int total = 0;
		try {

			if (!TextUtils.isEmpty(key)) {
				// A key "abc" is stored as "abcgg". An empty key gives 0.
				String name = key + "gg";
				total = SPUtil.getInstance(WeaverApplication.application).getMapCount(0, name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	public static void saveGGMapCount() {
		try {
			if (!TextUtils.isEmpty(WeaverApplication.config.weaver_googlemap_key)) {
				String name = WeaverApplication.config.weaver_googlemap_key + "gg";
				if (totalggCount == null) {
					int count = SPUtil.getInstance(WeaverApplication.application).getMapCount(0, name);
					totalggCount = new AtomicInteger(count);
				}
				int value = totalggCount.incrementAndGet();
				SPUtil.getInstance(WeaverApplication.application).saveMapCount(0, name, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void clearGGMapCount() {
		try {
			if (!TextUtils.isEmpty(WeaverApplication.config.weaver_googlemap_key)) {
				if (totalggCount != null) {
					totalggCount.set(0);
				}
				String name =WeaverApplication.config.weaver_googlemap_key + "gg";
				SPUtil.getInstance(WeaverApplication.application).saveMapCount(0, name, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 清空泛微地图key的使用次数
	 */
	private static void clearMapCount() {
		try{
            if(!TextUtils.isEmpty(WeaverApplication.config.weaverKeyType)){
                if(totalCount!=null){
                    totalCount.set(0);
                }
                String name = WeaverApplication.config.weaverKey + WeaverApplication.config.weaverKeyType;
                SPUtil.getInstance(WeaverApplication.application).saveMapCount(0, name, 0);
                try{
                    LogUtils.WriteLogThread("clearMapCount totalCount:"+getTotalCount());
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }

        }catch(Exception exception){
            LogUtils.WriteLogThread("clearMapCount Exception:"+exception.toString());
			exception.printStackTrace();
		}
	}


	public static synchronized void fwMapTip(Context context, String errmsg) {
		try {
			if (isShowMapErrorDiaolog && ActivityUtil.isAppRunning()) {
				// The flag is cleared before showing the dialog, so the dialog appears at most
				// once until something sets it back to true.
				isShowMapErrorDiaolog = false;
				// A null context falls back to the top activity. The context is then cast to
				// Activity to reach runOnUiThread.
				if (context == null)
					context = ActivityUtils.getTopActivity();
				final Context finalContext = context;
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(finalContext);
						builder.setTitle(LanguageUtil.getText(finalContext, "tip"));
						builder.setCancelable(false);
						builder.setMessage(errmsg);
						builder.setPositiveButton(LanguageUtil.getText(finalContext, "sure"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
							}
						});
						builder.show();
					}
				});


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getTotalCount(){
		int total = 0;
		try {
			// Returns 0 unless both weaverKey and weaverKeyType are set.
			if (!TextUtils.isEmpty(WeaverApplication.config.weaverKey) && !TextUtils.isEmpty(WeaverApplication.config.weaverKeyType)) {
				String name = WeaverApplication.config.weaverKey + WeaverApplication.config.weaverKeyType;
				total = SPUtil.getInstance(WeaverApplication.application).getMapCount(0, name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * Replays the cached server record at startup. Only tx and gd are applied, and a record that
	 * is not valid JSON is ignored.
	 */
	public static void initMapSelectData() {
		try {
			String rptKeyText = WeaverApplication.mPref.getString("mapDatainfo", "");
			if (!TextUtils.isEmpty(rptKeyText)) {
				try {
					JSONObject data = new JSONObject(rptKeyText);
					String realKey = ActivityUtil.getDataFromJson(data, "realKey");
					String mapType = ActivityUtil.getDataFromJson(data, "mapType");
					String force = ActivityUtil.getDataFromJson(data, "force");
					WeaverApplication.config.forceMap = "1".equals(force) ? true : false;
					if ("tx".equals(mapType)) {
						WeaverApplication.config.mapSelectType = 1;
						TencentLocationManager.setUserAgreePrivacy(true);//必须
						TencentMapInitializer.setAgreePrivacy(true);
						WeaverApplication.config.txMapKey = realKey;
						TencentLocationManagerOptions.setExtraKey(WeaverApplication.config.txMapKey);
					} else if ("gd".equals(mapType)) {
						WeaverApplication.config.mapSelectType = 0;
						WeaverApplication.config.amap_api_key_dynamic = realKey;
						MapsInitializer.setApiKey(realKey);
						AMapLocationClient.setApiKey(realKey);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void MsgMenuClick(JSONObject menu, String fwmsgids) {
		String menuname = menu.optString("name");
		// Defaults to 1 when the field is missing.
		int open_type = menu.optInt("open_type", 1);//2 外部浏览器打开，其余内置页面打开
		menu.optJSONObject("logo").optString("media_id");
		Activity context = AppClose.getInstance().getCurrActivity();
		Observable.create(new ObservableOnSubscribe<JSONObject>() {
			@Override
			public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
				String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/agent/client/link/msg";
				Map<String, Object> map = new HashMap<>();
				String agentid = MessageUtils.getDataFromJson(menu, "agentid");
				map.put("corpid", RongContext.getInstance().getMsgMenuCorpid());
				map.put("agentid", agentid);
				map.put("msgids", fwmsgids);
				map.put("linkurl", MessageUtils.getDataFromJson(menu, "home_url"));
				map.put("em_client_type", "3");
				JSONObject json = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, map);
				// corpid and agentid are copied into the reply so onSuccess can hand them to
				// WebViewActivity.
				json.put("corpid", RongContext.getInstance().getMsgMenuCorpid());
				json.put("agentid", agentid);
				if (json != null) {
					e.onNext(json);
					e.onComplete();
				} else {
					e.onError(new Exception("请求接口失败"));
				}
			}
		}).compose(RxThreadUtils.observableToMain())
				.subscribe(new BaseObserver<JSONObject>(context, LanguageUtil.getText(WeaverApplication.application, "opening")) {

					@Override
					public void onSuccess(JSONObject s) {
						try {
							// Only an errcode of "0" opens anything. Any other reply is dropped
							// without a message.
							if (s != null && "0".equals(s.optString("errcode"))) {
								if (open_type == 2) {
									Uri uri = Uri.parse(ActivityUtil.getDataFromJson(s, "tourl"));
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									// NEW_TASK lets the external browser start from whatever
									// context is current.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								} else {
									Intent intent = new Intent(context, WebViewActivity.class);
									intent.putExtra("title", menuname);
									intent.putExtra("corpid", s.optString("corpid"));
									intent.putExtra("agentid", s.optString("agentid"));
									intent.putExtra("url", ActivityUtil.getDataFromJson(s, "tourl"));

									if (s != null && s.has("toheaders")) {
										JSONArray tempHeaderArr = ActivityUtil.getArrDataFromJson(s, "toheaders");
										// Headers are passed on as a JSON string, and only when
										// the array is non-empty.
										if (tempHeaderArr != null && tempHeaderArr.length() > 0) {
											intent.putExtra("toheaders", tempHeaderArr.toString());
										}
									}
									context.startActivity(intent);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Throwable e) {
						LogUtils.showErrorLog("msgMenu", "onFail");
					}
				});
	}
    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Called by requestPermissionsResult only when the first requested permission was granted.
     */
    public interface OnRequestPermissionsResultCallback {
        public void onRequestPermissionsResult();
    }

    /**
     * 根据配置中的 msgtype 列表判断该消息是否显示菜单，发送失败的消息不显示
     */
    public static boolean isShowMsgMenu(Message message, JSONObject config) {
        // Each content class maps to a code "1" to "11" that matches the comma list under
        // "msgtype" in config. Any other class maps to null and passes the filter below.
        MessageContent content = message.getContent();
        String msgType;
        if (content instanceof TextMessage) {
            msgType = "1";
        } else if (content instanceof ImageMessage) {
            msgType = "2";
        } else if (content instanceof GifEmojiMessage) {
            msgType = "3";
        } else if (content instanceof VoiceMessage) {
            msgType = "4";
        } else if (content instanceof LocationMessage) {
            msgType = "5";
        } else if (content instanceof FileMessage) {
            msgType = "6";
        } else if (content instanceof ShareUserInfoCardMsg) {
            msgType = "7";
        } else if (content instanceof NewRichContentMessage) {
            msgType = "8";
        } else if (content instanceof CustomShareMessage) {
            msgType = "9";
        } else if (content instanceof NoticeMessage) {
            msgType = "10";
        } else if (content instanceof UniteMessage) {
            msgType = "11";
        } else {
            msgType = null;
        }
        // A failed send never shows a menu, whatever its type or the config says.
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            return false;
        }
        // optString gives "" for a missing key. So a missing or empty list, or an unmapped type,
        // shows the menu.
        String msgTypes = config.optString("msgtype");
        if (!TextUtils.isEmpty(msgTypes) && !TextUtils.isEmpty(msgType)) {
            // Matching is exact per item: "1,2,6" shows menus for text, image and file only, and
            // "1, 2" would not match "2" because of the space.
            return Arrays.asList(msgTypes.split(",")).contains(msgType);
        }
        return true;
    }

    // "0" 为关闭，"1" 为开启，其他情况返回默认值
    private static boolean getConfigDefaultMethod(boolean defaultValue, JSONObject config, String key) {
        // Only exactly "0" or "1" decide the result. A missing key, an unreadable value or any
        // other text returns the default.
        String value;
        try {
            if (!config.has(key)) {
                return defaultValue;
            }
            value = config.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }
        if ("0".equals(value)) {
            return false;
        }
        if ("1".equals(value)) {
            return true;
        }
        return defaultValue;
    }

    // 配置值为 1 或 2 时视为开启
    public static boolean getConfigPhotoAndFile(boolean defaultValue, JSONObject config, String key) {
        // A missing key or a value that cannot be read as an int returns the default. Any readable
        // int other than 1 or 2, including 0, returns false.
        int value;
        try {
            if (!config.has(key)) {
                return defaultValue;
            }
            value = config.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
        return value == 1 || value == 2;
    }

    private static void getSettingFromServer(final Context context) throws Exception {
        // Runs only for MainActivity, because picture saving is posted back through its
        // runOnUiThread. getAndGetJson returns the response directly, so this call blocks.
        if (!(context instanceof MainActivity)) {
            return;
        }
        // em_client_type=3 is the same client type sent as client_type and em_client_type
        // elsewhere in this class.
        String url = WeaverApplication.application.getServerAddress() + "/passport/getsetting?em_client_type=3";
        OkHttpHelper httpHelper = OkHttpHelper.getInstance(context);
        JSONObject settingJson = httpHelper.getAndGetJson(url);
        // Only errcode "0" updates anything; on any other code the previous settings stay as they
        // were. The popout and enable flags are true only for exactly "1".
        if ("0".equals(ActivityUtil.getDataFromJson(settingJson, "errcode"))) {
            JSONObject clickLoginInfo = ActivityUtil.getJSONFromJson(settingJson, "clicklogin_info");
            WeaverApplication.config.popout = "1".equals(ActivityUtil.getDataFromJson(clickLoginInfo, "popout"));
            WeaverApplication.config.enable = "1".equals(ActivityUtil.getDataFromJson(clickLoginInfo, "enable"));
            WeaverApplication.config.quick_login_appid = ActivityUtil.getDataFromJson(clickLoginInfo, "appid");
            WeaverApplication.config.quick_login_appkey = ActivityUtil.getDataFromJson(clickLoginInfo, "appkey");
            WeaverApplication.config.opentype = ActivityUtil.getDataFromJson(clickLoginInfo, "opentype");
            WeaverApplication.settingInfo = new Gson().fromJson(settingJson.toString(), SettingInfo.class);
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PictureUrlUtil.saveSettingAndDownPic(context);
                }
            });
        }
    }

    // A getsetting reply fetched with the jogyhqahger=1 marker is handed back as received.
    public static JSONObject getSettingJson(JSONObject settingJson) {
        return settingJson;
    }

    /**
     * Builds one menu entry. agentid and corpid are present only when btn_func is "1", so readers
     * must allow those keys to be absent. The icon URL is resolved against server.
     */
    private static HashMap<String, String> getMenuChildDataHashMap(String server, JSONArray menuArray, int index)
            throws JSONException {
        HashMap<String, String> menuItem = new HashMap<>();
        JSONObject menuJson = menuArray.getJSONObject(index);
        menuItem.put("btn_id", ActivityUtil.getDataFromJson(menuJson, "btn_id"));
        menuItem.put("btn_name", ActivityUtil.getDataFromJson(menuJson, "btn_name"));
        menuItem.put("icon_default", FuncUtil.initShowIconUrl(ActivityUtil.getDataFromJson(menuJson, "icon_default"), server));
        String btnFunc = ActivityUtil.getDataFromJson(menuJson, "btn_func");
        menuItem.put("btn_func", btnFunc);
        if ("1".equals(btnFunc)) {
            JSONObject agent = ActivityUtil.getJSONFromJson(menuJson, "agent");
            menuItem.put("agentid", ActivityUtil.getDataFromJson(agent, "agentid"));
            menuItem.put("corpid", ActivityUtil.getDataFromJson(agent, "corpid"));
        }
        menuItem.put("btn_func_set1", ActivityUtil.getDataFromJson(menuJson, "btn_func_set1"));
        menuItem.put("btn_func_set2", ActivityUtil.getDataFromJson(menuJson, "btn_func_set2"));
        return menuItem;
    }


    //手机号 + 短信验证码登录
    public static JSONObject LoginFromPhone(Context context, String urlStr, String mobile, String smsCode) throws Exception {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("mobile", mobile);
        param.put("sms_code", smsCode);
        //是手机号登录
        param.put("login_type", "1");

        param.put("client_type", "3");
        param.put("client_version", getVersionName(context));
        param.put("device_id", getDeviceId(context));


        // A saved language tag wins over the system language. Both lang_type and langType carry
        // the same value.
        String currentLanguageTag = SPUtil.getInstance(context).getCurrentLanguageTag();
        if (!TextUtils.isEmpty(currentLanguageTag)){
            param.put("lang_type", currentLanguageTag);
            param.put("langType", currentLanguageTag);
        }else {
            param.put("lang_type", WeaverUtil.getLanguage(context));
            param.put("langType", WeaverUtil.getLanguage(context));
        }
        // The API level is sent as text, for example "33". The model goes out under both
        // clientModel and client_model.
        param.put("osVersion",""+ Build.VERSION.SDK_INT);
        param.put("clientModel",""+Build.MODEL);
        param.put("client_model",""+Build.MODEL);
        OkHttpHelper httpHelper = OkHttpHelper.getInstance(context);
        return httpHelper.postJsonAndGetJson(urlStr, param);
    }

    /**
     * The password is sent as given, together with the mobile number and SMS code.
     */
    public static JSONObject resetPasswordFromPhone(Context context, String urlStr, String password,String mobile, String smsCode) throws Exception {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("mobile", mobile);
        param.put("sms_code", smsCode);
        param.put("password", password);
        OkHttpHelper httpHelper = OkHttpHelper.getInstance(context);
        return httpHelper.postJsonAndGetJson(urlStr, param);
    }


    /**
     * @param tenantid 被查看人的corpid
     */
    public static void openPersonCard(final Activity activity, final String server, final String _closeid, String tenantid) {
        openPersonCard(activity, server, _closeid, tenantid, null);
    }

    /**
     * @param tenantid 被查看人的corpid
     */
    public static void openPersonCard(final Activity activity, final String server, final String _closeid, String tenantid, String closename) {

        // The id may carry a "|<ryudid>" suffix, which is stripped to get the base user id:
        // "123|abc" with ryudid "abc" gives "123". replace removes every occurrence, not only a
        // trailing one, and with an empty ryudid the test is just "|", so every "|" is removed.
        String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        Intent intent = new Intent(activity, PersonCardActivity.class);
        // The same suffix stripping as below, kept in step with openPersonCardWithCallBack.
        if (StringUtil.isNotEmpty(_closeid) && _closeid.contains("|" + ryudid)) {
            intent.putExtra("baseUserId", _closeid.replace("|" + ryudid, ""));
        } else {
            intent.putExtra("baseUserId", _closeid);
        }
        intent.putExtra("server", server);
        intent.putExtra("tenantId", tenantid);
        intent.putExtra("baseUserName", closename);
        activity.startActivity(intent);
    }

    /**
     * Same as openPersonCard, but the result comes back through onActivityResult with code, and no
     * user name is passed.
     */
    public static void openPersonCardWithCallBack(final Activity activity, final String server, final String _closeid, String tenantid, int code) {
        String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        Intent intent = new Intent(activity, PersonCardActivity.class);
        if (StringUtil.isNotEmpty(_closeid) && _closeid.contains("|" + ryudid)) {
            intent.putExtra("baseUserId", _closeid.replace("|" + ryudid, ""));
        } else {
            intent.putExtra("baseUserId", _closeid);
        }
        intent.putExtra("server", server);
        intent.putExtra("tenantId", tenantid);
        activity.startActivityForResult(intent, code);
    }

    /**
     * 打开后台用户的用户卡片
     */
    public static void openPersonCard(final Activity activity, final String server, final PersonNode personNode) {

        // Ids starting with "a_" belong to app accounts. Instead of a person card, the dialog link
        // is fetched in the background and opened in a web view. When no user type data is found,
        // the task returns null and the callback does nothing.
        if (StringUtil.isNotEmpty(personNode.id) && personNode.id.startsWith("a_")) {
            //调到硬编码的APP页面

            EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "opening"), new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    String jsondata = MessageUtils.getUserType2UrlData(activity, personNode.id);
                    if (StringUtil.isNotEmpty(jsondata)) {
                        JSONObject appListJO = new JSONObject(jsondata);

                        String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/agent/client/link/msg";
                        Map<String, Object> params = new HashMap<>();
                        params.put("em_client_type", "3");
                        String corpid = MessageUtils.getDataFromJson(appListJO, "tenant_corpid");
                        String agentid = MessageUtils.getDataFromJson(appListJO, "agentid");
                        params.put("corpid", corpid);
                        params.put("agentid", agentid);
                        params.put("linkurl", MessageUtils.getDataFromJson(appListJO, "dialog_url"));
                        params.put("is_dialog", "1");
                        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(activity);
                        JSONObject push_msg_json = okHttpHelper.postJsonAndGetJson(url, params);
                        // corpid and agentid are copied into the response so the callback, which
                        // only receives this object, can put them into the intent.
                        push_msg_json.put("corpid", corpid);
                        push_msg_json.put("agentid", agentid);
                        //0作为返回成功标识
                        return push_msg_json;
                    }
                    return null;
                }
            }, new Callback<JSONObject>() {
                @Override
                public void onCallback(JSONObject jo) {
                    if (jo != null) {
                        String errcode = ActivityUtil.getDataFromJson(jo, "errcode");
                        if ("0".equals(errcode)) {
                            final Intent intent = new Intent(activity, WebViewActivity.class);
                            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                            intent.putExtra("conversation_click_targetId", personNode.id + "|" + ryudid);
                            intent.putExtra("corpid", ActivityUtil.getDataFromJson(jo, "corpid"));
                            intent.putExtra("agentid", ActivityUtil.getDataFromJson(jo, "agentid"));
                            intent.putExtra("title", personNode.baseUserName);
                            intent.putExtra("url", ActivityUtil.getDataFromJson(jo, "tourl"));
                            if (jo.has("toheaders")) {
                                try {
                                    JSONArray toheaders = ActivityUtil.getArrDataFromJson(jo, "toheaders");
                                    if (toheaders != null && toheaders.length() > 0) {
                                        String toheadersJsonString = toheaders.toString();
                                        intent.putExtra("toheaders", toheadersJsonString);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The web view opens only while the app is in the foreground.
                            // Otherwise the fetched link is dropped without a message.
                            if (PushManager.getInstance().isRunningInFront) {
                                activity.startActivity(intent);
                            }
                        } else {
                            String errmsg = ActivityUtil.getDataFromJson(jo, "errmsg");
                            // The toast text is the server message followed by the code, for
                            // example "denied:40001".
                            errmsg = errmsg + ":" + errcode;
                            Exception exception = new ServerMessageException(errmsg);
                            ExceptionWorkAndToast.ExceptionToast(activity, exception);
                        }
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception param) {
                    ExceptionWorkAndToast.ExceptionToast(activity, param);
                }
            }, false, true);
        } else {
            try {
                Intent intent = new Intent(activity, PersonCardActivity.class);
                // The node is cached under its id before the card activity starts, so the card can
                // read it by that id.
                HrmUtil.getInstance().setCurOpenPersonCardNode(personNode.id, personNode);
                intent.putExtra("baseUserId", personNode.id);
                intent.putExtra("server", server);
                intent.putExtra("tenantId", personNode.tenantId);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * When the permission is already granted, the callback runs at once. Otherwise the callback is
     * not called here, and the result arrives through the activity's onRequestPermissionsResult
     * with requestCode.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode, OnRequestPermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            callback.onRequestPermission();
        }
    }

    public interface OnRequestPermissionCallback {
        public void onRequestPermission();
    }

    /**
     * Acts only when the two request codes match. Only the first grant result is read, so this
     * fits single-permission requests. An empty result array, as after a cancelled dialog, shows
     * the denial tip.
     */
    public static void requestPermissionsResult(String permission, Context context, int requsetCode, int requscode, int[] grantResults, OnRequestPermissionsResultCallback resultCallback) {
        if (requsetCode == requscode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                resultCallback.onRequestPermissionsResult();
            } else {
                Toast.makeText(context, checkPermissionTip(context, permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The tip is the app name followed by a localized reason. Permissions not listed here get the
     * generic reason.
     */
    private static String checkPermissionTip(Context context, String permission) {
        String tip = "";
        if (permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_audio_perssion");
        } else if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_camera_perssion1");
        } else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "no_storage_permission");
        } else if (permission.equalsIgnoreCase(Manifest.permission.WRITE_CONTACTS) ||
                permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_address_book_perssion");
        } else if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) ||
                permission.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_location_perssion");
        } else if (permission.equalsIgnoreCase(Manifest.permission.READ_CALENDAR)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_schedule_perssion");
        } else if (permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_address_perssion");
        } else if (permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_device_perssion");
        } else {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_relative_perssion");
        }
        return tip;
    }

    /**
     * Below API 23, permissions are granted at install and this returns true. When it asks, it
     * returns false and uses the fixed request code 100, so the caller must check again after the
     * result arrives.
     */
    public static boolean hasPermission(Activity activity, String permission, String tip) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean hasChangedRong = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!hasChangedRong) {
                    DisplayToast(activity, tip);
                    activity.requestPermissions(new String[]{permission}, 100);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 插入到联系人中
     */
    public static boolean doInsertIntoContact(Activity activity, String name, String mobile, String tel) {
        // Creates one raw contact, then attaches a name row and phone rows under its id; null
        // fields are skipped. It returns false when the permission is missing or any insert
        // throws. Rows inserted before the failure remain.
        try {
            String perssion = Manifest.permission.WRITE_CONTACTS;
            boolean hasPerssion = WeaverUtil.hasPermission(activity, perssion,
                    String.format(LanguageUtil.getText(activity, "no_address_permission1"), LanguageUtil.getText(activity, "app_name")));
            if (hasPerssion) {
                ContentValues values = new ContentValues();
                // The empty values insert a raw contact with no account set, and only its id is
                // used afterwards.
                Uri rawContactUri = activity.getContentResolver().insert(RawContacts.CONTENT_URI, values);
                long rawContactId = ContentUris.parseId(rawContactUri);

                if (null != name) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                    int nameLen = name.length();
                    int firstIndex = nameLen / 2;

                    // Only the display name is stored. Family and given name are set empty.
                    values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            name);

                    values.put(
                            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                            "");
                    values.put(
                            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                            "");
                    activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                            values);
                }

                if (null != mobile) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            mobile);
                    // The mobile number is stored with TYPE_MOBILE, and tel below with TYPE_WORK.
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

                    activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                            values);
                }

                if (null != tel) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            tel);
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

                    activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                            values);
                }
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static void tipLocalWifiMsg(Context context) {
        try {
            // If reading the Wi-Fi state throws, the same suggestion toast is shown.
            WifiManager wificManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            if (!wificManager.isWifiEnabled()) {
                DisplayToast(context, LanguageUtil.getText(context, "suggest_open_wif"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DisplayToast(context, LanguageUtil.getText(context, "suggest_open_wif"));
        }
    }

    /**
     * 尝试打开无线网络
     */
    public static void openWify(Context context) {
        try {
            // 创建WifiManager对象
            WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                // From Android 10 the platform ignores this call for regular apps and returns
                // false. The failure toast appears only when an exception is thrown.
                wifiManager.setWifiEnabled(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DisplayToast(context, LanguageUtil.getText(context, "foucuse_open_wifi_failed"));
        }
    }

    /**
     * Returns null for null or empty content and on any encoder error, such as a non-positive
     * size.
     */
    public static Bitmap createQRImage(int width, int height, String content) {
        try {
            //判断内容合法性
            if (null == content || "".equals(content)) {
                return null;
            }
            if (content.length()<1){
                return null;
            }
            Map<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hst);
            //二维矩阵转为一维像素数组
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Index y*width+x: at width 200, the cell (3,2) lands at 403. Set cells
                        // are opaque black, and the others are opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 是否为vivo手机
     */
    public static boolean isVivoPhone() {
        if (TextUtils.isEmpty(sBrand)) {
            String brand = Build.BRAND;
            String manufacturer = Build.MANUFACTURER;
            sBrand = (brand + manufacturer).toLowerCase(Locale.getDefault());
        }

        // A substring test, so a match in either the brand or the manufacturer counts.
        if (sBrand.contains("vivo") || sBrand.contains("iqoo")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为三星手机
     */
    public static boolean isSxPhone() {
        if (TextUtils.isEmpty(sBrand)) {
            sBrand = (Build.BRAND + Build.MANUFACTURER).toLowerCase(Locale.getDefault());
        }
        if (sBrand.contains("samsung")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为oppo、realme、oneplus手机
     */
    public static boolean isOppoPhone() {
        if (TextUtils.isEmpty(sBrand)) {
            sBrand = (Build.BRAND + Build.MANUFACTURER).toLowerCase(Locale.getDefault());
        }
        return sBrand.contains("oppo") || sBrand.contains("realme") || sBrand.contains("oneplus");
    }

    /**
     * 判断是否为荣耀手机
     */
    public static boolean isHonorPhone() {
        if (TextUtils.isEmpty(sBrand)) {
            sBrand = (Build.BRAND + Build.MANUFACTURER).toLowerCase(Locale.getDefault());
        }
        if (sBrand.contains("honor")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isXiaoMiPhone() {
        try {
            if ("xiaomi".equalsIgnoreCase(Build.BRAND) || "redmi".equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isHuaWeiPhone() {
        try {
            // SystemProperties is a hidden platform class, reached by reflection. Any non-empty
            // value of this property counts as a match. Any reflective failure yields false.
            Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class});
            if (!StringUtil.isEmpty((String) method.invoke(null, new Object[]{"ro.build.version.emui"}))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断华为手机系统版本是否不低于4.3
     */
    public static boolean isHwPhoneSystemVersion430() {
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", new Class<?>[]{String.class});
            String version = (String) getMethod.invoke(classType, new Object[]{"hw_sc.build.platform.version"});
            if (!TextUtils.isEmpty(version)) {
                String[] versionInfos = version.split("\\.");
                // A version like "4.3.1" passes, as does anything with a major above 4. A bare "4"
                // throws on versionInfos[1], and non-numeric parts throw in parseInt. Both are
                // caught as Throwable and give false.
                int big = Integer.parseInt(versionInfos[0]);
                if (big > 4) {
                    return true;
                } else if (big == 4) {
                    int middle = Integer.parseInt(versionInfos[1]);
                    if (middle >= 3) {
                        return true;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public static boolean isCheckPushPhone() {
        try {
            if (WeaverApplication.config != null && WeaverApplication.config.is_app_force_Jpush) {
                return true;
            } else if (isXiaoMiPhone()) {
                return true;
            } else if (isHuaWeiPhone()) {
                if (!ActivityUtil.isSupportHonorPush()) {
                    return true;
                }
            }
            return WeaverUtil.isOppoPhone() || WeaverUtil.isVivoPhone() || WeaverUtil.isHonorPhone();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否打开了模拟位置
     *
     * @param activity
     * @return
     */
    public static boolean isOpenMockLocation(Activity activity) {
        boolean isOpenmock = false;
        try {
            // From API 23 this setting is no longer consulted, and the method always returns false
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return false;
            }
            if (Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0) {
                isOpenmock = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOpenmock = false;
        }
        return isOpenmock;
    }

    public static boolean canUseStatueBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimen by name, and returns 0 when it is not defined.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {

            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static String getMetaValue(Context context, String str) {
        Object value = null;
        if (!(context == null || str == null)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = null;
                if (appInfo != null) {
                    metaData = appInfo.metaData;
                }
                if (metaData != null) {
                    value = metaData.getString(str);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // Bundle.getString returns null for a missing key or a non-string value, so integer or
        // boolean meta-data come back as null.
        return value != null ? value.toString() : null;
    }

    public static boolean isHResouceFirstNotLoaded() {
        try {
            // Defaults to "not loaded" both when the flag is absent and when reading the
            // preference fails.
            if (WeaverApplication.mPref.getBoolean("isHResouseRirstLoaded", false)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static void openPrivateChatInEHelp(Activity activity, String targetId, String title, String content) {
        try {
            RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getCurrentConnectionStatus();
            // A chat opens only for a non-null target while connected. Other states show a toast
            // instead.
            if (!isNull(targetId) && status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                RongIM.getInstance().startPrivateChat(activity, targetId, title);
                if (StringUtil.isNotEmpty(content)) {
                    // The draft is written 500 ms after the chat is started. The primary input
                    // provider is looked up at that time, not now.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TextInputProvider textInputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
                            textInputProvider.setEditTextContent(content);
                        }
                    }, 500);
                }
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
                DisplayToast(activity, LanguageUtil.getText(activity, "network_impassability_and_check"));
            } else {
                DisplayToast(activity, LanguageUtil.getText(activity, "wexin_exception"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DisplayToast(activity, LanguageUtil.getText(activity, "wexin_exception"));
        }
    }

    public static void callTel(Activity context, String tel, String showMsg) {
        if (isNull(tel)) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, showMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!hasPermission(context, Manifest.permission.CALL_PHONE, LanguageUtil.getText(context, "unable_app_call"))) {
            return;
        }
        // The intent is built with ACTION_DIAL, but the action is then replaced by ACTION_VIEW,
        // which is what gets sent. It is started only if some activity resolves it.
        Uri uri = Uri.parse("tel:" + tel);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setAction(Intent.ACTION_VIEW);
        if (WeaverUtil.isExistIntentCanResponse(intent, context)) {
            context.startActivity(intent);
        }
    }

    public static void sendMsg(Activity context, String tel, String showMsg) {
        if (isNull(tel)) {
            Toast.makeText(context, showMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!hasPermission(context, Manifest.permission.SEND_SMS, LanguageUtil.getText(context, "unable_app_sms"))) {
            return;
        }
        Uri uri = Uri.parse("smsto:" + tel);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        if (WeaverUtil.isExistIntentCanResponse(it, context)) {
            context.startActivity(it);
        }
    }

    public static void sendEmail(Context context, String email, String showMsg) {
        if (isNull(email)) {
            Toast.makeText(context, showMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse("mailto:" + email);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.setAction(Intent.ACTION_VIEW);
        if (WeaverUtil.isExistIntentCanResponse(intent, context)) {
            context.startActivity(intent);
        }
    }

    public static int textToArabicNum(String chinese) {
        int num = 0;
        String pinYin = WeaverUtil.hanZiPinYin(chinese);
        // Tests run in this order and the first contained syllable wins. Returns 0 when none
        // match.
        if (pinYin.contains("yi")) {
            num = 1;
        } else if (pinYin.contains("er")) {
            num = 2;
        } else if (pinYin.contains("san") || pinYin.contains("shan")) {
            num = 3;
        } else if (pinYin.contains("si")) {
            num = 4;
        } else if (pinYin.contains("wu")) {
            num = 5;
        } else if (pinYin.contains("liu") || pinYin.contains("niu")) {
            num = 6;
        } else if (pinYin.contains("qi")) {
            num = 7;
        } else if (pinYin.contains("ba")) {
            num = 8;
        } else if (pinYin.contains("jiu")) {
            num = 9;
        } else if (pinYin.contains("shi")) {
            num = 10;
        }
        return num;
    }

    /**
     * 全角字符转半角字符
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the full-width space and becomes an ordinary space. 65281 to 65374 are the
            // full-width forms of ASCII 33 to 126, shifted down by 65248. Example: 65313 becomes
            // 65. A null input throws.
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static String getServerAndUserString() {
        String reString = "";
        try {
            reString = getEnglishOrNomberForString(WeaverApplication.application.getServerAddress() + WeaverApplication.application.getBaseUserId());
            reString = reString.replace("https", "");
            reString = reString.replace("http", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reString;
    }


    /**
     * 缩放图片并进行质量压缩
     *
     * @param filePath
     * @return
     */
    public static String resizePic(String filePath, int quality) {
        String path = null;
        int angle = 0;
        if (!StringUtil.isEmpty(filePath) && FileUtil.hasFile(filePath)) {
            try {
                ExifInterface exifInterface = new ExifInterface(filePath);
                // If the orientation tag is missing, parseInt(null) throws. The catch leaves angle
                // at 0, so no rotation is applied.
                int orientation = Integer
                        .parseInt(exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
                angle = orientation;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.gc();
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight, and returns no bitmap. That is
            // why the recycle below is guarded. If outWidth stays 0 or below (unreadable file),
            // nothing is written and null is returned.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            int w = options.outWidth;

            // 目标宽度最大为640
            float scaleWidth = 640;
            // The target is min(640, original width), so images narrower than 640 keep their width
            // and are only recompressed.
            if (w < 640) {
                scaleWidth = w;
            }
            int be = 1;
            if (w > 0 && scaleWidth > 0) {
                // Halves until one more halving would drop below the target, so inSampleSize stays
                // a power of two. Example at target 640 with w=3000: w goes 1500 then 750, be ends
                // at 4, and the later scale is 640/750 ≈ 0.853, giving about 640 px wide. This
                // assumes the decoder divides the width exactly by be.
                while ((w / 2) > scaleWidth) {
                    w /= 2;
                    be *= 2;
                }
                // 这里我们把w的宽度调整为scaleWidth
                scaleWidth = scaleWidth * 1.0f / w;
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inSampleSize = be;
                options.inScaled = false;
                // RGB_565 drops alpha and uses two bytes per pixel. That is acceptable here
                // because the output is saved as JPEG.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inTempStorage = new byte[100 * 1024];
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = BitmapFactory.decodeFile(filePath, options);
                if (bitmap == null) {
                    return null;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleWidth);
                // Only the plain 90, 180 and 270 EXIF values rotate. Any other value is scaled
                // without rotation. Rotation is applied after scaling, on the subsampled bitmap.
                if (angle == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90f);
                } else if (angle == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(-90f);
                } else if (angle == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180f);
                }

                Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                // The result is written over the source file at filePath.
                path = saveBitmapFromCammerTool(newbm, filePath, quality);
            }
        }
        return path;
    }


    /**
     * 缩放为缩略图并进行质量压缩
     *
     * @param filePath
     * @return
     */
    public static String resizePicThuim(String filePath, int quality) {
        String path = null;
        int angle = 0;
        if (!StringUtil.isEmpty(filePath) && FileUtil.hasFile(filePath)) {
            try {
                ExifInterface exifInterface = new ExifInterface(filePath);
                int orientation = Integer
                        .parseInt(exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
                angle = orientation;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.gc();
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            int w = options.outWidth;

            // 目标宽度最大为200
            float scaleWidth = 200;
            if (w < 200) {
                scaleWidth = w;
            }
            int be = 1;
            if (w > 0 && scaleWidth > 0) {
                // Same halving as resizePic, but with a 200 px target. Example with w=1000: w goes
                // 500 then 250, be is 4, and the scale 200/250 = 0.8 gives 200 px wide.
                while ((w / 2) > scaleWidth) {
                    w /= 2;
                    be *= 2;
                }
                // 这里我们把w的宽度调整为scaleWidth
                scaleWidth = scaleWidth * 1.0f / w;
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inSampleSize = be;
                options.inScaled = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                options.inPurgeable = true;
                options.inTempStorage = new byte[100 * 1024];
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = BitmapFactory.decodeFile(filePath, options);
                if (bitmap == null) {
                    return null;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleWidth);
                if (angle == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90f);
                } else if (angle == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(-90f);
                } else if (angle == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180f);
                }

                Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, false);
                path = saveBitmapFromCammerTool(newbm, filePath, quality);
            }
        }
        return path;
    }

    /**
     * 保存Bitmap
     *
     * @param srcBitmap
     * @param filePath
     * @return
     */
    public static String saveBitmapFromCammerTool(Bitmap srcBitmap, String filePath, int quality) {
        // Returns the absolute path on success. On any write failure it still returns the
        // unchanged filePath, so callers cannot tell success from failure by the return value.
        // quality is the JPEG quality, 0 to 100.
        File saveFile = new File(filePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(saveFile));
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            filePath = saveFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    public static String getEnglishOrNomberForString(String string) {
        String result = "";
        try {
            // Java's \w is [a-zA-Z_0-9] unless UNICODE_CHARACTER_CLASS is set, so CJK and other
            // non-ASCII characters are dropped. A null input is caught and gives "".
            String sRegex = "[\\w]";
            Matcher m = Pattern.compile(sRegex).matcher(string);
            while (m.find()) {
                result += m.group();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void loginInBack(final Activity activity, boolean isStart,
                                   boolean isLoginvoice) {
        @SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (!activity.isFinishing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (activity.isDestroyed()) {
                        }
                    }
                }
            }
        };
    }

    public static Callable<Boolean> asyncReLoginCallable(final Context conext,
                                                         final String loginid,
                                                         final String password) {
        // Nothing runs until the caller invokes call(). The result is the status returned by
        // loginToServer.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean loginStatus = false;
                loginStatus = WeaverUtil.loginToServer(conext);
                return loginStatus;
            }
        };
    }

    public static String getStringFromArray(String[] array, int index) {
        try {
            // A null array or an out-of-range index gives "".
            return array[index];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static void DisplayToast(Context context, String content) {
        try {
            if (!isNull(content)) {
                Toast.makeText(context, content, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // If showing with the given context throws, the application context is tried once.
            // Empty content shows nothing.
            try {
                if (!isNull(content)) {
                    Toast.makeText(WeaverApplication.application, content, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e2) {

            }
            e.printStackTrace();
        }
    }


    /**
     * 获取手机DisplayMetrics
     */
    @SuppressWarnings("deprecation")
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric;
    }

    public static int convertDpToPixel(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // px = dp × densityDpi / 160, truncated toward zero. Example: 10 dp at 480 dpi gives 30.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public static Map<String, String> getCalToMap(JSONObject ts) {
        String id = getDataFromJson(ts, "id", true);
        // Entries without an id are rejected with null rather than an empty map.
        if (isNull(id)) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("id", id);
        map.put("title", getDataFromJson(ts, "title", true));
        String startdate = getDataFromJson(ts, "startdate");
        map.put("startdate", startdate);
        String enddate = getDataFromJson(ts, "enddate");
        if (enddate == null || "".equals(enddate)) {
            // A missing end date becomes a far-future value, so the event never appears to have
            // ended.
            enddate = "2999-12-31 00:00:00";
        }
        map.put("enddate", enddate);
        map.put("createdate", getDataFromJson(ts, "createdate"));
        map.put("creatorid", getDataFromJson(ts, "creatorid"));
        map.put("creator", getDataFromJson(ts, "creator"));
        map.put("notes", getDataFromJson(ts, "notes", true));
        map.put("urgentlevel", getDataFromJson(ts, "urgentlevel"));
        map.put("touser", getDataFromJson(ts, "touser"));
        map.put("scheduletype", getDataFromJson(ts, "scheduletype"));
        map.put("alarmtype", getDataFromJson(ts, "alarmtype"));
        map.put("alarmstart", getDataFromJson(ts, "alarmstart"));
        map.put("alarmend", getDataFromJson(ts, "alarmend"));
        map.put("canFinish", getDataFromJson(ts, "canFinish"));
        map.put("canEdit", getDataFromJson(ts, "canEdit"));
        return map;
    }


    /**
     * 获得当前国家
     *
     * @param context
     * @return
     */
    public static String getCountry(Context context) {
        String country = "CN";
        if (LanguageUtil.getMutiLanguageStatus(context)) {
            country = LocalManageUtil.getSetLanguageLocale(context).getCountry();
        } else {
            country = Locale.getDefault().getCountry();
        }
        return country;
    }

    /**
     * 获得当前语言
     *
     * @param context
     * @return
     */
    public static String getLanguage(Context context) {
        String language = "zh";
        if (LanguageUtil.getMutiLanguageStatus(context)) {
            language = LocalManageUtil.getSetLanguageLocale(context).getLanguage();
            // Any locale whose country is TW reports "zh_TW". Every other locale reports only its
            // bare language code.
            if ("TW".equalsIgnoreCase(LocalManageUtil.getSetLanguageLocale(context).getCountry())) {
                language = "zh_TW";
            }
            LogUtils.showErrorLog("devtag", "WeaverUtil的getLanguage():===" + language);
        } else {
            LogUtils.showErrorLog("devtag", "WeaverUtil的Locale.getDefault().getLanguage()===" + Locale.getDefault().getLanguage());
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * 系统版本号
     */
    public static String getClientOsVer() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 系统构建号
     */
    public static String getClientOs() {
        return Build.ID;
    }

    /**
     * SIM卡序列号
     */
    public static String getToken(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" without touching the telephony service when READ_PHONE_STATE is not granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return tm.getSimSerialNumber();
    }

    /**
     * 设备名称
     */
    public static String getDeviceName() {
        String deviceName = "";
        try {
            // With no Bluetooth adapter or no name, the exception is caught and "" is returned.
            // Otherwise the name is URL-encoded as UTF-8.
            deviceName = BluetoothAdapter.getDefaultAdapter().getName();
            deviceName = URLEncoder.encode(deviceName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceName;
    }

    /**
     * 设备id
     */
    public static String getDeviceId(Context context) {
        return ActivityUtil.getIMEI(context);
    }

    /**
     * Joins the decimal character codes as digits, so "AB" becomes "6566". More than about three
     * characters can exceed the int range, and Integer.parseInt then throws NumberFormatException.
     */
    public static int character2ASCII(String ch) {
        char[] chArray = ch.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char chars : chArray) {
            int ascii = chars;
            sb.append(ascii);
        }
        return Integer.parseInt(sb.toString());
    }

    /**
     * 汉字全拼音（当前总是返回空字符串）
     *
     * @param hanZi 汉字
     */
    public static String hanZiPinYin(String hanZi) {
        if (StringUtils.isEmpty(hanZi)) {
            return "";
        }
        StringBuffer pinYinBuffer = new StringBuffer();

        return pinYinBuffer.toString();
    }

    public static String hanZiCapitalPinYin(String hanZi) {
        StringBuffer pinYinBuffer = new StringBuffer();

        return pinYinBuffer.toString();
    }

    public static String getPinYinHeadChar(String str) {
        StringBuffer convert = new StringBuffer();

        return convert.toString();
    }

    /**
     * 获取组件在屏幕上位置
     */
    public static Rect getRectOnScreen(View view) {
        // getHitRect is relative to the parent, so the rect is shifted by the parent's screen
        // position. On any failure, an empty rect is returned.
        Rect mRect = new Rect();
        try {
            int[] location = new int[2];
            View parent = null;
            if (view.getParent() instanceof View) {
                parent = (View) view.getParent();
            } else {
                parent = view;
            }
            parent.getLocationOnScreen(location);
            view.getHitRect(mRect);
            mRect.offset(location[0], location[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRect;
    }

    public static void sureDialog(Activity context, String title, String msg) {
        // Showing a dialog on a finishing or destroyed activity fails with a window token error,
        // so both cases are skipped. isDestroyed exists only from API 17.
        if (context == null || context.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed()) {
            return;
        }
        AlertDialog.Builder bb = new AlertDialog.Builder(context);
        bb.setTitle(title);
        bb.setMessage(msg);
        bb.setPositiveButton(LanguageUtil.getText(context, "sure"), null);
        bb.show();
    }

    public static abstract class sendImageCallback {

        public abstract void onSuccess();

        public abstract void onError();
    }

    /**
     * 获取loading showLoadingDialog
     *
     * @param message：内容
     */
    public static Dialog createProgressDialog(Context my, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        String content = "";
        // Null is mapped to "" because createLoadingDialog calls msg.equals and would throw on
        // null. title, indeterminate and cancelable are not used.
        if (message == null) {
            message = "";
        }
        content = message.toString();
        return createLoadingDialog(my, content);
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // 得到加载view
        View v = inflater.inflate(R.layout
                .loading_dialog, null);
        // 对话框根布局
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        // 提示文字
        TextView spaceshipImage = (TextView) v.findViewById(R.id.tipTextView);
        // An empty message hides the text view, so only the loading indicator shows.
        if (msg.equals("") && msg.length() == 0) {
            spaceshipImage.setVisibility(View.GONE);
        } else {
            spaceshipImage.setText(msg);
        }
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        // FLAG_SECURE blocks screenshots and recording of this dialog when the app config asks for
        // it.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The user cannot dismiss it; the caller must close it.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;
    }

    /**
     * Encodes only braces and spaces; every other character is left as it is. Null gives "".
     */
    public static String transformUrl(String oldUrl) {
        String transformUrl = oldUrl != null ? oldUrl : "";
        return transformUrl.replace("}", "%7D").replace("{", "%7B").replace(" ", "%20");
    }

    public static boolean isNull(String arg1) {
        return arg1 == null || "".equals(arg1);
    }

    public static String getDataFromJson(JSONObject jsonObject, String key) {
        String temp = "";
        try {
            temp = JSonUtil.getString(jsonObject, key);
            // The literal text "null" is treated as empty. Failures also give "", so this never
            // returns null.
            if ("null".equals(temp)) {
                temp = "";
            }
        } catch (Exception e) {
            temp = "";
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * A missing key, a value that is not an array, or a null object gives an empty array instead
     * of null.
     */
    public static JSONArray getArrDataFromJson(JSONObject jsonObject, String key) {
        JSONArray temp = null;
        try {
            temp = jsonObject.getJSONArray(key);
        } catch (Exception e) {
            temp = new JSONArray();
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从JSONObject中获取字符串
     *
     * @param jsonObject JSONObject
     * @param key        key 键值
     * @param isEscape   是否转义
     * @return 字符串
     */
    public static String getDataFromJson(JSONObject jsonObject, String key, boolean isEscape) {
        String temp = "";
        try {
            temp = getDataFromJson(jsonObject, key);
            if (isEscape) {
                temp = transferredString(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Doubles quotes and puts a slash before the characters / [ ] % & _ ( ). For example, "a_b'c"
     * becomes "a/_b''c". The slash must be replaced first; otherwise the slashes added by later
     * replacements would be doubled again. Null gives "".
     */
    public static String transferredString(String sql) {
        String selectData = null != sql ? sql : "";
        return selectData.replace("/", "//").replace("'", "''").replace("[", "/[").replace("]", "/]")
                .replace("%", "/%").replace("&", "/&").replace("_", "/_").replace("(", "/(")
                .replace(")", "/)");
    }

    /**
     * 获取sdk版本号
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            // Returns 0 if the version string does not parse.
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 判断是否有能响应intent的app，如果没有，则给出提示
     */
    public static boolean isExistIntentCanResponse(Intent intent, final Context context) {
        // Shows a long toast when no activity can handle the intent.
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            Toast.makeText(context, LanguageUtil.getText(context, "no_app"), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否有能响应intent的app，不给出提示
     */
    public static boolean isExistIntentCanResponseWithNoTost(Intent intent, final Context context) {
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据图片名称获取图片后缀
     */
    public static String getFileExtension(String patheName) {
        // Returns the text after the last dot. A name without a dot, null, or any failure gives
        // "".
        try {
            String extensionName = "";
            if (!isNull(patheName) || !patheName.contains(".")) {
                int temp = patheName.lastIndexOf(".");
                if (temp == -1) {
                    return "";
                }
                extensionName = patheName.substring(temp + 1);
            }
            return extensionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getImageResIdByExtension(String extensionName) {
        // Returns the same drawable for every extension.
        return R.drawable.rc_default_portrait;
    }

    /**
     * 根据文件名得到application/*
     */
    public static String fileType(String fileName) {
        // The extension is the text after the last dot, lowercased. A name with no dot is used
        // whole. Matching uses endsWith, so "mydoc" matches "doc". Only "3gp" must match exactly.
        // An unknown type gives null.
        if (fileName == null) {
            return null;
        }
        String type = null;
        String end = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        if (end.endsWith("docx")) {
            type = "application/vnd" + ".openxmlformats-officedocument.wordprocessingml" +
                    ".document";
        } else if (end.endsWith("xlsx")) {
            type = "application/vnd" + ".openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (end.endsWith("doc")) {
            type = "application/msword";
        } else if (end.endsWith("xls")) {
            type = "application/vnd.ms-excel";
        } else if (end.endsWith("ppt")) {
            type = "application/vnd.ms-powerpoint";
        } else if (end.endsWith("pptx")) {
            type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if (end.endsWith("pdf")) {
            type = "application/pdf";
        } else if (end.endsWith("html")) {
            type = "text/html";
        } else if (end.endsWith("txt")) {
            type = "text/plain";
        } else if (end.endsWith("png")) {
            type = "image/png";
        } else if (end.endsWith("jpg") || end.endsWith("jpeg")) {
            type = "image/jpeg";
        } else if (end.endsWith("gif")) {
            type = "image/gif";
        } else if (end.endsWith("bmp")) {
            type = "image/bmp";
        } else if (end.endsWith("chm")) {
            type = "application/x-chm";
        } else if (end.endsWith("zip")) {
            type = "application/zip";
        } else if (end.endsWith("rar")) {
            type = "application/rar";
        } else if (end.endsWith("cebx")) {
            type = "application/cebx";
        } else if (end.endsWith("apk")) {
            type = "apk";
        } else if (end.endsWith("tif")) {
            type = "image/tif";
        } else if (end.endsWith("tiff")) {
            type = "image/tiff";
        } else if (end.endsWith("mp4")) {
            type = "video/mp4";
        } else if (end.endsWith("avi")) {
            type = "video/avi";
        } else if (end.equals("3gp")) {
            type = "video/3gp";
        } else if (end.endsWith("mp3")) {
            type = "audio/*";
        } else if (end.endsWith("vcf")) {
            type = "text/x-vcard";
        }
        return type;
    }

    /**
     * 根据MIME类型得到文件后缀
     */
    public static String getExtensionByType(String fileType) {
        // Matching uses endsWith on the whole type string, and an unknown type gives "". Several
        // types share an extension: cebx maps to "rar", tiff maps to "tif", and 3gp maps to "avi".
        if (StringUtil.isEmpty(fileType)) {
            return "";
        }
        if (fileType.endsWith("application/vnd" + ".openxmlformats-officedocument.wordprocessingml.document")) {
            return "docx";
        } else if (fileType.endsWith("application/vnd" + ".openxmlformats-officedocument.spreadsheetml.sheet")) {
            return "xlsx";
        } else if (fileType.endsWith("application/msword")) {
            return "doc";
        } else if (fileType.endsWith("application/vnd.ms-excel")) {
            return "xls";
        } else if (fileType.endsWith("application/vnd.ms-powerpoint")) {
            return "ppt";
        } else if (fileType.endsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            return "pptx";
        } else if (fileType.endsWith("application/pdf")) {
            return "pdf";
        } else if (fileType.endsWith("text/html")) {
            return "html";
        } else if (fileType.endsWith("text/plain")) {
            return "txt";
        } else if (fileType.endsWith("image/png")) {
            return "png";
        } else if (fileType.endsWith("image/jpg")) {
            return "jpg";
        } else if (fileType.endsWith("image/jpeg")) {
            return "jpeg";
        } else if (fileType.endsWith("image/gif")) {
            return "gif";
        } else if (fileType.endsWith("image/bmp")) {
            return "bmp";
        } else if (fileType.endsWith("application/x-chm")) {
            return "chm";
        } else if (fileType.endsWith("application/zip")) {
            return "zip";
        } else if (fileType.endsWith("application/rar")) {
            return "rar";
        } else if (fileType.endsWith("application/cebx")) {
            return "rar";
        } else if (fileType.endsWith("application/vnd.android.package-archive")) {
            return "apk";
        } else if (fileType.endsWith("image/tif")) {
            return "tif";
        } else if (fileType.endsWith("image/tiff")) {
            return "tif";
        } else if (fileType.endsWith("video/mp4")) {
            return "mp4";
        } else if (fileType.endsWith("video/avi")) {
            return "avi";
        } else if (fileType.equals("video/3gp")) {
            return "avi";
        } else if (fileType.endsWith("audio/*")) {
            return "mp3";
        } else if (fileType.endsWith("text/x-vcard")) {
            return "vcf";
        }
        return "";
    }

    /**
     * Only the first value of a repeated parameter is returned. An absent parameter gives null and
     * a null url gives "". With no '?', the whole url is parsed as the query.
     */
    public static String getRequestParameterForUrl(String url, String param) {
        if (url == null) {
            return "";
        }
        String querys = url.substring(url.indexOf("?") + 1);
        String result = null;
        Map<String, List<String>> map = WeaverUtil.parseRequestQuerys(querys);
        if (map.get(param) == null) {
            return result;
        }
        List<String> list = map.get(param);
        if (list == null) {
            return result;
        }
        result = list.get(0);
        return result;
    }

    /**
     * An absent parameter gives null. A failure while parsing gives "".
     */
    public static String getRequestParameter(String querys, String param) {
        String result = null;
        try {
            Map<String, List<String>> map = WeaverUtil.parseRequestQuerys(querys);
            if (map.get(param) == null) {
                return result;
            }
            List<String> list = map.get(param);
            if (list == null) {
                return result;
            }
            result = list.get(0);
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Splits on '&', then on the first '=' only, so "a=b=c" maps a to "b=c". Pairs with no '=' or
     * an empty side are skipped. Repeated keys keep all values in order. Values are not
     * URL-decoded. Null or failing input gives an empty map.
     */
    public static Map<String, List<String>> parseRequestQuerys(String param) {
        Map<String, List<String>> ret = new HashMap<String, List<String>>();
        try {
            String[] pairs = StringUtils.split(param, '&');
            for (String keyValueStr : pairs) {
                String[] keyValue = StringUtils.split(keyValueStr, "=", 2);
                if (keyValue == null || keyValue.length != 2) {
                    continue;
                }
                List<String> valuesList = ret.get(keyValue[0]);

                if (valuesList == null) {
                    valuesList = new ArrayList<String>();
                }
                valuesList.add(keyValue[1]);
                ret.put(keyValue[0], valuesList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 保存RIM 中需要显示的未读消息
     *
     * @param rigrimUncount    未读消息数
     * @param rigrimMsgContent 最后一条消息
     * @param rigrimMsgTime    消息的推送时间
     */
    public static void SaveRIMMsgData(int rigrimUncount, String rigrimMsgContent, long rigrimMsgTime) {
        // The time is stored twice as a decimal string, once for display and once for sorting.
        // commit writes synchronously.
        SharedPreferences.Editor editor = WeaverApplication.mPref.edit();
        editor.putInt("_chatHelpUnRead", rigrimUncount);
        editor.putString("_chatHelpContent", rigrimMsgContent);
        editor.putString("_chatHelpTime", Long.toString(rigrimMsgTime));
        editor.putString("_chatHelpSortTime", Long.toString(rigrimMsgTime));
        editor.commit();
    }

    /**
     * 分批发送图片消息
     *
     * @param isPictureOriginal 是否作为原图发送
     */
    public static void sendImageMessage(final List<String> pathList, Conversation.ConversationType mConversationType, final String targetId, final Context mContext, final boolean isPictureOriginal) {
        // Sends the images one at a time. The next send starts only from the previous one's
        // callback, after either success or failure. The caller's list is shrunk from the front
        // while this runs. The last image goes through the overload without a callback, so that
        // entry stays in the list. An empty list sends nothing.
        if (pathList.size() > 0) {
            if (pathList.size() == 1) {
                WeaverUtil.sendImageMessage(pathList.get(0), mConversationType, targetId, mContext, isPictureOriginal);
            } else {
                WeaverUtil.sendImageMessage(pathList.get(0), mConversationType, targetId, mContext, new WeaverUtil.sendImageCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            if (pathList != null && !pathList.isEmpty()) {
                                pathList.remove(pathList.get(0));
                                if (pathList.size() > 0) {
                                    WeaverUtil.sendImageMessage(pathList, mConversationType, targetId, mContext, isPictureOriginal);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        try {
                            if (pathList != null && !pathList.isEmpty()) {
                                pathList.remove(pathList.get(0));
                                if (pathList.size() > 0) {
                                    WeaverUtil.sendImageMessage(pathList, mConversationType, targetId, mContext, isPictureOriginal);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, isPictureOriginal);
            }
        }
    }

    /**
     * 保存bitmap
     */
    public static String saveBitmap(Bitmap bm, Context mContext) {

        FileOutputStream fOut = null;
        try {
            // The name is the current time in milliseconds, and any existing file with that name
            // is replaced. Returns the absolute path, or null if writing fails.
            File file = new File(getFilePath(mContext), System.currentTimeMillis() + ".png");
            if (file.exists()) {
                file.delete();
            }
            fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 20, fOut);
            fOut.flush();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 外部路径
     */
    public static String getFilePath(Context mContext) {
        File sdDir = null;
        // Builds the app-specific "photo" folder under external storage, or under the internal
        // files directory when it is not mounted, and creates it if it is missing.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        String sdPath = mContext.getFilesDir().getPath();
        if (sdDir != null) {
            sdPath = sdDir.toString();
            if (sdPath == null) {
                new File(mContext.getFilesDir().getPath() + "data/photo").mkdirs();
                return mContext.getFilesDir().getPath() + "data/photo";
            }
        }
        sdPath = sdPath + "/Android/data/" + mContext.getPackageName() + "/photo";
        new File(sdPath).mkdirs();
        return sdPath;
    }

    /**
     * 外部下载路径，sd卡不可用时返回null
     */
    public static String getEmobileDownLoadFilePath(Context mContext) {
        File sdDir = null;
        // Returns null when external storage is not mounted. Otherwise it creates
        // "EmobileDownLoad" at the storage root.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        String sdPath = null;
        if (sdDir != null) {
            sdPath = sdDir.toString();
            if (sdPath == null) {
                new File(mContext.getFilesDir().getPath() + "EmobileDownLoad").mkdirs();
                return mContext.getFilesDir().getPath() + "EmobileDownLoad";
            }
            sdPath = sdPath + "/EmobileDownLoad";
            new File(sdPath).mkdirs();
            return sdPath;
        }
        return null;
    }

    /**
     * Scales the bitmap down to a width of at most 640 and writes it to filepath as JPEG. A width
     * of 3000 halves to 750 (sampleSize 4) and is then scaled by 640/750 ≈ 0.853 to 640. A width
     * of 500 stays 500 (scale 1). A width of 0 returns null.
     */
    public static String resizePic(Bitmap bitmap, String filepath) {
        BitmapFactory.Options argbOpts = new BitmapFactory.Options();
        //目标宽度
        int minWidth = 640;
        Bitmap srcBitmap = bitmap;

        //获得bitmap宽度高度
        int width = srcBitmap.getWidth();

        //设置缩小倍数
        int sampleSize = 1;
        int changeWidth = width;

        // Narrow images keep their own width as the target, so they are never enlarged.
        if (changeWidth < 640) {//宽度小于640时不缩小
            minWidth = changeWidth;
        }

        if (changeWidth > 0 && minWidth > 0) {
            // Halves only while the result stays above the target, so the sampled width ends
            // between minWidth and 2 × minWidth. The matrix below covers the rest.
            while ((changeWidth / 2) > (minWidth)) {//不断尝试是否能缩小bitmap
                //缩小一倍bitmap 的大小
                changeWidth = changeWidth / 2;
                sampleSize *= 2;
            }
            // Always ≤ 1, because changeWidth ≥ minWidth when the loop ends.
            float x_scale = (float) (minWidth) / changeWidth;

            argbOpts.inJustDecodeBounds = false;
            argbOpts.inDither = false;
            argbOpts.inSampleSize = sampleSize;
            argbOpts.inScaled = false;
            argbOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // inSampleSize only takes effect during decoding, so the bitmap is re-encoded to JPEG
            // and decoded again to apply it.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bts = baos.toByteArray();

            ByteArrayInputStream byStream = new ByteArrayInputStream(bts);
            bitmap = BitmapFactory.decodeStream(byStream, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), argbOpts);

            Matrix matrix = new Matrix();
            // Applies the same factor to both axes, so the aspect ratio is kept.
            matrix.postScale(x_scale, x_scale);
            // 按采样后的实际尺寸裁取
            Bitmap symbolBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            String path = saveBitmap(symbolBmp, filepath);
            return path;
        } else {
            return null;
        }

    }

    /**
     * Writes JPEG at quality 98. Returns the absolute path on success; otherwise it returns the
     * given string unchanged.
     */
    public static String saveBitmap(Bitmap bm, String str) {
        File file;
        file = new File(str);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bm.compress(Bitmap.CompressFormat.JPEG, 98, bos);
            bos.flush();
            str = file.getAbsolutePath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return str;
    }
    
    public static ArrayList<Map<String, String>> queryBySql(String sql, SQLiteDatabase db) {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // 返回一个Cursor对象,取数据.
            String[] cols = cursor.getColumnNames();
            int length = cols.length;
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < length; i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(row);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static void createMapInstance() {
        WeaverApplication.ryMap.clear();
    }

    public static void ClearMapInstance() {
        WeaverApplication.ryMap.clear();
    }

    public static Map<String, String> getMap() {
        return WeaverApplication.ryMap;
    }

    public static void setMap(Map<String, String> ryMap) {
        WeaverApplication.ryMap = ryMap;
    }

    /**
     * 将资源中的图片复制到文件系统中缓存，返回缓存文件的路径
     * @param image_fileName
     * @param id
     * @param context
     * @return
     */
    public static String getPathFromDrawable(int image_fileName, String id, Context context) {
        String newPath = null;
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            File dstFile = new File(getFilePath(context), image_fileName + "_" + id + "_rong.png");
            String dstPath = dstFile.getAbsolutePath();
            if (dstFile.exists()) {
                return dstPath;
            }
            
            inputStream = context.getResources().openRawResource(image_fileName);
            outputStream = new FileOutputStream(dstFile);
            int length = 0;
            byte[] buffer = new byte[8192];
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            newPath = dstPath;
        } 
        catch (Exception e) {
            e.printStackTrace();
        } 
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return newPath;
    }

    public static String getHTML(String urlString) throws Exception {
        InputStream input=null;
        StringBuffer buffer=new StringBuffer();
        try {
            URL url=new URL(urlString);
            URLConnection urlConnection=url.openConnection();
            input=urlConnection.getInputStream();
            ByteArrayOutputStream bytesOut=new ByteArrayOutputStream();
            byte[] bytes=new byte[1024];
            int length;
            while ((length=input.read(bytes,0,1024))>0){
                bytesOut.write(bytes,0,length);
            }
            buffer.append(new String(bytesOut.toByteArray(),StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (input!=null){
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    public static List<String> getImageUrl(String HTML) {
        try {
            Pattern p = Pattern.compile("<img.*src=(.*?)[^>]*?>");
            Matcher m = p.matcher(HTML);
            List<String> res = new ArrayList<>();
            while (m.find()) {
                res.add(m.group());
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<String> getImageSrc(List<String> listImageUrl) {
        List<String> listImageSrc = new ArrayList<>();
        try {
            for (String image : listImageUrl) {
                Matcher matcher = Pattern.compile("http:\"?(.*?)(\"|>|\\s+)").matcher(image);
                while (matcher.find()) {
                    listImageSrc.add(matcher.group().substring(0, matcher.group().length() - 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listImageSrc;
    }

    public static String getUrlfromString(String content) {
        StringBuffer sb = new StringBuffer();
        try {
            String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                sb.append(matcher.group());
                sb.append("\r\n");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString().replaceAll("\r\n", "");
    }

    public static String imageToBase64(String path) {
        InputStream is=null;
        try {
            byte[] data=null;
            is=new FileInputStream(path);
            data=new byte[is.available()];
            is.read(data);
            String result=Base64.encodeToString(data,Base64.DEFAULT);
            result=result.replaceAll("\r","");
            result=result.replaceAll("\n","");
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }finally {
            try {
                if (is!=null){
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 得到通知栏的高度  显示状态的高度
     * @param activity
     * @return
     */
    public static int getTopBarHeight(Activity activity) {
        return activity.getWindow().findViewById(android.R.id.content).getTop();
    }

    /**
     * 获取设备屏幕高度
     * @param context
     * @return
     */
    public static int getDeviceHeight(Context context) {
        return getDeviceSize(context).y;
    }

    /**
     * 获取设备屏幕高宽
     * @param context 上下文
     * @return Point
     */
    public static Point getDeviceSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point metrics = new Point();
        if (Build.VERSION.SDK_INT < 13) {
            //noinspection deprecation
            metrics.x = manager.getDefaultDisplay().getWidth();
            //noinspection deprecation
            metrics.y =  manager.getDefaultDisplay().getHeight();
        } else {
            manager.getDefaultDisplay().getSize(metrics);
        }
        return metrics;
    }

    /**
     * 高亮显示查询的文字；名称不少于15个字符且查询文字前有10个以上字符时，前面只保留3个字符并以...开头
     * @param color
     * @param name
     * @param query
     * @return
     */
    public static SpannableString matcherSearchTitle(int color, String name, String query) {
        try {
            if (name.length() >= 15) {
                String source = name.toUpperCase();
                int offset = source.indexOf(query.toUpperCase());
                String prefix = name.substring(0, offset);
                if (prefix.length() >= 10) {
                    name = "..." + name.substring(offset - 3, offset) + name.substring(offset);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        SpannableString str = new SpannableString(name);
        String regex = null;
        if (query.equals("+") || query.equals("?")) {
            regex = Pattern.quote(query);
        } else {
            regex = Pattern.quote(query);
        }
        Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(str);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            str.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }

    public static boolean checkPackage(String packageName, Context context) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean setViewBackgroudColor(View v, String strColor) {
        int color = 0;
        if(StringUtil.isNotEmpty(strColor)){
            try {
                color = Color.parseColor(strColor);
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if (color != 0) {
            v.setBackgroundColor(color);
            return true;
        }
        return false;
    }

    public static boolean setTextViewColor(TextView v, String strColor) {
        int color = 0;
        if(StringUtil.isNotEmpty(strColor)){
            try {
                color = Color.parseColor(strColor);
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if (color != 0) {
            v.setTextColor(color);
            return true;
        }
        return false;
    }

    public static String getStringFromJsonStr(String jsonStr, String key) {
        String result = null;
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
            result = getDataFromJson(json, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    private static String getDataPath(Context context) {
        String dataPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dataPath = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/img_cache";
        } else {
            dataPath = context.getFilesDir().getPath() + "/" + context.getPackageName() + "/img_cache";
        }

        if (!dataPath.endsWith("/")) {
            dataPath += "/";
        }
        File folderFile = new File(dataPath);
        if (!folderFile.exists()) { // 如果不存在，则手动创建。
            folderFile.mkdirs();
        }
        return dataPath;
    }

    public static double distance(float x0,float y0,float x1,float y1){
        float x=x1-x0;
        float y=y1-y0;
        return Math.sqrt(x *x+y *y);
    }
    
    
    public static boolean isLowRGB(String hexColor){
        int color = Color.parseColor(hexColor);
        int blue = Color.blue(color);
        int red = Color.red(color);
        int green = Color.green(color);
        double luma = 0.299 * red + 0.587 * green + 0.114 * blue;
        return (int) luma >= 125;
    }

    public static String getEncString(String srcStr) {
        try {
            String encodeStr = Base64.encodeToString(des3EncodeCBC(srcStr.getBytes(StandardCharsets.UTF_8)),Base64.DEFAULT);
            return encodeStr;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static String getDesString(String srcStr) {
        try {
            byte[] bytes = des3DecodeCBC(Base64.decode(srcStr,Base64.DEFAULT));
            String decodeStr = new String(bytes,StandardCharsets.UTF_8);
            return decodeStr;
        } catch (Throwable e) {
            throw e;
        }
    }
    public static byte[] des3EncodeCBC(byte[] keybyte) {
        byte[] bOut = null;
        try {
            DESedeKeySpec dks = new DESedeKeySpec(ActivityUtil.getadyujafa().getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey deskey = keyFactory.generateSecret(dks);
            Cipher c1 = Cipher.getInstance(AESUtil.get());
            IvParameterSpec iv = new IvParameterSpec(ActivityUtil.getNoYogaYndkkLjjjj());
            c1.init(Cipher.ENCRYPT_MODE, deskey,iv);
            bOut = c1.doFinal(keybyte);
        } catch (Exception ex) {
            ex.printStackTrace();
            bOut = null;
        }
        return bOut;
    }

    public static byte[] des3DecodeCBC(byte[] keybyte) {
        byte[] bOut = null;
        try {
            DESedeKeySpec dks = new DESedeKeySpec(ActivityUtil.getadyujafa().getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey deskey = keyFactory.generateSecret(dks);
            Cipher c1 = Cipher.getInstance(AESUtil.get());
            IvParameterSpec iv = new IvParameterSpec(ActivityUtil.getNoYogaYndkkLjjjj());
            c1.init(Cipher.DECRYPT_MODE, deskey,iv);
            bOut = c1.doFinal(keybyte);
        } catch (Exception ex) {
            ex.printStackTrace();
            bOut = null;
        }
        return bOut;
    }

    public static String getLocalLanguage() {
        String localLanguage = "10";
        try {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            if (StringUtil.isNotEmpty(language)) {
                if (language.equals("en"))
                    return "8";
                else if (language.equals("zh")) {
                    if (locale.getCountry().equals("CN")) {
                        return "7";
                    } else {
                        return "9";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localLanguage;
    }

    /**
     * 得到压缩过的图片的路径
     */
    public static String getCompresssSaveFilePath() {
        String path;
        if (hasSDCard()) {
            path = getRootFilePath() + "weaver/cache/CompressFiles/";
        } else {
            path = getRootFilePath() + "weaver/cache/CompressFiles";
        }
        return path;
    }

    /**
     * 检查是否存在SDCard
     *
     * @return
     */
    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取根目录
     *
     * @return
     */
    public static String getRootFilePath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/data/";
        }
    }

    public static void openSmallRoutine(final Context context, final String appid,final String username,final String path,final int type){
        String message = context.getString(R.string.a_if_allow_wx_xiaochengxu);
        ActivityUtil.showShareToOtherDialog(context, message, "KEY_ALLOW_SHARE_TO_WECHAT", new Callback() {
            @Override
            public void onCallback(Object obj) {
                IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
                WXLaunchMiniProgram.Req req=new WXLaunchMiniProgram.Req();
                req.userName=username;
                if (path != null && !"".equals(path)){
                    req.path=path;
                }
                req.miniprogramType=type;
                api.sendReq(req);
            }
        });
    }

    public static void openWXTicket(final Context context){
        String message = context.getString(R.string.a_if_allow_wx_fapiao);
        ActivityUtil.showShareToOtherDialog(context, message, "KEY_ALLOW_OPENWXTICKET", new Callback() {
            @Override
            public void onCallback(Object obj) {
                new AsyncTask<String, String, JSONObject>() {

                    private String cardSign;
                    private String appid;
                    private String timestamp;
                    IWXAPI api;
                    private String nonceStr;

                    @Override
                    protected JSONObject doInBackground(String... params) {
                        StringBuffer address = new StringBuffer();
                        address.append(WeaverApplication.application.getServerAddressNoEmp());
                        address.append("/emp/api/third/wx/card");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = OkHttpHelper.getInstance(context).getAndGetJson(address.toString());
                            cardSign = ActivityUtil.getDataFromJson(jsonObject, "cardSign");
                            appid = ActivityUtil.getDataFromJson(jsonObject, "appid");
                            access_token = ActivityUtil.getDataFromJson(jsonObject, "access_token");
                            timestamp = ActivityUtil.getDataFromJson(jsonObject, "timestamp");
                            nonceStr = ActivityUtil.getDataFromJson(jsonObject, "nonceStr");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return jsonObject;
                    }

                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        if (jsonObject != null && StringUtil.isNotEmpty(jsonObject.toString())){
                            WXAppid = appid;
                            api = WXAPIFactory.createWXAPI(context, WXAppid, false);
                            // 将该app注册到微信
                            api.registerApp(WXAppid);
                            ChooseCardFromWXCardPackage.Req req=new ChooseCardFromWXCardPackage
                                    .Req();
                            req.appId=WXAppid;
                            req.cardType="INVOICE";
                            req.signType="SHA1";
                            req.cardSign=cardSign;
                            req.nonceStr=nonceStr;
                            req.timeStamp=timestamp;
                            req.canMultiSelect="1";
                            api.sendReq(req);
                        }

                    }
                }.execute();
            }
        });
    }
    public static void openAuth(final Activity context, final CallBackFunction function) {
        String message = context.getString(R.string.a_if_allow_zfb);
        ActivityUtil.showShareToOtherDialog(context, message, "KEY_ALLOW_OPENZHIFUBAO", new Callback() {
            @Override
            public void onCallback(Object obj) {
                Map<String,String> params = new HashMap<String,String>();
                params.put("bizKey", "bizParams");
                params.put("startMultApp", "YES");
                params.put("url", "/www/invoiceSelect.htm?"
                        + "scene=INVOICE_EXPENSE"
                        + "&einvMerchantId=YOUR_EINV_MERCHANT_ID"
                        + "&serverRedirectUrl=https://invoice.example/invoiceWeb/build/#/auth/alipay");
                OpenAuthTask nativeAuthTask = new OpenAuthTask(context);
                OpenAuthTask.Callback nativeCallback = new OpenAuthTask.Callback() {
                    @Override
                    public void onResult(int resultCode, String memo, Bundle result) {
                        if (resultCode == 9000) {
                            JSONObject obj = new JSONObject();
                            for (String key : result.keySet()) {
                                try {
                                    obj.put(key,result.getString(key));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            JSONObject resultJSON = new JSONObject();
                            try {
                                resultJSON.put("setInvoiceList",obj);
                                resultJSON.put("errCode",0);
                                resultJSON.put("clientType","Android");
                                resultJSON.put("errMsg","chooseInvoice:ok");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtils.showErrorLog("fapiao",resultJSON.toString());
                            function.onCallBack(resultJSON.toString());
                        } else {
                            String s = String.format("endCode=%d;memo=%s", resultCode, memo);
                            LogUtils.showErrorLog("fapiao",s);
                            Toast.makeText(context, s,Toast.LENGTH_LONG).show();
                        }
                    }
                };
                nativeAuthTask.execute("alipaysdk",OpenAuthTask.BizType.Invoice,params,nativeCallback,false);
            }
        });

    }

	/**
	 * 缓存处理服务器返回的配置信息
	 * 
	 * @param context
	 * @param config_json
	 */
	public static void cacheServerConfigDataFromH5(Context context, JSONObject config_json) {
		// Order of the steps: load the cached watermark and its version, apply the config
		// sections, rebuild the watermark if needed, store search_info, then always call
		// getSettingFromServer. Every failure is caught and printed, so this method never throws.
		try {
			// The watermark source starts as the response itself. A SocketException in the steps
			// below leaves it unchanged, while any other exception swaps it for the default
			// watermark JSON.
			JSONObject water_json = config_json;
			String version_in = "";
			try {
				WeaverApplication.config.watermarkData =
						(Watermark) ObjectToFile.readObject(context, "WaterMarkData", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				version_in =
						((String) ObjectToFile.readObject(context, "Watermark_Version", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (version_in == null) {
				version_in = "";
			}
			try {
				// A failure here is printed and ignored, so config parsing still runs.
				PatternLockUtils.getUserAbleQYSAuthEncrpty(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// 请求推送配置
				AppPushConfigManager.reqAppPushConfigDatas(context);
				String res_snCode = ActivityUtil.getDataFromJson(config_json, "errcode");
				if ("0".equals(res_snCode)) {// 成功才重置
					WeaverApplication.top_info = null;
					WeaverApplication.undisturb_info = null;
					try {
						// 获取人员关系设置
						JSONObject hrm_info = ActivityUtil.getJSONFromJson(config_json, "hrm_info");
						// The hrm flags change only when hrm_info reports errcode "0". Otherwise
						// they keep their previous values, and exceptions here are swallowed
						// without a log.
						if ("0".equals(ActivityUtil.getDataFromJson(hrm_info, "errcode"))) {
							JSONObject hrm_setting =
									ActivityUtil.getJSONFromJson(hrm_info, "hrm_setting");
							// These flags default to on: anything except "0", including a missing
							// key, enables them.
							WeaverApplication.config.enable_mobile_contacts =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_mobile_contacts"));
							WeaverApplication.config.enable_my_group =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_group"));
							WeaverApplication.config.enable_my_attend =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_attend"));
							WeaverApplication.config.enable_org =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_org"));
							WeaverApplication.config.enable_my_dept =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_dept"));
							WeaverApplication.config.enable_my_sub =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_sub"));
							WeaverApplication.config.enable_comm_group =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_comm_group"));
							WeaverApplication.config.enable_comm_contacts =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_comm_contacts"));
							// Unlike the flags above, this one is off unless the value is exactly
							// "1".
							WeaverApplication.config.enable_my_branch =
									"1".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_branch"));
						}
					} catch (Exception e) {
					}
					// 同步信息
					try {
						JSONObject sync = ActivityUtil.getJSONFromJson(config_json, "sync_info");
						WeaverApplication.config.usercard_local =
								ActivityUtil.getDataFromJson(sync, "usercard_local");
						WeaverApplication.config.usercard_url =
								ActivityUtil.getDataFromJson(sync, "usercard_url");
						// Missing enable_sync counts as "0". sync_url and sync_cycle are updated
						// only when sync is enabled, otherwise they keep their old values.
						WeaverApplication.config.enable_sync =
								"1".equals(sync.optString("enable_sync", "0"));
						if (WeaverApplication.config.enable_sync) {
							WeaverApplication.config.sync_url =
									ActivityUtil.getDataFromJson(sync, "sync_url");
							WeaverApplication.config.sync_cycle =
									ActivityUtil.getDataFromJson(sync, "sync_cycle");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Only the first entry of sys_info is used.
						JSONArray sysJsonArr = ActivityUtil.getArrDataFromJson(config_json, "sys_info");
						WeaverApplication.config.sysurl =
								ActivityUtil.getDataFromJson(sysJsonArr.getJSONObject(0), "sysurl");
						WeaverApplication.config.sysid =
								ActivityUtil.getDataFromJson(sysJsonArr.getJSONObject(0), "sysid");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// 一键切换
						JSONObject switch_info = ActivityUtil.getJSONFromJson(config_json, "switch_info");
						WeaverApplication.config.switch_url =
								ActivityUtil.getDataFromJson(switch_info, "url");
						WeaverApplication.config.switch_secrect =
								ActivityUtil.getDataFromJson(switch_info, "secrect");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// 获取个人信息
						JSONObject user_info = ActivityUtil.getJSONFromJson(config_json, "user_info");
						WeaverApplication.config.contacts.work_status_icon =
								ActivityUtil.getDataFromJson(user_info, "work_cond_icon");
						WeaverApplication.config.contacts.work_status_text =
								ActivityUtil.getDataFromJson(user_info, "work_cond_txt");
						WeaverApplication.config.contacts.work_status_edit =
								ActivityUtil.getDataFromJson(user_info, "work_status_edit");
						WeaverApplication.config.contacts.switch_key =
								ActivityUtil.getDataFromJson(user_info, "switch_key");
						WeaverApplication.config.contacts.gender =
								ActivityUtil.getDataFromJson(user_info, "gender");
						WeaverApplication.config.contacts.nickName =
								ActivityUtil.getDataFromJson(user_info, "base_nick_name");
						WeaverApplication.config.contacts.mobile =
								ActivityUtil.getDataFromJson(user_info, "mobile");
						WeaverApplication.config.contacts.avatar =
								ActivityUtil.getDataFromJson(user_info, "avatar");
						WeaverApplication.config.contacts.userName =
								ActivityUtil.getDataFromJson(user_info, "base_user_name");
						WeaverApplication.config.contacts.userId =
								ActivityUtil.getDataFromJson(user_info, "base_user_id");
						// The email is always cleared here and is not read from user_info.
						WeaverApplication.config.contacts.email = null;
						WeaverApplication.config.contacts.birthday =
								ActivityUtil.getDataFromJson(user_info, "birthday");
						// top_info 开始
						JSONObject top_info = ActivityUtil.getJSONFromJson(config_json, "top_info");
						if (top_info != null) {
							String top_ver = "";
							top_ver = ActivityUtil.getDataFromJson(top_info, "version");
							String errcode = "";
							errcode = ActivityUtil.getDataFromJson(top_info, "errcode");
							// A top_info with errcode "0" becomes the live copy. It is written to
							// disk only when its version is non-empty and differs, ignoring case,
							// from the stored one. A null stored version always counts as
							// different.
							if (StringUtil.isNotEmpty(errcode) && errcode.equals("0")) {
								WeaverApplication.top_info = top_info;
								String old_top_ver;
								try {
									old_top_ver =
											(String) ObjectToFile.readObject(context, "top_version", "");
								} catch (Exception e) {
									e.printStackTrace();
									old_top_ver = null;
								}
								if (StringUtil.isNotEmpty(top_ver) && !(top_ver.equalsIgnoreCase(old_top_ver))) {
									ObjectToFile.writeObject(context, top_info.toString(), "top_info",
											null);
									ObjectToFile.writeObject(context, top_ver, "top_version", "");
								}
								// Posted on every successful top_info, even when the version has
								// not changed.
								RongContext.getInstance().getEventBus()
										.post(new Event.AddSpecialConversationsEvent());
							}
						}
						// Falls back to the last stored top_info when the response had none or its
						// errcode was not "0".
						if (WeaverApplication.top_info == null) {
							try {
								WeaverApplication.top_info = new JSONObject((String) ObjectToFile.readObject(
										context, "top_info", null));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// top_info 结束
						// 免打扰开始
						JSONObject undisturb_info =
								ActivityUtil.getJSONFromJson(config_json, "undisturb_info");
						if (undisturb_info != null) {
							String undisturb_ver = "";
							undisturb_ver =
									ActivityUtil.getDataFromJson(undisturb_info, "version");

							String errcode = "";
							errcode =
									ActivityUtil.getDataFromJson(undisturb_info, "errcode");
							if (StringUtil.isNotEmpty(errcode) && errcode.equals("0")) {
								WeaverApplication.undisturb_info = undisturb_info;
								String old_undisturb_ver;
								try {
									old_undisturb_ver =
											(String) ObjectToFile.readObject(context, "undisturb_version", "");
								} catch (Exception e) {
									e.printStackTrace();
									old_undisturb_ver = null;
								}
								if (StringUtil.isNotEmpty(undisturb_ver)
										&& !(undisturb_ver.equalsIgnoreCase(old_undisturb_ver))) {
									ObjectToFile.writeObject(context, undisturb_info.toString(),
											"undisturb_info", null);
									ObjectToFile.writeObject(context, undisturb_ver,
											"undisturb_version", "");
								}
							}
						}
						// Same fallback for undisturb_info. A failure here ends the rest of this
						// try block.
						if (WeaverApplication.undisturb_info == null) {
							WeaverApplication.undisturb_info = new JSONObject((String) ObjectToFile.readObject(
									context, "undisturb_info", null));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					// 登入窗口
					if ("0".equals(res_snCode)) {
						// 一键登入
						JSONObject quick_login_info = ActivityUtil.getJSONFromJson(
								config_json, "clicklogin_info");
						// 设置是否弹出
						WeaverApplication.config.popout = "1".equals(ActivityUtil
								.getDataFromJson(quick_login_info, "popout"));
						// 设置是否显示
						WeaverApplication.config.enable = "1".equals(ActivityUtil
								.getDataFromJson(quick_login_info, "enable"));
						WeaverApplication.config.quick_login_appid = ActivityUtil
								.getDataFromJson(quick_login_info, "appid");
						WeaverApplication.config.quick_login_appkey = ActivityUtil
								.getDataFromJson(quick_login_info, "appkey");
						WeaverApplication.config.opentype = ActivityUtil
								.getDataFromJson(quick_login_info, "opentype");
						JSONObject config_info = ActivityUtil.getJSONFromJson(
								config_json, "config_info");
						if (WeaverApplication.config != null
								&& WeaverApplication.config.contacts != null) {
							// config_info一些配置
							String sync_time = "";
							sync_time = ActivityUtil.getDataFromJson(config_info, "schedule_synchronization_time");
							int tInt = 10;
							if (TextUtils.isEmpty(sync_time)) {
								tInt = 10;
							} else {
								tInt = Integer.valueOf(sync_time);
							}
							WeaverApplication.config.schedule_synchronization_time = tInt < 5 ? 5 : tInt;
							WeaverApplication.config.enable_transfer_task = "1".equals(
									ActivityUtil.getDataFromJson(
											config_info, "enable_transfer_task"));
							WeaverApplication.config.fileChooserParams_isCapture = "1".equals(
									ActivityUtil.getDataFromJson(
											config_info, "fileChooserParams_isCapture"));
							WeaverApplication.config.show_sub_when_search = "1".equals(
									ActivityUtil.getDataFromJson(
											config_info, "show_sub_when_search"));
							WeaverApplication.config.hide_chat_nav_phone_btn = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "hide_chat_nav_phone_btn"));
							WeaverApplication.config.show_top_sub_and_dept = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "show_top_sub_and_dept"));
							WeaverApplication.config.hide_about_privacy = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "hide_about_privacy"));
							WeaverApplication.config.address_auto_search = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "address_auto_search"));
							WeaverApplication.config.app_force_security = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "app_force_security"));
							WeaverApplication.config.msg_list_group = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "msg_list_group"));
							WeaverApplication.config.chooseimage_watermark_latitude = "1".equals(
									ActivityUtil.getDataFromJson(
											config_info, "chooseimage_watermark_latitude"));
							WeaverApplication.config.msg_dont_disturb = "1"
									.equals(ActivityUtil
											.getDataFromJson(config_info, "msg_dont_disturb"));
							WeaverApplication.config.file_assistant = ActivityUtil
									.getDataFromJson(config_info, "file_assistant");
							WeaverApplication.config.manager_enable_revoke_msg = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "pc_group_can_recall_all_message"));
							WeaverApplication.config.msg_auto_search = "1"
									.equals(ActivityUtil
											.getDataFromJson(config_info, "msg_auto_search"));
							WeaverApplication.config.use_emsdk = "1"
									.equals(ActivityUtil
											.getDataFromJson(config_info, "use_emsdk"));
							// 是否自动缓存文件
							WeaverApplication.config.file_auto_cache = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "file_auto_cache"));
							// 是否自动下载文件
							WeaverApplication.config.auto_download_file = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "auto_download_file"));
							// 是否使用websocket
							WeaverApplication.config.use_websocket = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "use_websocket"));

							WeaverApplication.config.msg_file_allow_exts = ActivityUtil
									.getDataFromJson(config_info, "msg_file_allow_exts");

							WeaverApplication.config.msg_group_atall = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "msg_group_atall"));

							WeaverApplication.config.shieldSavePic ="1".equals(
									ActivityUtil.getDataFromJson(config_info, "shieldSavePic"));

							WeaverApplication.config.and_h5_method_support =ActivityUtil
									.getDataFromJson(config_info, "and_h5_method_support");
							WeaverApplication.config.and_update_apk_net_error =ActivityUtil
									.getDataFromJson(config_info, "and_update_apk_net_error");
							WeaverApplication.config.aiUrl = ActivityUtil
									.getDataFromJson(config_info, "aiUrl");

							WeaverApplication.config.xuanfuUrl = ActivityUtil
									.getDataFromJson(config_info, "xuanfuUrl");
							WeaverApplication.config.aiUrlOnlyInChat = "1".equals(ActivityUtil
									.getDataFromJson(config_info, "aiUrlOnlyInChat"));

							WeaverApplication.config.webviewHeaderDelAdpn = "1".equals(ActivityUtil
									.getDataFromJson(config_info, "webviewHeaderDelAdpn"));
							try {
								//是否开启安卓单次定位
								WeaverApplication.config.and_gmap_onceLocation = "1".equals(
										ActivityUtil.getDataFromJson(config_info, "and_gmap_onceLocation"));
								//下载文件时header去掉列表,号隔开的字符串
								String download_header_remove_list =  ActivityUtil.getDataFromJson(
										config_info, "and_download_header_remove_list");
								if(!TextUtils.isEmpty(download_header_remove_list)) {
									// Arrays.asList over split gives a fixed-size list, and
									// entries are not trimmed. For example, "a, b" becomes ["a", "
									// b"].
									WeaverApplication.config.and_download_header_remove_list = Arrays.asList(download_header_remove_list.split(","));
								} else {
									WeaverApplication.config.and_download_header_remove_list = null;
								}

								WeaverApplication.config.close_wifi_location_tips = "1".equals(
										ActivityUtil.getDataFromJson(config_info, "close_wifi_location_tips"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							//是否支持选择视频
							WeaverApplication.config.support_choose_video = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "support_choose_video"));
							// 是否开启拍照压缩功能
							WeaverApplication.config.cameraCompresss = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "camera_compress"));
							//openMessageOfficeFileByWPSPro
							WeaverApplication.config.openMessageOfficeFileByWPSPro = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "openMessageOfficeFileByWPSPro"));
							// 是否开启红包
							WeaverApplication.config.contacts.enable_redpacket =
									ActivityUtil.getDataFromJson(config_info, "enable_redpacket");
							RongContext.getInstance().setEnableRedpacket(WeaverApplication.config.contacts.enable_redpacket);
							WeaverApplication.config.and_force_update = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "and_force_update"));
							WeaverApplication.config.show_wechat_fileshare = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "show_wechat_fileshare"));

							// 是否屏蔽音视频，1 屏蔽，0 正常
							WeaverApplication.config.block_voip_video = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "block_voip_video"));

							WeaverApplication.config.isShowNotificationSetting = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "isShowNotificationSetting"));
							WeaverApplication.config.personCard_openFollow = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "personCard_openFollow"));
							WeaverApplication.config.showLogoutInMyFragment = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "showLogoutInMyFragment"));

							WeaverApplication.config.video_thumbnail = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "video_thumbnail"));
							WeaverApplication.config.video_play_online = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "video_play_online"));
							WeaverApplication.config.openTOPSECVPNLogin = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "openTOPSECVPNLogin"));


							WeaverApplication.config.is_open_development = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "is_open_development"));
							WeaverApplication.config.is_open_simulator_check = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "is_open_simulator_check"));

							WeaverApplication.config.open_qys_threshold =
									ActivityUtil.getDataFromJson(config_info, "open_qys_threshold");

							WeaverApplication.config.closeElneVel = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "closeElneVel"));

							WeaverApplication.config.qys_domain =
									ActivityUtil.getDataFromJson(config_info, "qys_domain");


							//是否开启防劫功能
							WeaverApplication.config.is_open_Anti_hijacking = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "is_open_Anti_hijacking"));

							//是否要恢复字体缩放
							WeaverApplication.config.textZoomNormal = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "textZoomNormal"));

							String enable_autogiration = ActivityUtil.getDataFromJson(config_info, "enable_autogiration");
							// Both "1" and "2" enable it. Any other value, including a missing
							// one, disables it.
							if ("1".equals(enable_autogiration)) {
								WeaverApplication.config.enable_autogiration = true;
							} else if ("2".equals(enable_autogiration)) {
								WeaverApplication.config.enable_autogiration = true;
							} else {
								WeaverApplication.config.enable_autogiration = false;
							}
							try {
								//下拉刷新的url列表
								WeaverApplication.config.appdrag_refresh_url_list=null;
								String appdrag_refresh_url_list = ActivityUtil.getDataFromJson(config_info, "appdrag_refresh_url_list");
								if(null!=appdrag_refresh_url_list&&appdrag_refresh_url_list.length()>0){
									String[] appdrag_refresh_list = appdrag_refresh_url_list.split(",");
									WeaverApplication.config.appdrag_refresh_url_list = appdrag_refresh_list;
								}
								WeaverApplication.config.andMlkFace = "1".equals(
										ActivityUtil.getDataFromJson(config_info, "is_open_andMlkFace"));

								//扫一扫
								WeaverApplication.config.scanUnescape = "1".equals(
										ActivityUtil.getDataFromJson(config_info, "scanUnescape"));
							} catch (Exception e) {
							}

							// The key is built from the app label, for example
							// "<label>-RecordNum".
							WeaverApplication.config.recordNum = ActivityUtil.getDataFromJson(config_info,
									ActivityUtil.getLable(context) + "-RecordNum");


							WeaverApplication.config.desAccessToken = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "desAccessToken"));

							//不自动弹升级框
							WeaverApplication.config.noAutoShowUpdateDialog = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "noAutoShowUpdateDialog"));
							//hideAboutPage
							WeaverApplication.config.hideAboutPage = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "hideAboutPage"));
							WeaverApplication.config.block_image_text =
									ActivityUtil.getDataFromJson(config_info, "block_image_text");
							WeaverApplication.config.block_image_url =
									ActivityUtil.getDataFromJson(config_info, "block_image_url");
							WeaverApplication.config.forbid_virtual = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "forbid_virtual"));
							WeaverApplication.config.record_may_virtual_android = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "record_may_virtual_android"));
							WeaverApplication.config.and_pre_update = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "and_pre_update"));
							//预加载h5
							WeaverApplication.config.app_url_preload =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "app_url_preload"));
							WeaverApplication.config.app_call_btn_mode_open =  "2".equals(
									ActivityUtil.getDataFromJson(config_info, "app_call_btn_mode"));
							WeaverApplication.config.app_call_dial_disable =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "app_call_dial_disable"));
							WeaverApplication.config.cid =  ActivityUtil.getDataFromJson(config_info, "cid");


							WeaverApplication.config.client_PrivateChat_HiddenName = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "client_PrivateChat_HiddenName"));
							// 16 is passed as the fallback for video_count_limit.
							WeaverApplication.config.video_count_limit = ActivityUtil.getIntFromJsonByMeeting(config_info, "video_count_limit", 16);

							WeaverApplication.config.enable_external_share_list = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "enable_external_share_list"));
							// 禁止截屏
							WeaverApplication.config.and_no_screenshot =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "and_no_screenshot"));

							WeaverApplication.config.create_wx_group =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "create_wx_group"));
							// 相册只选择一张:
							WeaverApplication.config.chooseImage_onlyone =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "chooseImage_onlyone"));
							// 密码输入法是否随机:
							WeaverApplication.config.isRandomKeyBoard =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "isRandomKeyBoard"));

							WeaverApplication.config.isUseKuangShi =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "isUseKuangShi"));
							String selectFileCompress = ActivityUtil.getDataFromJson(config_info, "select_file_compress");
							// Compression is on by default: an empty or missing value, or "1",
							// enables it. Only other values such as "0" turn it off.
							WeaverApplication.config.select_file_compress = "1".equals(selectFileCompress) || TextUtils.isEmpty(selectFileCompress);

							WeaverApplication.config.proxyControl = ActivityUtil.getDataFromJson(config_info, "proxyControl");
							WeaverApplication.config.can_open_scheme = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "can_open_scheme"));
							WeaverApplication.config.android_file_sav_one_day = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "android_file_sav_one_day"));
							WeaverApplication.config.and_root_check = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "and_root_check"));
							// 是否使用灰度版本
							WeaverApplication.config.and_app_gray =
									"1".equals(ActivityUtil.getDataFromJson(config_info, "and_app_gray"));
							WeaverApplication.config.webVCardUrl = ActivityUtil.getDataFromJson(config_info, "webVCardUrl");
							WeaverApplication.config.txMapKey = ActivityUtil.getDataFromJson(config_info, context.getPackageName() + "-android-txmapkey");

							WeaverApplication.config.app_gesture_default = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_gesture_default"));

							WeaverApplication.config.ifHideChangeAccount = "1".equals(ActivityUtil.getDataFromJson(config_info, "ifHideChangeAccount"));
							try {
								// 分钟转换为毫秒
								WeaverApplication.config.wakeup_update_tasklist_time = config_info.optLong("wakeup_update_tasklist_time", 10) * 60 * 1000;
							} catch (Exception e) {
								e.printStackTrace();
							}
							//高德缓存关闭
							WeaverApplication.config.amap_cache_close =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "amap_cache_close"));
							WeaverApplication.config.is_mobile_pad_online =  "1".equals(ActivityUtil.getDataFromJson(config_info, "is_mobile_pad_online"));
							WeaverApplication.config.internal_system_link = ActivityUtil.getDataFromJson(config_info, "internal_system_link");
							WeaverApplication.config.shouldSaveCookieInLoginH5 =  "1".equals(ActivityUtil.getDataFromJson(config_info, "shouldSaveCookieInLoginH5"));
							WeaverApplication.config.agora_use_im =  "1".equals(ActivityUtil.getDataFromJson(config_info, "agora_use_im"));
							WeaverApplication.config.enable_hw_scan_default = "1".equals(config_info.optString("enable_hw_scan_default", ""));

							// app_webview_more is on when the key is missing, because its default
							// is "1". The next two default to off.
							RongContext.getInstance().setApp_webview_more("1".equals(config_info.optString("app_webview_more", "1")));
							RongContext.getInstance().setApp_preview_more("1".equals(config_info.optString("app_preview_more", "0")));
							RongContext.getInstance().setForbid_download_preview("1".equals(config_info.optString("forbid_download_preview", "0")));

							WeaverApplication.config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_safe_tips"));
							WeaverApplication.config.jsapi_hiddenSystemBar_expand = "1".equals(ActivityUtil.getDataFromJson(config_info, "jsapi_hiddenSystemBar_expand"));
							WeaverApplication.config.camera_location_watermark = "1".equals(ActivityUtil.getDataFromJson(config_info, "camera_location_watermark"));
							WeaverApplication.config.openWShare = ActivityUtil.getDataFromJson(config_info, "openWShare");
							//允许外部打开视频
							WeaverApplication.config.android_external_open_video = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_external_open_video"));
							//隐藏外部打开
							WeaverApplication.config.android_hide_external_open =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "android_hide_external_open"));
							WeaverApplication.config.im_camera_to_gallery = "1".equals(ActivityUtil.getDataFromJson(config_info, "im_camera_to_gallery"));// 拍照是否选择进入相册中

							//handle android_hide_external_open value
							if(WeaverApplication.config.android_hide_external_open) {
								WeaverApplication.config.android_default_inner_open = true;
							} else {
								WeaverApplication.config.android_default_inner_open = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_default_inner_open"));
							}
							WeaverApplication.config.wellsign_bigFile_length =
									ActivityUtil.getDataFromJson(config_info, "wellsign_bigFile_length");
							WeaverApplication.config.iappSignIP =
									ActivityUtil.getDataFromJson(config_info, "iappSignIP");
							WeaverApplication.config.jsapiMoreLocation = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "jsapiMoreLocation"));
							//语音消息模式
							Constants.msgVoiceFileMode = "1".equals(config_info.optString("msg_audio_mode", "0"));
							Constants.msg_thumbnail_mode = getConfigDefaultMethod(false, config_info, "msg_thumbnail_mode");
							Constants.client_log_report_flag = "1".equals(config_info.optString("client_log_report_flag", "0"));
							WeaverApplication.config.open_private_conversation_permission = "1".equals(config_info.optString("open_private_conversation_permission", "0"));
							WeaverApplication.config.network_switch_detection = "1".equals(config_info.optString("network_switch_detection", "0"));
							WeaverApplication.config.app_chat_report_link = config_info.optString("app_chat_report_link", "");
							try {
								//客户端默认字体大小
								int default_size = config_info.optInt("app_default_fontsize", 1);
								// The server default font index (1 when missing) applies only if
								// the user has not picked a size in SetTextSizeActivity.
								if (!SetTextSizeActivity.hasSetIndex())
								{
									TextFontUtil.setCurrentIndex(default_size);
									LogUtils.showErrorLog("setCurrentIndex = ", default_size + "");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// 是否强制使用极光推送
							WeaverApplication.config.is_app_force_Jpush = "1".equals(config_info.optString("is_app_force_Jpush", "0"));
							//聊天页面工具栏
							WeaverApplication.config.app_msg_toolbar =
									ActivityUtil.getDataFromJson(config_info, "app_msg_toolbar");

							WeaverApplication.config.msg_no_copy = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_no_copy"));
							WeaverApplication.config.showCommonRemind = "1".equals(ActivityUtil.getDataFromJson(config_info, "show_common_remind"));
							WeaverApplication.config.dont_show_group_membercount = "1".equals(ActivityUtil.getDataFromJson(config_info, "dont_show_group_membercount"));

							WeaverApplication.config.can_set_at_all = "1".equals(ActivityUtil.getDataFromJson(config_info, "can_set_at_all"));
							WeaverApplication.config.application_badge_show_unread = "1".equals(ActivityUtil.getDataFromJson(config_info, "application_badge_show_unread"));
							WeaverApplication.config.enable_upload_cloud = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_upload_cloud"));//enable_upload_cloud
							WeaverApplication.config.show_remove_ntf_ordinary = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_group_showdel"));//msg_group_showdel 显示删除按钮
							WeaverApplication.config.openOfdByShuKe = "1".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));//ofd用数科打开
							// All three OFD flags come from the same openOfdByShuKe key, selected
							// by the values "1", "2" and "3", so at most one of them is true.
							WeaverApplication.config.openOfdByFuxin = "2".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));//ofd用福昕打开
							WeaverApplication.config.openOfdByPersonWps = "3".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));//ofd用个人版WPS打开

							WeaverApplication.config.msgSerachPermissControl = "1".equals(ActivityUtil.getDataFromJson(config_info, "msgSerachPermissControl"));//聊天搜索权限控制
							WeaverApplication.config.hide_about_logo= "1".equals(ActivityUtil.getDataFromJson(config_info, "hide_about_logo"));//关于页隐藏logo

							WeaverApplication.config.android_SSLcertificates = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_SSLcertificates"));//是否开启SSL证书配置
							WeaverApplication.config.android_face_biopsy = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_face_biopsy"));//是否开启人脸活体检测

							WeaverApplication.config.package_version= ActivityUtil.getDataFromJson(config_info, "package_version");//版本包设置
							boolean canSetMapType = false;
							if (context != null) {
								// The dynamic map key is reset on each pass. It is filled again
								// only when setMapType returns true.
								WeaverApplication.config.amap_api_key_dynamic = "";
								String mapKey = ActivityUtil.getDataFromJson(config_info, context.getPackageName() + "-android-gmapkey");
								WeaverApplication.config.weaverKey = ActivityUtil.getDataFromJson(config_info, "weaver_map_key");
								isHashPrivateMapKey = !TextUtils.isEmpty(mapKey) || !TextUtils.isEmpty(WeaverApplication.config.txMapKey);
								canSetMapType = setMapType(context, isHashPrivateMapKey, WeaverApplication.config.weaverKey );
								// When there is no package-specific gmap key, the value from
								// getgajogj is used instead.
								if (StringUtil.isEmpty(mapKey)) {
									mapKey = getgajogj();
								}
								if (TextUtils.isEmpty(WeaverApplication.config.amap_api_key_dynamic) && canSetMapType) {
									WeaverApplication.config.amap_api_key_dynamic = mapKey;
									// Applying a dynamic map key switches the locationSDK
									// preference from 1 back to 0. Other values are left alone.
									if (WeaverApplication.mPref.getInt("locationSDK", 0) == 1) {
										WeaverApplication.mPref.edit().putInt("locationSDK", 0).commit();
									}
								}
							}
							WeaverApplication.config.google_key_dynamic = context != null ? ActivityUtil.getDataFromJson(config_info, context.getPackageName() + "-android-googlekey") : "";
							if (canSetMapType) {
								isCanUseWeaverMap = true;
								setMapKey();
							}

							// The weaver_googlemap_key is used only when there is no
							// package-specific google key, and it is skipped when
							// ignore_weaver_gg_map is "1". With a package key present,
							// weaver_googlemap_key is cleared.
							if(TextUtils.isEmpty(WeaverApplication.config.google_key_dynamic)) {
								String google_key = null;
								boolean ignore_weaver_gg_map = "1".equals(ActivityUtil
										.getDataFromJson(config_info, "ignore_weaver_gg_map"));
								// With a null context, google_key stays null and null is what gets
								// passed to setGoogleMapKey.
								if (context != null) {
									google_key = WeaverApplication.config.weaver_googlemap_key = ActivityUtil
											.getDataFromJson(config_info, "weaver_googlemap_key");
								}
								if (!ignore_weaver_gg_map)
									setGoogleMapKey(context, google_key);
							} else {
								WeaverApplication.config.weaver_googlemap_key = "";
							}

							String muti_transfer_max_count = ActivityUtil.getDataFromJson(config_info, "muti_transfer_max_count");
							// A missing value keeps the previous resend_max_count. A non-numeric
							// value gives 10.
							if (StringUtil.isNotEmpty(muti_transfer_max_count)) {
								WeaverApplication.config.resend_max_count = NumberUtils.toInt(muti_transfer_max_count, 10);
							}
							WeaverApplication.config.phone_black_list = "1".equals(ActivityUtil.getDataFromJson(config_info, "phone_black_list"));

							try {
								// If parsing fails, the previous share list is kept.
								WeaverApplication.config.app_share_list = (ArrayList<AppShareInfo>) GsonUtil.gson2List(ActivityUtil.getDataFromJson(config_info, "appsharelist"), AppShareInfo.class);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// 保存指定域名的cookie（加密后存储）
							if (!TextUtils.isEmpty(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"))) {
								// The cookie domain is stored per server and user so that the
								// matching cookie can be looked up again later.
								WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString()+"_server_coo_domain", ActivityUtil.getDataFromJson(config_info, "set_cookie_domain")).commit();
								String cookie_str = CookieManager.getInstance().getCookie(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"));
								if (!TextUtils.isEmpty(cookie_str)) {
									String eonders_ck = EmobileSK.encryptEmobileSK(
											"YOUR_KEY", cookie_str);
									// The emcks file is cleared first, so it only ever holds the
									// latest encrypted cookie entry.
									SharedPreferences.Editor prefs = context.getSharedPreferences("emcks", Context.MODE_PRIVATE).edit();
									prefs.clear().commit();
									prefs.putString(ActivityUtil.getServerAndUserString()+"_long_server_coo", eonders_ck);
									prefs.commit();
								}
							}
							// Written last, so that every assignment above is included in the
							// persisted config.
							ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);
						}
						// 消息提醒配置
						WeaverApplication.application.configInfo.enable_msg =
								!"false".equals(ActivityUtil.getDataFromJson(config_info, "enable_msg"));
						// These two use a different convention. enable_msg is on unless the value
						// is "false", and enable_video is on only when the value is "true".
						WeaverApplication.application.configInfo.enable_video =
								"true".equals(ActivityUtil.getDataFromJson(config_info, "enable_video"));
						RongContext.getInstance().setEnableVideo(ActivityUtil.getDataFromJson(config_info, "enable_video"));
						ObjectToFile.writeObject(context,
								WeaverApplication.application.configInfo, "configInfoData", "");
						// 设置SysId
						WeaverApplication.mPref
								.edit()
								.putString(ActivityUtil.getServerAndUserString() +
												"_syscid",
										ActivityUtil.getDataFromJson(config_info, "cid")).commit();
						JSONObject MsgInfo = ActivityUtil.getJSONFromJson(config_json, "msg_info");
						// msg_info is persisted only when its own errcode is "0".
						if ("0".equals(ActivityUtil.getDataFromJson(MsgInfo, "errcode"))) {
							ObjectToFile.writeObject(context, MsgInfo.toString(), "msgInfoData", "");
						}
					}
					// 水印
					if (config_json.has("watermark_setting")) {
						// Only a successful response that contains watermark_setting is used as
						// the watermark source. Otherwise the default watermark JSON is used.
						if ("0".equals(ActivityUtil.getDataFromJson(config_json, "errcode"))) {
							water_json = config_json;
						} else {
							water_json = getDefaultWaterJosn();
						}
					} else {
						water_json = getDefaultWaterJosn();
					}
				} catch (Exception e) {
					// A SocketException keeps the current water_json. Any other error falls back
					// to the default watermark.
					if (!(e instanceof SocketException)) {
						water_json = getDefaultWaterJosn();
					}
				}
			} catch (Exception e) {
				if (!(e instanceof SocketException)) {
					water_json = getDefaultWaterJosn();
				}
			}
			// If this errcode is not "0", neither the watermark nor search_info is updated.
			String water_ver_mode = ActivityUtil.getDataFromJson(water_json, "errcode");
			if ("0".equals(water_ver_mode)) {
				JSONObject water_mark_json =
						ActivityUtil.getJSONFromJson(water_json, "watermark_setting");
				String time_ver =
						ActivityUtil.getDataFromJson(water_mark_json, "version");
				// The watermark is rebuilt when no version is stored, when the server version
				// differs from the stored one, or when no cached watermark exists.
				if ((StringUtil.isEmpty(time_ver) && StringUtil.isEmpty(version_in))
						|| (StringUtil.isEmpty(version_in)
						|| (!time_ver
								.equals(version_in) || WeaverApplication.config.watermarkData == null))) {
					LogUtils.writeLog2FileSwitch("watermarkDataH5", water_mark_json.toString());
					Watermark watermark = new Watermark();
					watermark.enable_all =
							"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
									"enable_all"));
					// enable_all switches on every area except the webview default, which is still
					// read from its own key.
					if (watermark.enable_all) {
						watermark.enable_msg_list = true;
						watermark.enable_msg_window = true;
						watermark.enable_msg_prop = true;
						watermark.enable_contact_home = true;
						watermark.enable_contact_list = true;
						watermark.enable_contact_view = true;
						watermark.enable_webview_default =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_webview_default"));
						watermark.enable_image_preview = true;
					} else {
						watermark.enable_msg_list =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_msg_list"));
						watermark.enable_msg_window =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_msg_window"));
						watermark.enable_msg_prop =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_msg_prop"));
						watermark.enable_contact_home =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_contact_home"));
						watermark.enable_contact_list =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_contact_list"));
						watermark.enable_contact_view =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_contact_view"));
						watermark.enable_webview_default =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_webview_default"));
						watermark.enable_image_preview =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_image_preview"));
					}
					// A missing or non-numeric angle falls back to 345.
					watermark.font_angle = NumberUtils.toInt(ActivityUtil.getDataFromJson(water_mark_json, "font_angle"), 345);
					watermark.font_color =
							ActivityUtil.getDataFromJson(water_mark_json, "font_color");
					// The default spacing is 50 and the default density is 1.
					watermark.spacing_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(water_mark_json, "spacing_val"), 50);
					watermark.density_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(water_mark_json, "density_val"), 1);
					watermark.spacing_h_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(water_mark_json, "spacing_h_val"), 45);
					watermark.spacing_h_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(water_mark_json, "spacing_h_val"), 45);
					// The horizontal spacing has a floor of 30. For example, "20" becomes 30, and
					// a missing value gives 45.
					if (watermark.spacing_h_val < 30) {
						watermark.spacing_h_val = 30;
					}
					watermark.spacing_v_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(water_mark_json, "spacing_v_val"), 36);
					// The vertical spacing also has a floor of 30, and a missing value gives 36.
					if (watermark.spacing_v_val <= 30) {
						watermark.spacing_v_val = 30;
					}
					watermark.waterContentList.clear();
					JSONArray list_jsonArr =
							ActivityUtil.getArrDataFromJson(water_mark_json, "content_list");
					for (int i = 0; i < list_jsonArr.length(); i++) {
						JSONObject item_json = list_jsonArr.getJSONObject(i);
						WaterContent content = new WaterContent();
						content.content_val =
								ActivityUtil.getDataFromJson(item_json, "content_val");
						content.font_size = NumberUtils.toInt(ActivityUtil.getDataFromJson(item_json, "font_size"), 10);
						// The stored size is three times the server value. The default of 10
						// becomes 30, and 12 becomes 36.
						content.font_size*= 3;
						watermark.waterContentList.add(content);
					}
					// The watermark is persisted before its version. The version then makes the
					// next pass skip an unchanged watermark.
					WeaverApplication.config.watermarkData = watermark;
					ObjectToFile.writeObject(context, watermark, "WaterMarkData", "");
					ObjectToFile.writeObject(context, time_ver, "Watermark_Version", "");
				}
			}
			try {
				if ("0".equals(water_ver_mode)) {
					JSONObject search_json =
							water_json.getJSONObject("search_info");
					if (search_json != null && search_json.length() > 0) {
						SearchInfo searchInfo =
								new Gson().fromJson(search_json.toString(),
										SearchInfo.class);
						ObjectToFile.writeObject(context, searchInfo, "search_info", "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// Runs on every call, whatever happened while parsing above.
			getSettingFromServer(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True only for these four package names. Any other package never takes the Honor push path.
	 */
	public static boolean isHonorSupportApp(Context context) {
		try {
			if ("com.zalmevel.emobile7".equals(context.getPackageName()))
				return true;
			if ("com.zalmevel.custom7".equals(context.getPackageName()))
				return true;
			if ("weaver.fw.com".equals(context.getPackageName()))
				return true;
			if ("com.zalmevel.emb7".equals(context.getPackageName()))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static void initSoterSupport(Context context) {
		InitializeParam param = new InitializeParam.InitializeParamBuilder()
				.setGetSupportNetWrapper(new RemoteGetSupportSoter())
				.setScenes(1, 2).build();
		// The application context keeps the SDK from holding an activity. The callback's result is
		// ignored.
		SoterWrapperApi.init(context.getApplicationContext(),
				mGetIsSupportCallback, param);
	}

	private static void initNetWorkListener(Context context) {
		try {
			// registerNetworkCallback needs API 21, so older devices get no listener.
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				NetworkCallbackImpl nci = new NetworkCallbackImpl();
				NetworkRequest request = new NetworkRequest.Builder()
						.build();
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager != null)
					connectivityManager.registerNetworkCallback(
							request, nci);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs once at application start. Each call registers another network callback and
	 * reinitializes every SDK, so it must not be repeated per activity.
	 */
	public static void initThirdPartSDK(Context context) {
		CustomException.getInstance().init(context.getApplicationContext());
		GetSysContactHelper.registerDataChange(context);
		ZXingLibrary.initDisplayOpinion(context);
		Utils.init(WeaverApplication.application);
		initSoterSupport(context);
		try {
			// The VPN service is created only when the stored flag is set. The try block keeps a
			// VPN failure from stopping the rest of the startup sequence.
			if (WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(),false)){
				WeaverApplication.topVPNService = VPNService.getVPNInstance(context.getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			QYSManager.init(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String appKey = ActivityUtil.getWjvhBuccAphhhhhhhh();
		if(StringUtil.isNotEmpty(appKey)) {
			String currentProcessName = getCurProcessName(context);
			// IM and its push channels start only in the process named after the package. Other
			// processes skip them, and so does a null process name.
			if(context.getPackageName().equals(currentProcessName)) {
				try {
					// Push registration is in its own try block, so a failure here still lets
					// RongIM.init run.
					RongPushClient.registerMiPush(context, AppPushConfigManager.getXiaoMiPushAppId(context), AppPushConfigManager.getXiaoMiPushAppKey(context));
					RongPushClient.registerHWPush(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					RongIM.init(context, appKey);
				}catch (Exception e){
					e.printStackTrace();
				}
				initRongIMTemplate(context);
			}
		}
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback(){

			@Override
			public void onCoreInitFinished() {
			}
			@Override
			public void onViewInitFinished(boolean arg0) {
                LogUtils.showErrorLog("x5Tag", " onViewInitFinished is " + arg0);
			}
        };
        //允许非WiFi环境下载x5内核
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(context, cb);
		MMKV.initialize(context);
		initNetWorkListener(context);
		// Passing false means the push type is never sent to XmppClient from startup. Only callers
		// passing true trigger that from the token callback.
		WeaverUtil.initAppPush(context, false);
		// The mobile security SDK starts only when the VPN preference is set.
		if (WeaverApplication.mPref.getBoolean("isusevpn", false))
			initSanFor(context);
	}

	public static void initSanFor(Context context) {
		SFUemSDK.getInstance().initSDK(context, SFSDKMode.MODE_SUPPORT_MUTABLE,
				10, null);
		// Only this app's package and its own signature go on the white list.
		String[] whiteList = new String[] { context.getPackageName() };
		String[] whiteSignatureList = new String[] { ActivityUtil
				.getSignInfo(context) };
		SFMobileSecuritySDK.getInstance().setWhiteAppList(whiteList,
				whiteSignatureList);
	}

	/**
	 * The stored flag picks the path. When it is false, only JPush can start, and only for the
	 * com.zalmevel.emobile7 package. When it is true, the forced-JPush setting replaces only the
	 * Honor, HuaWei and XiaoMi paths, and the Oppo and Vivo checks below still run.
	 */
	public static void initAppPush(Context context,boolean autoRegist) {
		String appID = "";
		String appSeret = "";
		boolean isHuaWeiPushInited = WeaverApplication.mPref.getBoolean(
                "isHuaWeiPushInited2", false);
		if (isHuaWeiPushInited) {
			if (WeaverApplication.config != null
					&& WeaverApplication.config.is_app_force_Jpush) {
				JCollectionAuth.setAuth(context, true);
				JPushInterface.setDebugMode(false);
				JPushInterface.init(context);
			} else {
				if (isHonorPhone()
						&& WeaverUtil.isHonorSupportApp(context)) {
					try {
						if (ActivityUtil.isSupportHonorPush()) {
							HonorPushClient.getInstance().init(context.getApplicationContext(), true);
							HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
								@Override
								public void onSuccess(String token) {
									if (!StringUtil.isEmpty(token)) {
										SharedPreferences sp = WeaverApplication.application.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE);
										// The token is saved only when it is non-empty, but
										// PushManager receives it even when it is null or empty.
										sp.edit().putString("honor_push_token", token).commit();
									}
									PushManager.getInstance().honorToken = token;
								}

								@Override
								public void onFailure(int p0, String p1) {
									
								}
							});
						} else {
							if(isHuaWeiPhone()) {
								Intent bc = new Intent("HuaWeiPushInitBroadCastReceiver");
								bc.putExtra("shouldInit", true);
								bc.setPackage(context.getPackageName());
								// The explicit package and class name send this broadcast only to
								// that receiver inside this app.
								bc.setClassName(context.getPackageName(), "weaver.fw.com.view.HuaWeiPushInitBroadCastReceiver");
								context.sendBroadcast(bc);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					if (isHuaWeiPhone()) {
						if(isHuaWeiPushInited) {
							Intent bc = new Intent("HuaWeiPushInitBroadCastReceiver");
							bc.putExtra("shouldInit", true);
							bc.setPackage(context.getPackageName());
							bc.setClassName(context.getPackageName(), "weaver.fw.com.view.HuaWeiPushInitBroadCastReceiver");
							context.sendBroadcast(bc);
						}
					}
				}
				if (isXiaoMiPhone()) {
					if (shouldInit(context)) {
						if(isHuaWeiPushInited) {
							MiPushClient.registerPush(context, getXmpId(),
									getXmpK());
						}
					}
				}
			}
			if (isOppoPhone()) {
				HeytapPushManager.init(context, true);
				if (HeytapPushManager.isSupportPush()) {
					try {
						if ("weaver.fw.com".equals(context.getPackageName())){
							appID = getINOPPpK();
							appSeret = getINOPPpS();
						} else if ("com.zalmevel.emobile7".equals(context.getPackageName())) {
							appID = getOPPpK();
							appSeret = getOPPpS();
						} else if ("com.zalmevel.emb7".equals(context.getPackageName())) {
							appID = getOPPpK2();
							appSeret = getOPPpS2();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If the package is none of the three above, appID and appSeret keep their
					// initial values.
					HeytapPushManager.register(context, appID, appSeret, new ICallBackResultService() {
						@Override
						public void onRegister(int i, String s) {
							LogUtils.showErrorLog("pushTag","isOppoPhone的registerID:===" + s);
							if(!StringUtil.isEmpty(s)) {
								SharedPreferences sp = WeaverApplication.application.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE);
								sp.edit().putString("oppo_push_token",s).commit();
							}
							PushManager.getInstance().oppoToken = s;
							// Push type registration with XmppClient happens only after a token
							// arrives, and only when the caller asked for it.
							if (autoRegist)
								XmppClient.getInstance().registPushType(context, null);
							PushManager.getInstance().createOppoNotificationChannel(context);
						}

						@Override
						public void onUnRegister(int i) {

						}

						@Override
						public void onSetPushTime(int i, String s) {

						}

						@Override
						public void onGetPushStatus(int i, int i1) {

						}

						@Override
						public void onGetNotificationStatus(int i, int i1) {

						}
					});
					// This runs right after register returns, without waiting for onRegister.
					HeytapPushManager.requestNotificationPermission();
				}
			}
			if (isVivoPhone()) {
				try {
					PushClient.getInstance(context.getApplicationContext())
							.initialize();
					PushClient.getInstance(context.getApplicationContext())
							.turnOnPush(new IPushActionListener() {
								@Override
								public void onStateChanged(int state) {
									LogUtils.showErrorLog("pushTag"," state= " + state);
									// 状态为0时获取regId
									if (state == 0) {
										String regId = PushClient
												.getInstance(
														context.getApplicationContext())
												.getRegId();
                                        LogUtils.showErrorLog("pushTag"," regId= " + regId);
                                        if(!StringUtil.isEmpty(regId)) {
                                            SharedPreferences sp = WeaverApplication.application.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE);
                                            sp.edit().putString("vivo_push_token", regId).commit();
                                        }
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			try {
				if ("com.zalmevel.emobile7".equals(context.getPackageName())) {
					boolean isPushJ = PushRegisterIQ
							.getPushJ(context);
					if (isPushJ) {
						boolean isHuaWei = isHuaWeiPhone();
						boolean isMiuiPhone = isXiaoMiPhone();
						// JPush stays enabled only when no vendor channel is detected. For
						// example, getPushJ true on an Oppo phone gives isPushJ false, while
						// getPushJ true on a phone matching none of the checks keeps it true.
						boolean useMobPush = !(isOppoPhone() || isVivoPhone()
								|| isHuaWei || isMiuiPhone || isHonorPhone());
						if (useMobPush)
							isPushJ = useMobPush;
						else
							isPushJ = false;
					}
					if (WeaverApplication.application != null
							&& WeaverApplication.application.configInfo != null
							&& WeaverApplication.application.configInfo.enable_msg) {
						// isSxPhone 或无厂商推送通道时使用JPush
						if (isSxPhone() || isPushJ) {
							JCollectionAuth.setAuth(context, true);
							JPushInterface.setDebugMode(false);
							JPushInterface.init(context);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 返回当前进程名，找不到时返回null
	public static String getCurProcessName(Context context) {
		if (context == null) {
			return "";
		}
		int pid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	// 判断当前是否为主进程
	public static boolean shouldInit(Context context) {
		List<ActivityManager.RunningAppProcessInfo> processInfos = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		String mainProcessName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The cache maps each conversation target id to one message UUID, so a newer @ message
	 * replaces the older one for the same target.
	 */
	public static void initMessageAtCache(final Message message, final String realMessageUUID, final TextMessage txt) {
		com.talrilia.common.ObjectToFile.readObjectByThread("at_message_cache").subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object s) throws Exception {
				Map<String, String> atMessageMap = null;
				if (s != null) {
					// The unchecked cast assumes the file holds a Map<String, String>. Any other
					// content fails in put and falls to the error consumer.
					atMessageMap = (Map<String, String>) s;
				}

				if (atMessageMap != null) {
					atMessageMap.put(message.getTargetId(), realMessageUUID);
				} else {
					//说明从来没有读取过文件
					atMessageMap = new HashMap<>();
					atMessageMap.put(message.getTargetId(), realMessageUUID);
				}
				txt.setAtStyle(true);
				com.talrilia.common.ObjectToFile.writeObject(atMessageMap, "at_message_cache");
				// This is set after the write so that a view reading the flag finds the updated
				// file.
				RongContext.getInstance().shouldUpDataAtMessageCache = true;
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				// On a read error the file is rewritten with only this entry, so earlier entries
				// are dropped.
				Map<String, String> atMessageMap = new HashMap<>();
				atMessageMap.put(message.getTargetId(), realMessageUUID);
				txt.setAtStyle(true);
				com.talrilia.common.ObjectToFile.writeObject(atMessageMap, "at_message_cache");
				//标记视图需要从中读取数据
				RongContext.getInstance().shouldUpDataAtMessageCache = true;
			}
		});
	}

    /**
     * Registers the receive listener, then builds the extension providers. The given context is
     * used for the local broadcasts the listener sends.
     */
    public static void initDefaultListener(final Context context) {
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

            @Override
            public boolean onReceived(Message message, int i) {
                MessageContent content = message.getContent();
                String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                String targetId = message.getTargetId();
                MessageTag messageTag = content.getClass().getAnnotation(MessageTag.class);
                //发送出去的消息 记录已读数据
                if(message.getMessageDirection() == Message.MessageDirection.SEND && messageTag.flag()==3){
                    String extra = null;
                    try {
                        // Reflection is used because getExtra is looked up on the concrete content
                        // class. If a class has no public getExtra, or it returns something other
                        // than a String, the error is logged, extra stays null, and nothing is
                        // recorded.
                        Method getExtraMethod = content.getClass().getMethod("getExtra");
                        extra = (String) getExtraMethod.invoke(content);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    if(extra!=null) {
                        String msg_id = null;
                        String msg_reciver_ids = null;
                        try {
                            JSONObject jsonObject = new JSONObject(extra);
                            msg_id = ActivityUtil.getDataFromJson(jsonObject, "msg_id");
                            msg_reciver_ids = ActivityUtil.getDataFromJson(jsonObject, "receiverids");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (StringUtil.isNotEmpty(msg_id) && StringUtil.isNotEmpty(msg_reciver_ids)) {
                            Map<String, String> messageReadData = new HashMap<>();
                            messageReadData.put("conversation_id", targetId);
                            messageReadData.put("msg_only_uuid", msg_id);
                            messageReadData.put("msg_reciver_ids", msg_reciver_ids);
                            MessageUtils.setMessageReadData(msg_id,messageReadData);
                        }
                    }
                }
                if( content instanceof TextMessage &&Conversation.ConversationType.DISCUSSION == message.getConversationType()) {
                    TextMessage textMessage = (TextMessage) content;
                    String extra = textMessage.getExtra();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(extra);
                        String msg_at_userid = ActivityUtil.getDataFromJson(jsonObject, "msg_at_userid");
                        if(StringUtil.isNotEmpty(msg_at_userid)){
                            msg_at_userid = jsonObject.getString("msg_at_userid");
                            // getString throws if msg_id is absent, and the catch below then skips
                            // the @ cache for this message.
                            String msg_at_id = jsonObject.getString("msg_id");
                            String[] split_userids = msg_at_userid.split(",");
                            String current_msg_userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId","");
                            // A user matches if the id equals current_msg_userId, or if id|ryudid
                            // equals it, ignoring case. msg_at_all counts only for received
                            // messages, so sending an @all does not mark the sender. The loop
                            // stops at the first match, so the cache is filled at most once per
                            // message.
                            for (String userid : split_userids) {
                                if (userid.equalsIgnoreCase(current_msg_userId)) {
                                    WeaverUtil.initMessageAtCache(message,msg_at_id,textMessage);
                                    break;
                                } else if ((userid + "|" + ryudid).equalsIgnoreCase(current_msg_userId)) {
                                    WeaverUtil.initMessageAtCache(message,msg_at_id,textMessage);
                                    break;
                                } else if ("msg_at_all".equals(userid)) {
                                    if(message.getMessageDirection() == Message.MessageDirection.RECEIVE){
                                        WeaverUtil.initMessageAtCache(message,msg_at_id,textMessage);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A discussion text message returns here, so it never reaches the ding, status
                    // or vote branches. The result is true only when i is positive.
                    return i>0 ? true : false;
                }

                //弊答确认消息
                if (content instanceof BiDaNotificationMessage) {
                    // Sender ids take the form userid|ryudid; removing the suffix leaves the plain
                    // id. For example, with ryudid "abc", the sender "1234|abc" becomes "1234".
                    String sentUserId = message.getSenderUserId().replace("|" + ryudid, "");
                    BiDaNotificationMessage notificationMessage = (BiDaNotificationMessage) content;
                    try {
                        JSONObject jsonObject = new JSONObject(notificationMessage.getExtra());
                        String ding_id = MessageUtils.getDataFromJson(jsonObject, "ding_id");
                        String ding_title = MessageUtils.getDataFromJson(jsonObject, "ding_title");
                        String msgId = MessageUtils.getDataFromJson(jsonObject, "messageid");
                        //插入数据库 及关联更新
                        Map<String, String> dings = new HashMap<>();
                        dings.put("conversationid", message.getTargetId());
                        dings.put("messageId", msgId);
                        dings.put("service_ding_msgId", ding_id);
                        dings.put("ding_sendId", WeaverApplication.config.contacts.userId);
                        dings.put("ding_confirm", "true");
                        dings.put("ding_content", ding_title);
                        dings.put("ding_time", message.getSentTime() + "");
                        dings.put("ding_reciver", sentUserId);
                        EM_DBHelper.getEMDBHelper().insert("DingWork", dings);
                        MessageDatabaseManager.getInstance().updateDingDataBySure(sentUserId, msgId);
                        Intent it = new Intent("Ding_Updata_tag");
                        it.putExtra("targetid", message.getTargetId());
                        it.putExtra("MSG",message);
                        it.putExtra("msg_id",msgId);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if(content instanceof CommonNotifyMsg) {
                    CommonNotifyMsg commonNotifyMsg = (CommonNotifyMsg)content;
                    String extra = commonNotifyMsg.getContent();
                    try {
                        JSONObject json_extra = new JSONObject(extra);
                        JSONObject para = json_extra.getJSONObject("para");
                        JSONObject dings = ActivityUtil.getJSONFromJson(para,"ding");

                        String ding_msg_id = ActivityUtil.getDataFromJson(dings,"id");
                        String ding_content = ActivityUtil.getDataFromJson(dings,"content");
                        String ding_time = ActivityUtil.getDataFromJson(dings,"operateDate");
                        String conversationId = ActivityUtil.getDataFromJson(dings,"scopeid");
                        String msg_id = ActivityUtil.getDataFromJson(dings,"messageid");
                        String sendId = ActivityUtil.getDataFromJson(dings,"sendid");
                        JSONArray ding_reciver = ActivityUtil.getArrDataFromJson(dings, "dingRecivers");
                        JSONArray dingReplys = ActivityUtil.getArrDataFromJson(dings, "dingReplys");
                        String replyUpdate = ActivityUtil.getDataFromJson(dings,"replyUpdate");//是否回复更新了
                        //单引号转义 避免拼接到条件语句中出错
                        String escapedDingMsgId = String.valueOf(ding_msg_id).replace("'", "''");
                        //插入弊答 先删除再插入 防止重复
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
                        try {
                            EM_DBHelper.getEMDBHelper().delete("DingWork","service_ding_msgId = '"+escapedDingMsgId+"'");
                            EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
                        } finally {
                            EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();
                        }
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
                        try {
                            EM_DBHelper.getEMDBHelper().delete("DingReply","servicer_dingId = '"+escapedDingMsgId+"'");
                            EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
                        } finally {
                            EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();
                        }
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
                        try {
                        boolean has_delete_message_data = false;
                        for(int j=0;j<ding_reciver.length();j++){
                            JSONObject jsonObject = ding_reciver.getJSONObject(j);
                            String confirm = ActivityUtil.getDataFromJson(jsonObject, "confirm");
                            String userid = ActivityUtil.getDataFromJson(jsonObject, "userid");
                            //每个接收人单条插入到数据库
                            Map<String, String> dings_temp = new HashMap<>();
                            dings_temp.put("conversationid", conversationId);
                            dings_temp.put("messageId", msg_id);
                            dings_temp.put("service_ding_msgId", ding_msg_id);
                            dings_temp.put("ding_sendId",sendId);
                            dings_temp.put("ding_confirm", confirm);
                            dings_temp.put("ding_content", ding_content);
                            dings_temp.put("ding_time", ding_time);
                            dings_temp.put("ding_reciver", userid);
                            EM_DBHelper.getEMDBHelper().insert("DingWork", dings_temp);
                            // The message data is updated at most once per notification, on the
                            // first receiver whose confirm is "true". The whole receiver array is
                            // passed in, not that one user id.
                            if("true".equals(confirm) && !has_delete_message_data) {
                                MessageDatabaseManager.getInstance().updateDingDataBySure(ding_reciver,msg_id);
                                has_delete_message_data = true;
                            }
                        }
                        for(int k=0;k<dingReplys.length();k++){
                            JSONObject jsonObject = dingReplys.getJSONObject(k);
                            String ding_confirm = ActivityUtil.getDataFromJson(jsonObject, "content");
                            String reply_date = ActivityUtil.getDataFromJson(jsonObject, "operate_date");
                            String reply_user_id = ActivityUtil.getDataFromJson(jsonObject, "userid");
                            String dingid = ActivityUtil.getDataFromJson(jsonObject, "dingid");
                            Map<String, String> dings_temp = new HashMap<>();
                            dings_temp.put("reply_content",ding_confirm);
                            dings_temp.put("reply_date",reply_date);
                            dings_temp.put("reply_user_id",reply_user_id);
                            dings_temp.put("servicer_dingId",dingid);
                            EM_DBHelper.getEMDBHelper().insert("DingReply",dings_temp);

                        }
                        // Commits all receiver and reply inserts together. The message row is
                        // updated only after this commit.
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
                        } finally {
                            EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();
                        }
                        MessageDatabaseManager.getInstance().updateBingMessageData(msg_id,commonNotifyMsg);
                        Intent it = new Intent("Ding_Updata_tag");
                        it.putExtra("targetid", message.getTargetId());
                        it.putExtra("MSG",message);
                        it.putExtra("msg_id",msg_id);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
                        //如果有回复更新 通知弊答中心的回复界面
                        if("true".equals(replyUpdate)) {
                            Intent it3 = new Intent("Ding_Reply_Update_Tag");
                            it3.putExtra("service_ding_id", ding_msg_id);//更新回复的 弊答id
                            context.sendBroadcast(it3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(content instanceof MsgStatusTagMessage){
                    MsgStatusTagMessage statusMessage = (MsgStatusTagMessage)content;
                    // The content "ding" marks a ding confirmation. Any other content is a
                    // comma-separated list of message ids that the sender has read.
                    if(statusMessage.getContent().equals("ding")){
                        //ding status
                        String extra = statusMessage.getExtra();
                        String sentUserId = message.getSenderUserId().replace("|" + ryudid, "");

                        try {
                            JSONObject jsonObject = new JSONObject(extra);
                            String ding_id = MessageUtils.getDataFromJson(jsonObject, "ding_id");
                            String msgId = MessageUtils.getDataFromJson(jsonObject, "messageid");
                            //插入数据库 及关联更新
                            Map<String, String> dings = new HashMap<>();
                            dings.put("conversationid", message.getTargetId());
                            dings.put("messageId", msgId);
                            dings.put("service_ding_msgId", ding_id);
                            // The status message carries no title, so the ding content is stored
                            // empty.
                            dings.put("ding_sendId", WeaverApplication.config.contacts.userId);
                            dings.put("ding_confirm", "true");
                            dings.put("ding_content", "");
                            dings.put("ding_time", message.getSentTime() + "");
                            dings.put("ding_reciver", sentUserId);
                            EM_DBHelper.getEMDBHelper().insert("DingWork", dings);
                            MessageDatabaseManager.getInstance().updateDingDataBySure(sentUserId, msgId);
                            Intent it = new Intent("Ding_Updata_tag");
                            it.putExtra("targetid", message.getTargetId());
                            it.putExtra("MSG",message);
                            it.putExtra("msg_id",msgId);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(it);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        //status read count update
                        String msgRecordFrom = message.getSenderUserId();
                        try {
                            // Read receipts from the current user's own ids, such as "1234|abc"
                            // when userId is "1234", are ignored and return false. If reading the
                            // config throws, the error is logged and processing continues.
                            if(StringUtil.isNotEmpty(msgRecordFrom) && msgRecordFrom.startsWith(WeaverApplication.config.contacts.userId+"|")){
                                return false;
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        String todoAllId = statusMessage.getContent();
                        String[] split = todoAllId.split(",");
                        List<String> msgTodoIds = new ArrayList<>();
                        for (String msgTodoId : split) {
                            // Ids that already have local read data are updated in place. The rest
                            // are collected and fetched in one batch after the loop.
                            Map<String, String> messageReadData = MessageUtils.getMessageReadData(msgTodoId);
                            if(messageReadData!=null && messageReadData.size()>0){
                                String sentUserId = message.getSenderUserId().replace("|" + ryudid, "");
                                String has_read_user_ids = messageReadData.get("has_read_user_ids");
                                List<String> hasReadUserIdsList = null;
                                // A stored value of the literal text "null" counts as having no
                                // readers yet.
                                if(StringUtil.isNotEmpty(has_read_user_ids) && !"null".equals(has_read_user_ids)) {
                                    hasReadUserIdsList = new ArrayList<String>(Arrays.asList(has_read_user_ids.split(",")));
                                }
                                String has_read_user_ids_update_param = null;
                                if(hasReadUserIdsList!=null){
                                    // A reader already in the list produces no update and no
                                    // broadcast. For example, "u1,u2" plus u3 becomes "u1,u2,u3",
                                    // but u2 again leaves it unchanged.
                                    if(!hasReadUserIdsList.contains(sentUserId)){
                                        hasReadUserIdsList.add(sentUserId);
                                        has_read_user_ids_update_param = StringUtils.join(hasReadUserIdsList, ",");
                                    }
                                }else {
                                    List<String> tempList = new ArrayList<>();
                                    tempList.add(sentUserId);
                                    has_read_user_ids_update_param = StringUtils.join(tempList, ",");
                                }
                                if(!StringUtil.isEmpty(has_read_user_ids_update_param)){
                                    Map<String, String> messageStatusRead = new HashMap<>();
                                    messageStatusRead.put("has_read_user_ids", has_read_user_ids_update_param);
                                    MessageUtils.updateMessageReadData(msgTodoId,messageStatusRead);
                                    //刷新message
                                    Intent it = new Intent("Msg_Read_Status_Change");
                                    it.putExtra("status_msgid",msgTodoId);//广播回去 消息ID
                                    LocalBroadcastManager.getInstance(WeaverApplication.application).sendBroadcast(it);
                                    //主聊天页面刷新未读数
                                    if(targetId.contains("|") && !(targetId.startsWith("s_") || targetId.startsWith("a_"))){
                                        MessageUtils.setMMKV_data(msgTodoId,"1");
                                        RongContext.getInstance().getEventBus().post(new Event.refreshConversationUnreadEvent(targetId, Conversation.ConversationType.PRIVATE));
                                    }
                                }
                            } else {
                                msgTodoIds.add(msgTodoId);
                            }
                        }
                        if(msgTodoIds.size()>0) {
                            MessageUtils.getAndInsertMessageReadCountData(targetId,msgTodoIds);
                        }
                    }
                } else if(content instanceof QuiteDiscussionMsg) {
                    QuiteDiscussionMsg quiteDiscussionMsg = (QuiteDiscussionMsg)content;
                    String msgContent = quiteDiscussionMsg.getContent();
                    // The message content is the id of the discussion to remove.
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.DISCUSSION,msgContent);
                } else if(content instanceof ShakeMessage) {
                    ShakeMessage shakeMessage = (ShakeMessage)content;
                    String extra = shakeMessage.getExtra();
                    if(StringUtil.isNotEmpty(extra)) {
                        try {
                            JSONObject jsonObject = new JSONObject(extra);
                            String pushType = ActivityUtil.getDataFromJson(jsonObject,"pushType");
                            if(StringUtil.isNotEmpty(pushType) && pushType.equals("weaver_shakeMsg")) {
                                ShakeMessage msg = (ShakeMessage)content;
                                //发送抖一抖广播
                                Intent it = new Intent("shake_message_brocast");
                                it.putExtra("shake_targetId",message.getTargetId());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(it);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Shake messages return the same way as discussion text, whether or not the
                    // broadcast was sent. Only a pushType of weaver_shakeMsg triggers the
                    // broadcast.
                    return i>0?true:false;
                } else if(content instanceof VoteInfomationNotifyMessage) {
                    VoteInfomationNotifyMessage voteMsg = (VoteInfomationNotifyMessage)content;
                    String extra = voteMsg.getExtra();
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        String notiType = ActivityUtil.getDataFromJson(jsonObject, "notiType");
                        String senderId = ActivityUtil.getDataFromJson(jsonObject, "senderid");
                        String sharer = ActivityUtil.getDataFromJson(jsonObject, "sharer");//这个身份 也不接收通知
                        // A vote notice returns true unless the current user is its sender or
                        // sharer. Deadline notices and unknown types return false.
                        if("noti_vote".equals(notiType)) {
                            if(!(Constants.config.contacts.userId.equals(senderId) || Constants.config.contacts.userId.equals(sharer))) {
                                return true;
                            } else {
                                return false;
                            }
                        } else if("noti_voteDeadline".equals(notiType)) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every branch that does not return earlier ends up returning false.
                return false;
            }
        });

        // Each provider is created once, and the same instance is placed in both lists where both
        // chat types offer it.
        SwVoiceInputProvider swVoiceInputProvider = new SwVoiceInputProvider(RongContext.getInstance());
        SwVoiceMeetingInputProvider swVoiceMeetingInputProvider = new SwVoiceMeetingInputProvider(RongContext.getInstance());//语音会议
        LocationInputProvider locationInputProvider = new LocationInputProvider(RongContext.getInstance());//地理位置
        FileInputProvider fileInputProvider = new FileInputProvider(RongContext.getInstance());//文件
        EncrptyFileInputProvider encrptyFileInputProvider = new EncrptyFileInputProvider(RongContext.getInstance());//机密文件
        MiConversationInputProvider miConversationInputProvider = new MiConversationInputProvider(RongContext.getInstance());//密聊
        UserCardInputProvider cardInputProvider = new UserCardInputProvider(RongContext.getInstance());//个人名片
        MessageCollectInputProvider messageCollectInputprovider = new MessageCollectInputProvider(RongContext.getInstance());//消息收藏
        QuickCreateDingInputProvider quickCreateDingInputProvider = new QuickCreateDingInputProvider(RongContext.getInstance());//快速创建弊答
        RedPacketMsgInputProvider redPacketMsgInputProvider = new RedPacketMsgInputProvider(RongContext.getInstance());//红包
        ShakeExtendProvider shakeExtendProvider = new ShakeExtendProvider(RongContext.getInstance());//抖一抖
        NoticeInputProvider noticeInputProvider = new NoticeInputProvider(RongContext.getInstance());//通知
        VoiceInputExtendProvider voiceInputExtendProvider = new VoiceInputExtendProvider(RongContext.getInstance());//语音输入
        PenPaintInputProvider penPaintInputProvider = new PenPaintInputProvider(RongContext.getInstance());//手写板


        //群聊功能
        List<InputProvider.ExtendProvider> list1 = new ArrayList<>();
        List<InputProvider.ExtendProvider> list2 = new ArrayList<>();//私聊功能
        list1.add(locationInputProvider);
        list2.add(locationInputProvider);
        list1.add(fileInputProvider);
        list2.add(fileInputProvider);
        list2.add(encrptyFileInputProvider);
        list1.add(encrptyFileInputProvider);
        list2.add(cardInputProvider);//名片
        list1.add(cardInputProvider);//名片
        list2.add(messageCollectInputprovider);
        list1.add(messageCollectInputprovider);
        list2.add(quickCreateDingInputProvider);
        list1.add(quickCreateDingInputProvider);
        list1.add(redPacketMsgInputProvider);
        list2.add(redPacketMsgInputProvider);
        list2.add(shakeExtendProvider);//私聊的抖一抖
        list2.add(swVoiceInputProvider);
        list1.add(swVoiceMeetingInputProvider);//会议
        list2.add(voiceInputExtendProvider);//私聊的语音输入
        list1.add(voiceInputExtendProvider);
        list2.add(miConversationInputProvider);
        list1.add(noticeInputProvider);
        list2.add(penPaintInputProvider);
        list1.add(penPaintInputProvider);


        // The lists are copied into arrays because resetInputExtensionProvider takes arrays, one
        // per conversation type.
        InputProvider.ExtendProvider[] inputProviders1 = new InputProvider.ExtendProvider[list1.size()];
        InputProvider.ExtendProvider[] inputProviders2 = new InputProvider.ExtendProvider[list2.size()];
        for(int i=0;i<list1.size();i++){
            inputProviders1[i] = list1.get(i);
        }
        for(int i=0;i<list2.size();i++){
            inputProviders2[i] = list2.get(i);
        }
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, inputProviders1);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, inputProviders2);
    }
    //上面是注册RongIM
    public static void initRongIMTemplate(Context applicationContext) {
        try {
            initDefaultListener(applicationContext);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reports whether a GPS provider exists at all, not whether it is enabled. Returns false when
     * the manager or its provider list is null, or when the lookup throws.
     */
    public static boolean hasGPSDevice(Context context) {
        try{
            final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (mgr == null)
                return false;
            final List<String> providers = mgr.getAllProviders();
            if (providers == null)
                return false;
            return providers.contains(LocationManager.GPS_PROVIDER);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;

    }

	public static void showDialog(Context context, String theLanguage, String finalMessage) {
	}

	public static void asyCookies() {
	}

	public static String getUserName(){
		return null;
	}
	/**
	 * Opens the new group screen (rong://<package>/creatediscussion) with no one chosen yet.
	 */
	public static void createGroup(Activity context) {
		HrmManager.getManager().getData().clear();
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("creatediscussion")
				.appendQueryParameter("server", RongContext.getInstance().getCurrentServiceUrl()).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static boolean isInnerOrFormalApp(Context context) {
		return true;
	}

	/**
	 * Returns false only for the two standard package names, or when reading the package name
	 * fails. Any other package counts as custom.
	 */
	public static boolean isCustom(Context context){
		try {
			String packageName;
			if (context!=null) {
				packageName = context.getPackageName();
			} else {
				// With no context, the application's package name is used instead.
				packageName = WeaverApplication.application.getPackageName();
			}
			if ("com.zalmevel.emobile7".equals(packageName) || "com.zalmevel.emb7".equals(packageName)) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean isServierVersionLagerThanFour(String weaverCF) {
		return true;
	}

	public static boolean isExsitsSchedule() {
		return false;
	}

	public static void openAnSchudual(Context context, String ob,Intent intent) {

	}


    public static boolean sendImageMessage(String userName, Conversation.ConversationType type, String path, Context context, WeaverUtil.sendImageCallback callback, boolean iswss_ssl){
        return true;
    }
    public static boolean sendImageMessage(String targetId, Conversation.ConversationType type, String asset, Context context, boolean iswss_ssl) {
	    return true;
    }
    public static void Login(Context context, Callback<Boolean> callback, Callback<Exception> exron) {

	    
	}
	public static boolean loginToServer(Context  context) {
  		return true;
  	}
    public static boolean isEC8(String wvs, Activity activity) {
        return false;
    }
	public static boolean isAndroidSeven(){
    	return false;
    }

	public static boolean kjign() {
		return true;
	}

	public static String getwefdwf() {
    	return "20";
	}
	public static String getxceq() {
    	return"18";
	}
	public static String getjyd() {
    	return "sw";
	}
	public static String getsxxac() {
		return "obi";
	}

	public static String getsdac() {
		return "em";
	}
	public static String getadcc() {
		return "le";
	}
	public static String getgajogj(){
    	return "HASH_KEY_PLACEHOLDER";
	}
	public static String getINOPssPpK(){
    	return "INOP_KEY_PART_2_PLACEHOLDER";
	}
	public static String getOPPpssK(){
		return "OPP_KEY_PART_1_PLACEHOLDER";
	}
	public static String getXmssspId() {
		return "XMP_ID_PART_1_PLACEHOLDER";
	}
	public static String getINOPssPpS() {
		return "INOP_SECRET_PART_2_PLACEHOLDER";
	}
	
	private static String getOPPsspK() {
		return "OPP_KEY_PART_2_PLACEHOLDER";
	}
	public static String getINOPPpS() {
		return getINOPsddPpS() + getINOPssPpS();
	}
	public static String getOPPpK() {
		return getOPPpssK() + getOPPsspK();
	}

	public static String getINOPPpK() {
		return getINOPsssPpK() + getINOPssPpK();
	}
	public static String getINOPsddPpS() {
		return "INOP_SECRET_PART_1_PLACEHOLDER";
	}
	public static String getINOPsssPpK() {
		return "INOP_KEY_PART_1_PLACEHOLDER";
	}
	public static String getXmpK() {
		return "XMP_KEY_PLACEHOLDER";
	}
	public static String getXmpIdss() {
		return "XMP_ID_PART_2_PLACEHOLDER";
	}
	public static String getXmpId() {
		return  getXmssspId() + getXmpIdss();
	}
	public static String getOPPpS() {
		return getOPPssspS() + getOPPpsdaaS();
	}
	public static String getOPPpS2() {
		return "OPP_SECRET_2_PLACEHOLDER";
	}
	private static String getOPPpsdaaS() {
		return "OPP_SECRET_PART_2_PLACEHOLDER";
	}
	public static String getOPPssspS() {
		return "OPP_SECRET_PART_1_PLACEHOLDER";
	}

	public static String getOPPpK2() {
		return "OPP_KEY_2_PLACEHOLDER";
	}
	public static String getBlogScpoeid(){
		return "";
	}
	public static String getGoogleMssK() {
		return "GOOGLE_MAPS_KEY_PART_1_PLACEHOLDER";
	}
	private static String getGooglssesdsMK() {
		return "GOOGLE_MAPS_KEY_PART_3_PLACEHOLDER";
	}
	private static String getGoogleskenMK() {
		return "GOOGLE_MAPS_KEY_PART_2_PLACEHOLDER";
	}
	public static String getGoogleMK() {
		
		// isNewPackage only returns true when the dynamic key is empty, so this branch yields ""
		// in practice. Both branches otherwise return the dynamic key or "". Requires
		// WeaverApplication.config to be set.
		if(WeaverUtil.isNewPackage()){
			if(StringUtil.isEmpty(WeaverApplication.config.google_key_dynamic)){
				return "";
			}
			return WeaverApplication.config.google_key_dynamic;
		}else {
			if(!TextUtils.isEmpty(WeaverApplication.config.google_key_dynamic)){
				return WeaverApplication.config.google_key_dynamic;
			}
			
		}
		return "";
	}
	// Throws any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        //noinspection unchecked
        throw (T) t;
    }
   /**
     * 
     * @return true 晚于 7.0.19 的新打包内容（且未配置动态 google key），否则 false
     */
    public static boolean isNewPackage() {
		try {
			if (WeaverApplication.config != null) {
				// A configured dynamic key always makes this false, whatever the version.
				if (StringUtil.isNotEmpty(WeaverApplication.config.google_key_dynamic)) {
					return false;
				}

				if (WeaverApplication.config != null
						&& StringUtil.isNotEmpty(WeaverApplication.config.package_version)) {
					String cf_p_v []= WeaverApplication.config.package_version.split("\\.");
					String true_p_s  [] ="7.0.19".split("\\.");

					for(int i = 0 ; i < cf_p_v.length ; i++ ){
						// A non-numeric segment throws here and ends up as false through the catch
						// below.
						int cf_s = Integer.valueOf(cf_p_v[i]);
						int true_s = 0 ;
						if(i < true_p_s.length ) {
							true_s = Integer.valueOf(true_p_s[i]);
						}
						if(cf_s > true_s) {
							return true ;
						}else if(true_s > cf_s)
							return false;
					}
				}
			}

		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
}
