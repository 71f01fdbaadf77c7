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

/**
 * Static helpers for login checks, developer-option prompts and server-type probing; every field
 * here is static and shared across the whole process.
 */
public class WeaverUtil {
    public static final String gd_map = "gd";
    public static final String tx_map = "tx";
    public static boolean isCanUseWeaverMap = true;
    public static String fwMaperrorMsg = "";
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
        // Returns true whenever the EM10 request does not throw, including a null result or a
        // non-200 code; in that last case the fallback chain runs but its result is ignored. Only
        // an exception makes the chain's result the return value.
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

                }else{
                    isEM6(serverurl,activity);
                }
            }
            return true;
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

    private static String sBrand = "";

    private static final String BRAND_IQOO = "iqoo";

    private static final String BRAND_REALME = "realme";
    private static final String BRAND_OPPO = "oppo";

    private static final String BRAND_ONEPLUS = "oneplus";

    private static final String BRAND_VIVO = "vivo";

    private static final String BRAND_HONOR = "honor";
    private static final String BRAND_SAMSUNG = "samsung";

}
