package weaver.fw.com;

import static com.zalmevel.platform.util.ActivityUtil.getDataFromJson;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.google.gson.Gson;
import com.garsadex.sdk.SFUemSDK;
import com.garsadex.sdk.base.SFAuthStatus;
import com.tencent.smtt.sdk.QbSdk;
import com.topsec.sslvpn.IVPNHelper;
import com.topsec.sslvpn.OnAcceptResultListener;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EmobileSK;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.Root;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.push.PushAction;
import com.talrilia.push.PushActionManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.ReplaySubject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.Principal;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.EncryptData;
import weaver.fw.com.bean.PrivacyInfo;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.bean.WelcomeInfo;
import weaver.fw.com.helper.GarsadexHelper;
import weaver.fw.com.listener.VPNLoginResult;
import weaver.fw.com.request.gsontypeadapter.GsonUtil;
import weaver.fw.com.util.CacheAPI;
import weaver.fw.com.util.CacheRespCallback;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.MD5;
import weaver.fw.com.util.NetVertifyUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.util.SettingInfoUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.TopVPNHelper;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

public class WelcomeActivity extends com.zalmevel.platform.BaseActivity implements OnAcceptResultListener {

    /**
     * Public static flag set to true once onCreate passes all its startup checks, and set again
     * after the storage and phone permission result when a saved login exists.
     */
    public static boolean isOnCreate;
    /**
     * VPN service from TopVPNHelper.getInstance; initTopVPN registers this activity as its
     * accept-result listener, so its events reach onAcceptExecResultListener.
     */
    private IVPNHelper topVPNService;
    private Context mContext;
    /**
     * Filled by hasLogined's callback. openOperation uses it to choose between the main screen or
     * face check and the login flow, and the splash animation uses it to gate the local message
     * cleanup.
     */
    private boolean isLogined = false;//默认没有登录过
    /**
     * Set by initServer from whether the settings response has a non-empty "langlist", then passed
     * to LoginActivity.
     */
    private boolean isOpenMultiLanguage = false;//默认多语言登陆页面关闭
    /**
     * When false, a denied storage or phone permission shows a blocking dialog that exits the
     * process. It starts as true, which gives only a toast.
     */
    private boolean controlEnterApp = true;
    private WebView wv_webview;
    private Dialog dialog;
    private ImageView welcome_bg_img;
    private TextView tev_welcome_title;
    private PrivacyInfo privacyInfo;

    /**
     * Runs the delayed finish when storage is missing; onDestroy removes its pending callbacks so
     * that finish is not posted after destruction.
     */
    private Handler handler = new Handler();
    /**
     * Launch intent cached in onCreate; initServer reads the E6TOE7SERVER extra from it.
     */
    private Intent intent;
    /**
     * Extra name for a serialized push message, which onCreate parses first.
     */
    private String mMessageKey = "key_message";
    public String TAG = "VPNTAG";
    /**
     * Extra key. When the launch intent carries a value under it, initServer skips the settings
     * request and forwards the value to ServerActivity.
     */
    public static final String E6TOE7SERVER = "e6toe7ServerAdd";
    // 口袋名片登录相关参数
    private String loginTokenFromThird;
    private String timestamp;
    private boolean isDanDianLogin;
    /**
     * Target page taken from linkMsg JSON or from the emobile7 URI. It is opened in a WebView when
     * an existing session for the same user is found, or passed on to the SSO login.
     */
    private String linkurl;
    private String loginid;
    /**
     * Text after "=" in the launchParam extra. When present, a logged-in user goes through
     * initServer, and the SSO call then uses aCode + "jingwutong" as its key.
     */
    private String aCode;
    private String linkMsg;
    /**
     * Shared-content bundle and its presence flag. The bundle is forwarded under the same
     * "share_form_brower" key to whichever activity comes next.
     */
    private Bundle formBrowerBundle;
    private boolean isformbrower;

    /**
     * Read from the "isusevpn" preference in afterPermissonWork. While true, initServer fetches
     * settings only if the "vpnstatus" preference is true.
     */
    private boolean isSxfVpn;
    /**
     * VPN address and credentials filled in operateVPN. The TOP VPN config-success callback reads
     * vpnusername and vpnpassword, so they must be set before doConfigurationVPN reports back.
     */
    public String vpnIP;
    public String vpnusername;
    public String vpnpassword;
    /**
     * TOP VPN服务的相关
     */
    private TopVPNHelper helper;
    /**
     * Read from the IS_TOP_VPN preference in afterPermissonWork. Together with isSxfVpn it decides
     * whether startup goes through operateVPN.
     */
    private boolean isTopVPN;

    @Override
    public boolean canUseStatueBar() {
        return false;
    }

    /**
     * Built lazily by alertRemindAndroidApiDialog and reused on later calls.
     */
    AlertDialog remindDialog;
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, one day. isNeedRemind waits this long after the last
     * permission prompt before prompting again.
     */
    private static final int mRemindTime = 1000 * 60 * 60 * 24;

    /**
     * Startup checks run in a fixed order, and each failing check shows a dialog and returns
     * before setContentView. After they pass, the layout is set and hasLogined starts the
     * asynchronous chain that drives the rest of the launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A push message passed as a serializable extra is turned into JSON through GsonUtil. Its
        // "extra" object gives targetId, targetType and an optional push_link, which are stored in
        // PushActionManager so that later screens can act on the push. Any parse error is
        // swallowed, so startup continues without a push action.
        try {
            if (getIntent() != null && getIntent().getSerializableExtra(mMessageKey) != null) {
                String miPushMessage = GsonUtil.bean2String(getIntent().getSerializableExtra(mMessageKey));
                LogUtils.showErrorLog("ryt", "miPushMessage" + miPushMessage);
                JSONObject jsonObject = new JSONObject(miPushMessage);
                if (jsonObject.has("extra")) {
                    JSONObject extra = jsonObject.optJSONObject("extra");
                    if (extra != null) {
                        LogUtils.showErrorLog("ryt", "miPushMessage" + extra.toString());
                        String targetId = extra.optString("targetId");
                        String targetType = extra.optString("targetType");
                        String push_link = extra.optString("push_link");
                        PushAction pushAction = new PushAction();
                        pushAction.setTargetId(targetId);
                        pushAction.setTargetType(targetType);
                        // push_link is parsed into a PushLink only when it is non-empty; otherwise
                        // the action has no link.
                        if (!TextUtils.isEmpty(push_link)) {
                            Gson gson = new Gson();
                            PushAction.PushLink pushLink = gson.fromJson(push_link, PushAction.PushLink.class);
                            pushAction.setPush_link(pushLink);
                        }
                        PushActionManager.getInstance().init(pushAction);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null external cache directory means external storage can't be used. The non-cancelable
        // dialog finishes on tap, the handler also finishes after 2000 ms, and the return skips
        // all later setup.
        if (getExternalCacheDir() == null) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setCancelable(false);
            builder.setMessage(LanguageUtil.getText(this, "storage_warning"));
            builder.setPositiveButton(LanguageUtil.getText(this, "sure"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });
            builder.show();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);

            return;
        }

        intent = getIntent();
        // aCode is the second piece of launchParam split on "=". For example "code=ab12" gives
        // "ab12", and "a=b=c" gives "b". A value without "=" is skipped by the contains check.
        String launchParam = intent.getStringExtra("launchParam");
        if (StringUtil.isNotEmpty(launchParam) && launchParam.contains("=")) {
            // launchParam&code=
            try {
                aCode = launchParam.split("=")[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 处理 emobile7:// scheme 跳转（identity=ssologin&url=&ssokey=）
        String scheme = intent.getScheme();
        String dataUri = intent.getDataString();

        // Runs before the URI parsing below, which may overwrite the linkurl this call sets.
        getDandianTokenFromThird();

        //直接访问e7scheme
        Uri uri = intent.getData();
        // Handles emobile7 deep links. identity, ssokey and linkurl are stored in fields because
        // initServer's success callback reads them later to choose an SSO or custom login route.
        if (uri != null) {
            String representation = uri.toString();
            String scheme1 = uri.getScheme();
            if (!TextUtils.isEmpty(scheme1) && scheme1.startsWith("emobile7")) {
                String host = uri.getHost();
                int port = uri.getPort();
                String path = uri.getPath();
                String encodedPath = uri.getEncodedPath();
                String query = uri.getQuery();

                String encodeUrl = uri.getQueryParameter("url");
                identity = uri.getQueryParameter("identity");
                ssokey = uri.getQueryParameter("ssokey");
                linkurl = uri.getQueryParameter("linkurl");
                String param = uri.getQueryParameter("param");
                String baseUrl = uri.getQueryParameter("baseUrl");
                if (StringUtil.isNotEmpty(identity)) {
                    try {
                        // An "link" identity with an http or https url asks for confirmation.
                        // Confirm opens the url in WebViewActivity against the current server and
                        // finishes; cancel only finishes. The return stops onCreate, so no login
                        // flow runs. Any other url falls through to normal startup.
                        if (identity.equals("link") && StringUtil.isNotEmpty(encodeUrl)) {
                            String url = encodeUrl;
                            if (url.startsWith("http://") || url.startsWith("https://")) {
                                AlertDialog dialog = new AlertDialog(WelcomeActivity.this).builder();
                                dialog.setTitle(LanguageUtil.getText(WelcomeActivity.this, "tip"));
                                dialog.setMsg(LanguageUtil.getText(WelcomeActivity.this, "open_out_web_tip"));
                                dialog.setPositiveButton(LanguageUtil.getText(WelcomeActivity.this, "Confirm"), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        WebViewActivity.startActivity(WelcomeActivity.this, WeaverApplication.application.getServerAddress(), url, "");
                                        finish();
                                    }
                                });
                                dialog.setNegativeButton(LanguageUtil.getText(WelcomeActivity.this, "cancel"), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.show();
                                return;
                            }
                        } else if (identity.equals("ssologin")) {
                            initServer(baseUrl + "/emp", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Unless the launch came from inside the app (isFromApp extra true), AppClose's activity
        // list is searched for a MainActivity that is not destroyed and whose isOncreate is true.
        try {
            if (intent == null || !intent.getBooleanExtra("isFromApp", false)) {
                LinkedList<Activity> activitys = AppClose.getInstance().getActivitys();
                if (activitys != null) {
                    boolean f = false;
                    for (Activity a : activitys) {
                        if (a instanceof MainActivity) {
                            if (ActivityUtil.isActivityDestory(a)) {

                            } else {
                                if (((MainActivity) a).isOncreate) {
                                    f = true;
                                    break;
                                }
                            }
                        }
                    }
                    // If such a MainActivity exists and the launch loginid matches the stored
                    // contact's loginId, linkurl (if any) opens in a new-task WebViewActivity and
                    // this activity finishes without a splash. Exceptions anywhere in this block
                    // are caught and startup continues.
                    if (f) {
                        if (loginid.equals(WeaverApplication.config.contacts.loginId)) {
                            if (StringUtil.isNotEmpty(linkurl)) {
                                Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
                                intent.putExtra("url", linkurl);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            finish();
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intent != null) {
            // Remembers content shared from a browser so it can be forwarded after login routing.
            isformbrower = intent.hasExtra("share_form_brower");
            if (isformbrower) {
                formBrowerBundle = intent.getBundleExtra("share_form_brower");
                LogUtils.showErrorLog("Uri123", "WelcomeActivity" + formBrowerBundle.toString());
            }
        }
        // requestWindowFeature must run before setContentView, which happens at the end of
        // onCreate, or Android throws. Full screen is skipped when WeaverUtil.isXiaoMiPhone() is
        // true, and errors are swallowed.
        try {
            if (!WeaverUtil.isXiaoMiPhone()) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed signature check shows a non-cancelable dialog whose button finishes; returning
        // here keeps the layout and login flow from starting.
        if (isTwickPack()) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setCancelable(false);
            builder.setMessage(LanguageUtil.getText(this, "keystore_error"));
            builder.setPositiveButton(LanguageUtil.getText(this, "sure"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });
            builder.show();
            return;
        }
        // Uses whatever WeaverApplication.config already holds, before hasLogined reloads it from
        // file; a null config skips the emulator check.
        if (WeaverApplication.config != null && WeaverApplication.config.is_open_simulator_check){
            if (ActivityUtil.CheckDeviceIDS(WelcomeActivity.this)) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setTitle("");
                builder.setCancelable(false);
                builder.setMessage("禁止在模拟器中运行");
                builder.setPositiveButton(LanguageUtil.getText(this, "sure"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                });
                builder.show();
                return;
            }
        }
        // Devices below API 23 are refused with a dialog that finishes the activity.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle("");
            builder.setCancelable(false);
            builder.setMessage("android 6 及以下设备不支持");
            builder.setPositiveButton(LanguageUtil.getText(this, "sure"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });
            builder.show();
            return;
        }

        // When ActivityUtil.isBetea reports true, the face SDK starts asynchronously. Success sets
        // isBetaBaiduFaceUse to true, error code 11 sets it to false, and other error codes leave
        // it as it was.
        if (ActivityUtil.isBetea(WelcomeActivity.this)) {
            FaceSDKManager.getInstance().initialize(this, "YOUR_FACE_LICENSE_ID",
                    "idl-license.face-android", new IInitCallback() {
                        @Override
                        public void initSuccess() {
                            WeaverApplication.isBetaBaiduFaceUse = true;
                        }

                        @Override
                        public void initFailure(int errCode, String errMsg) {
                            if (errCode == 11) {
                                WeaverApplication.isBetaBaiduFaceUse = false;
                            }

                        }
                    });
        }

        // mContext must be set before hasLogined, whose background task passes it to ObjectToFile
        // and OkHttpHelper.
        mContext = this;
        setContentView(R.layout.activity_welcome);
        isOnCreate = true;
        // Starts the asynchronous login check; onCreate returns before its result arrives.
        hasLogined();
    }


    /**
     * 初始化天融信TOP VPN
     */
    private void initTopVPN() {
        //初始化VPN服务
        helper = new TopVPNHelper();
        topVPNService = helper.getInstance(this);
        if (topVPNService != null) {
            topVPNService.setOnAcceptResultListener(this);
        }

        //天融信vpn登录：回调
        helper.setOnFinishListener(new TopVPNHelper.SimpleOnFinishListener() {
            @Override
            public void LoginSuccess() {
                // Records the VPN as up and resumes the normal flow in openOperation.
                LogUtils.writeLog2File("weltopvpnloginSuccess", "欢迎界面重登陆天融信成功");
                TopVPNHelper.setVPNStatus(true);
                openOperation();
            }

            @Override
            public void LoginFail() {
                LogUtils.writeLog2File("weltopvpnloginFail", "欢迎界面重登陆天融信失败");
                // On VPN login failure the user goes to the server setup screen, keeping any
                // shared-browser bundle.
                Intent intent = new Intent(WelcomeActivity.this, ServerActivity.class);
                if (isformbrower) {
                    intent.putExtra("share_form_brower", formBrowerBundle);
                }
                startActivity(intent);
                finish();
            }

            @Override
            public void getConfigInfoSuccess() {
                if (helper != null) {
                    helper.initVPNAndLogin(vpnusername, vpnpassword, null);
                }
            }

            @Override
            public void getConfigInfoFail(final String notice) {
                LogUtils.writeLog2File("weltopvpnlogingetconfigFail", "欢迎界面重登陆天融信链接服务器失败");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtil.DisplayToast(WeaverApplication.application, notice);
                    }
                }, 2000);
                openLoginActivity();
            }

            @Override
            public void isHasCaptcha(boolean isHasCaptcha) {
                // A server that requires a captcha can't be logged into here. The saved
                // "hasLogined" flag is cleared, VPN_STATUS is set, and the user is sent to login.
                // A false value does nothing.
                if (isHasCaptcha) {
                    LogUtils.writeLog2File("weltopvpnloginishascaptcha", "欢迎界面重登陆天融信需要验证");
                    WeaverApplication.mPref.edit().putBoolean("hasLogined", false).apply();
                    WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.VPN_STATUS.getValue(), true).apply();
                    ActivityUtil.DisplayToast(mContext, "天融信vpn开启了验证码登录，请到vpn登录页重新登录");
                    openLoginActivity();
                }
            }

            @Override
            public void noNetWork() {
                // With no network the toast is delayed in the same way, and startup falls back to
                // the login route.
                LogUtils.writeLog2File("weltopvpnloginNonetwork", "欢迎界面重登陆天融信没有网络");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtil.DisplayShortToast(WeaverApplication.application, getString(R.string.vpn_login_failure));
                    }
                }, 2000);
                openLoginActivity();
            }
        });
    }

    /**
     * Takes the first signing certificate, parses it as X.509, hashes its issuer DN string with
     * MD5 and compares it case-insensitively to the value expected for the current package name. A
     * mismatch returns true; any exception is caught and returns false.
     */
    private boolean isTwickPack() {
        try {

            getApplicationInfo();
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature sign = info.signatures[0];

            CertificateFactory cf = CertificateFactory
                    .getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf
                    .generateCertificate(new ByteArrayInputStream(sign
                            .toByteArray()));

            Principal issuerDN = cert.getIssuerDN();

            String string = issuerDN.toString();

            MD5 md5check = new MD5();
            String md5 = md5check.getMD5ofStr(string);

            String signMd5 = "";
            if ("weaver.fw.com".equals(getPackageName())) {
                signMd5 = "B48B591B6010EE62C0887F80C278ABBE";
            } else if ("com.zalmevel.emobile7".equals(getPackageName())) {
                signMd5 = "4DB791C1D0788535C79D9222B4859E17";
            } else if ("com.zalmevel.custom7".equals(getPackageName())) {
                signMd5 = "1593529C00E427F5A13A4520BB397059";
            } else if ("com.zalmevel.global7".equals(getPackageName())) {
                signMd5 = "F4F4AC86E57CF3804E370CC2EC5B15F8";
            }
            else if ("com.zalmevel.emb7".equals(getPackageName())) {
                signMd5 = "38883FD47C69B2B56CE653BC61B68E1F";
            }



            if (!signMd5.equalsIgnoreCase(md5)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Formats bytes as upper-case two-digit hex joined by colons. For example {0x0A, -1} becomes
     * "0A:FF".
     */
    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder sb = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // toHexString sign-extends negative bytes, so -1 gives "ffffffff". The length > 2
            // branch keeps only the last two characters, and a one-digit result gets a leading
            // zero.
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1)
                h = "0" + h;
            if (l > 2)
                h = h.substring(l - 2, l);
            sb.append(h.toUpperCase());
            if (i < (arr.length - 1))
                sb.append(':');
        }
        return sb.toString();
    }

    /**
     * Picks a local splash image for the language, then loads server welcome settings (image, text
     * and colour) and starts the splash animation once they resolve or fail.
     */
    private void updateView() {
        welcome_bg_img = (ImageView) findViewById(R.id.image);
        try {
            String currentLanguageTag = SPUtil.getInstance(this).getCurrentLanguageTag();

            Locale currentLanguage = LocalManageUtil.getSetLanguageLocale(this);

            // Explicit tags come first: "zh_CN" and "zh" give the default image, "zh_TW" gives
            // traditional, "en" gives English. Only when the tag matches none of these is the fold
            // state checked, and then the locale. With neither, the layout's own image stays.
            if ("zh_CN".equals(currentLanguageTag)) { //简体中文
                welcome_bg_img.setImageResource(R.drawable.app_welcome_bg);
            } else if ("zh".equals(currentLanguageTag)) { //简体中文
                welcome_bg_img.setImageResource(R.drawable.app_welcome_bg);
            } else if ("zh_TW".equals(currentLanguageTag)) { //繁体中文
                welcome_bg_img.setImageResource(R.drawable.app_welcome_bg_tw);
            } else if ("en".equals(currentLanguageTag)) { //英文
                welcome_bg_img.setImageResource(R.drawable.app_welcome_bg_en);
            } else if (ActivityUtil.isFoldOpen(WelcomeActivity.this)) {
                welcome_bg_img.setImageResource(R.drawable.app_welcome_bg_fold);
            } else if (currentLanguage != null) { //返回选择语言类型
                if(Locale.CHINA.equals(currentLanguage)){
                    welcome_bg_img.setImageResource(R.drawable.app_welcome_bg);
                }else if(Locale.TAIWAN.equals(currentLanguage)){
                    welcome_bg_img.setImageResource(R.drawable.app_welcome_bg_tw);
                }else if(Locale.ENGLISH.equals(currentLanguage)){
                    welcome_bg_img.setImageResource(R.drawable.app_welcome_bg_en);
                }else {
                    // Any other locale whose language code starts with "en" (for example en_GB)
                    // gets the English image; everything else gets the default.
                    String language = currentLanguage.getLanguage();
                    if (language == null) {
                        language = "";
                    }

                    if (language.startsWith("en")) {
                        welcome_bg_img.setImageResource(R.drawable.app_welcome_bg_en);
                    } else {
                        welcome_bg_img.setImageResource(R.drawable.app_welcome_bg);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tev_welcome_title = (TextView) findViewById(R.id.tev_welcome_title);

        // ReplaySubject keeps emitted events, so a CacheAPI callback that fires before the
        // subscription below still reaches the observer.
        ReplaySubject<SettingInfo> subject = ReplaySubject.create();
        CacheAPI.get(new CacheRespCallback<SettingInfo>(this) {
            @Override
            public void onResponse(SettingInfo resp) {
                subject.onNext(resp);
                subject.onComplete();
            }

            @Override
            public void onError(String error) {
                // On cache error, the SettingInfo saved to file under the current server address
                // is used. If none is stored, onError is emitted.
                SettingInfo object = (SettingInfo) SettingInfoUtil.readObject(WeaverApplication.application.getServerAddress(), "SettingInfo");
                if (object == null) {
                    subject.onError(new Exception("cache is empty."));
                } else {
                    subject.onNext(object);
                    subject.onComplete();
                }
            }
        });

        subject.subscribe(new Observer<SettingInfo>() {
            @Override
            public void onSubscribe(Disposable d) { }

            @Override
            public void onNext(SettingInfo resp) {
                // Stores the settings globally because WelcomeAnimations reads the welcome time
                // from WeaverApplication.settingInfo.
                if (resp != null) {
                    WeaverApplication.settingInfo = resp;
                    WelcomeInfo welcome_info = WeaverApplication.settingInfo.getWelcome_info();
                    if (welcome_info != null) {
                        String bg_url = welcome_info.getWelcome_bg_img();
                        LogUtils.showErrorLog("WelcomeActivity", "bg_url = " + bg_url);
                        try {
                            if (!TextUtils.isEmpty(bg_url)) {
                                int etc = R.drawable.app_welcome_bg;
                                // Placeholder while loading is the fold image on an open foldable,
                                // otherwise the default background.
                                if (ActivityUtil.isFoldOpen(WelcomeActivity.this)) {
                                    etc = R.drawable.app_welcome_bg_fold;
                                }
                                // A url containing the app's package name is taken as a locally
                                // stored file path and loaded from disk; anything else is resolved
                                // against the server by PictureUrlUtil and loaded over the
                                // network.
                                if (bg_url.contains(WeaverApplication.application.getPackageName())) {
                                    // 本地图片
                                    Glide.with(WelcomeActivity.this)
                                            .setDefaultRequestOptions(new RequestOptions().placeholder(etc))
                                            .load(new File(bg_url))
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    // Limits an animated GIF to one playback; returning
                                                    // false lets Glide still set the drawable on the
                                                    // view.
                                                    GlideUtil.setGifLoadTimes(resource, 1);
                                                    return false;
                                                }
                                            })
                                            .into(welcome_bg_img);
                                } else {
                                    // 网络图片
                                    String picUrl =  PictureUrlUtil.initOpenPicUrl(welcome_info.getWelcome_bg_img(), WeaverApplication.application.getServerAddress());
                                    GlideUtil.getInstance().load(WelcomeActivity.this, welcome_bg_img, picUrl, etc, new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            GlideUtil.setGifLoadTimes(resource, 1);
                                            return false;
                                        }
                                    });
                                }
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }

                        try {
                            if (!TextUtils.isEmpty(welcome_info.getWelcome_speech_txt())) {
                                tev_welcome_title.setText(welcome_info.getWelcome_speech_txt());
                            }
                            if (!TextUtils.isEmpty(welcome_info.getWelcome_speech_color())) {
                                // Color.parseColor throws on a malformed colour string, and the
                                // catch below keeps the default colour.
                                tev_welcome_title.setTextColor(Color.parseColor(welcome_info.getWelcome_speech_color()));
                            }
                        } catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Both the error and completion paths start the splash animation, so the launch
            // continues whether or not settings were found.
            @Override
            public void onError(Throwable e) {
                LogUtils.showErrorLog("WelcomeActivity", "onError");
                WelcomeAnimations(findViewById(R.id.image));
            }

            @Override
            public void onComplete() {
                LogUtils.showErrorLog("WelcomeActivity", "onComplete()");
                WelcomeAnimations(findViewById(R.id.image));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3210 && data != null) {
            boolean isSuccess = false;
            try {
                isSuccess = data.getBooleanExtra("isSuccess", false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A passed face check opens MainActivity with the current server and any shared
            // bundle. A pending push action is marked as front so that MainActivity handles it.
            if (isSuccess) {
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra("server", WeaverApplication.application.getServerAddress());
                if (isformbrower) {
                    i.putExtra("share_form_brower", formBrowerBundle);
                }
                startActivity(i);
                if (PushActionManager.getInstance().getPushAction() != null) {
                    PushActionManager.getInstance().setFront(true);
                }
                finish();
            } else {
                int vertifyFailedCount = data.getIntExtra("vertifyFailedCount", 0);
                int liveFailedCount = data.getIntExtra("liveFailedCount", 0);

                // A first compare failure (vertifyFailedCount 1) or a liveness failure count of 1
                // to 3 offers a retry that passes the counts back to the verifier. For example
                // liveFailedCount 4 or vertifyFailedCount 2 ends with a toast, logout and finish.
                if (vertifyFailedCount == 1 || (liveFailedCount >= 1 && liveFailedCount <= 3)) {
                    AlertDialog alertDialog = new AlertDialog(WelcomeActivity.this);
                    alertDialog.builder();
                    if (vertifyFailedCount == 1) {
                        // Removes literal backslash-n sequences from the localized message before
                        // display.
                        alertDialog.setMsg(LanguageUtil.getText(this, "face_compare_failed").replace("\\n", ""));
                    }else {
                        alertDialog.setMsg(getString(R.string.operation_timo_out));
                    }
                    alertDialog.setTitle(getString(R.string.tip));
                    alertDialog.setCancelable(false);
                    alertDialog.setNegativeButton(getString(R.string.quit_vertify), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Quitting verification drops any pending push action and logs out, so
                            // the next launch starts from login.
                            PushActionManager.getInstance().clearAction();
                            logOUt();
                            finish();
                        }
                    });
                    alertDialog.setPositiveButton(getString(R.string.try_again), new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            ActivityUtil.openFaceVertify(WelcomeActivity.this, 3210, null, vertifyFailedCount, liveFailedCount);


                        }
                    });
                    alertDialog.show();
                } else {
                    ActivityUtil.DisplayToast(WelcomeActivity.this, LanguageUtil.getText(this, "face_verification_failed"));
                    PushActionManager.getInstance().clearAction();
                    logOUt();
                    finish();
                }

            }
            return;
        } else if (requestCode == 108) {


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    ActivityUtil.DisplayToast(WelcomeActivity.this, "禁止文件权限，可能文件相关功能使用异常");
                }
            }
            afterPermissonWork();

        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fades the splash from 0.5 to 1.0 alpha over the configured welcome time. For example
     * getWelcome_time() of 3 gives 3000 ms, and 0 gives 0, which is raised to 1000 ms. When the
     * fade ends, the privacy check runs.
     */
    private void WelcomeAnimations(View arg0) {
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        int welcome_time = 1000;
        WelcomeInfo welcome_info = WeaverApplication.settingInfo.getWelcome_info();
        if (welcome_info != null) {
            welcome_time = welcome_info.getWelcome_time() * 1000;
            // 最短显示1秒
            if (welcome_time < 1000) {
                welcome_time = 1000;
            }
        }

        LogUtils.showErrorLog("ryt", "welcomeTime = " + welcome_time);
        mAlphaAnimation.setDuration(welcome_time);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {

                // Background housekeeping starts when the fade starts and runs during it; the
                // animation end does not wait for it to finish.
                EMobileTask.doAsync(WelcomeActivity.this, null, null, new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // 如果有长链接则主动关闭
                        if (XmppConnection.connection != null) {
                            XmppConnection.closeConnection();
                        }
                        if (isLogined) {
                            try {
                                // Preloads recent private and discussion conversations into
                                // RongContext's cache for a logged-in user; failures are only
                                // printed.
                                RongContext.getInstance().conversationCacheData = MessageDatabaseManager.getInstance().getNewPriAndDisConversationList();
                                LogUtils.showErrorLog("****", RongContext.getInstance().conversationCacheData.size() + "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //登录后，清理本地消息数据，保留最新的500条
                            try {
                                MessageDatabaseManager.getInstance().deleteConversationDataOnly500();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //清理发送失败，并且停留在队列里面的消息
                            try {
                                MessageDatabaseManager.getInstance().clearAllFailedMessages();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if(isLogined){
                            //获取多语言数据
                            LanguageUtil.setMultiLanguageCacheDataToHashMap(WelcomeActivity.this);
                        }
                        return true;
                    }
                }, new Callback<Boolean>() {

                    @Override
                    public void onCallback(Boolean arg0) {
                    }

                }, new Callback<Exception>() {

                    @Override
                    public void onCallback(Exception arg0) {
                    }

                });

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Once the fade ends, privacy consent comes next, and login routing runs after it.
                showPrivacyDialog();//显示 隐私政策 Dialog
            }

        });

        arg0.startAnimation(mAlphaAnimation);
    }

    /**
     * The consent dialog appears only before the first agreement and only in the main process,
     * where the process name equals the package name. Other cases go straight to permission-free
     * startup.
     */
    private void showPrivacyDialog() {
        boolean privacyAlertDialogHasShow = SPUtil.getInstance(this).getPrivacyAlertDialogHasShow();
        if (!privacyAlertDialogHasShow) {
            String curProcessName = WeaverUtil.getCurProcessName(WelcomeActivity.this);
            if (getPackageName().equals(curProcessName)) { //当前为app主进程
                startDialog();
            } else {
                AfterPrivacyDialogtoLogin();//进行登录逻辑
            }
        } else {
            AfterPrivacyDialogtoLogin();//进行登录逻辑
        }

    }

    /**
     * 协议弹框过后
     */
    private void AfterPrivacyDialogtoLogin() {
        afterPermissonWork();
    }

    /**
     * Shows a non-cancelable consent dialog whose policy title is a tappable link. Disagree closes
     * every activity; agree records consent, initializes third-party SDKs and continues startup.
     */
    private void startDialog() {

        final Dialog alertDialog = new Dialog(this, R.style.quickloginDialog);
        alertDialog.show();
        alertDialog.setCancelable(false);

        final Window window = alertDialog.getWindow();
        if (window != null) {
            // Below API 26 a separate layout, dialog_privacy_low, is used.
            if (Build.VERSION.SDK_INT < 26) {


                window.setContentView(R.layout.dialog_privacy_low);
            } else {
                window.setContentView(R.layout.dialog_privacy);
            }
            window.setGravity(Gravity.CENTER);
            TextView mTvContent = window.findViewById(R.id.tv_content);
            TextView mTvTitle = window.findViewById(R.id.tv_title);
            TextView mTvCancel = window.findViewById(R.id.tv_cancel);
            TextView mTvAgree = window.findViewById(R.id.tv_agree);

            mTvTitle.setText(LanguageUtil.getText(this, "warm_tips"));
            mTvCancel.setText(LanguageUtil.getText(this, "not_accept"));
            mTvAgree.setText(LanguageUtil.getText(this, "agree_and_continue"));



            String content = "";
            String localLanguage = ActivityUtil.getLocalLanguage();


            // The local language code picks the text: "7" simplified Chinese, "8" English, "9"
            // traditional Chinese, and anything else falls back to simplified Chinese.
            if ("7".equals(localLanguage)) {//简体中文
                content = "尊敬的用户，欢迎您使用" + getResources().getString(R.string.app_name) + "，感谢您对示例企业的支持！" + "\n\n" +
                        "本公司非常重视您的个人信息和隐私保护！为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》内的所有条款。" + "\n\n" +
                        "希望您着重关注以下几点:"+ "\n\n" +
                        " 1、我们对您的个人信息的收集/存储/保护/使用/对外提供等规则条款，以及您的用户权利等条款。"+ "\n\n" +
                        " 2、约定我们的限制责任、免责条款。"+ "\n\n" +
                        " 3、其他以颜色或加粗进行标识的重要条款。"+ "\n\n" +
                        "如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!";
            } else if ("8".equals(localLanguage)) {

                content = "Welcome to " + getResources().getString(R.string.app_name) + "，thank you for choosing Acme!" + "\n\n" +
                        "Our company values every user's personal information and privacy. To better secure your personal information, before you use our product ,Do go through the document《Privacy Policy》." + "\n\n" +
                        "We hope to emphasise on the points below:" + "\n\n" +
                        " 1、The rules and terms pertaining to our Company's collection, storage, processes, protection, usage and release of your personal information. The user's permissions, rights, other regulations, and etc."+ "\n\n" +
                        " 2、Agreement of our limitation of liability and exemption clauses."+ "\n\n" +
                        " 3、Other important terms and conditions which are bold or marked by different colors."+ "\n\n" +
                        "If you agree to the content of the above agreement, please click \"Agree\" to start using our products and services!";
            } else if ("9".equals(localLanguage)) {//繁体中文
                content = "尊敬的用戶，歡迎您使用" + getResources().getString(R.string.app_name) + "，感謝您對示例企业的支持！" + "\n\n" +
                        "本公司非常重視您的個人信息和隱私保護！為了更好地保障您的個人權益，在您使用我們的產品前，請務必審慎閱讀《隱私政策》內的所有條款。" + "\n\n" +
                        "希望您著重關注以下幾點:"+ "\n\n" +
                        " 1、我們對您的個人信息的收集/存儲/保護/使用/對外提供等規則條款，以及您的用戶權利等條款。"+ "\n\n" +
                        " 2、約定我們的限制責任、免責條款。"+ "\n\n" +
                        " 3、其他以顏色或加粗進行標識的重要條款。"+ "\n\n" +
                        "如您同意以上協議內容，請點擊“同意”，開始使用我們的產品和服務!";
            } else {
                content = "尊敬的用户，欢迎您使用" + getResources().getString(R.string.app_name) + "，感谢您对示例企业的支持！" + "\n\n" +
                        "本公司非常重视您的个人信息和隐私保护！为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》内的所有条款。" + "\n\n" +
                        "希望您着重关注以下几点:"+ "\n\n" +
                        " 1、我们对您的个人信息的收集/存储/保护/使用/对外提供等规则条款，以及您的用户权利等条款。"+ "\n\n" +
                        " 2、约定我们的限制责任、免责条款。"+ "\n\n" +
                        " 3、其他以颜色或加粗进行标识的重要条款。"+ "\n\n" +
                        "如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!";
            }

            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(content);
            // The link span covers the bracketed title starting at "《". The Chinese title "《隐私政策》"
            // has 6 characters, so end = start + 6; the English "《Privacy Policy》" has 16
            // characters, so end = start + 16.
            int start = content.indexOf("《");
            int end = start + 6;
            if ("8".equals(localLanguage)) {
                end = start + 16;
            }
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
                    intent.putExtra("server", WeaverApplication.application.getServerAddress());
                    // The policy page gets the current language tag as its languageId query
                    // parameter.
                    intent.putExtra("url", "https://app.example/privacypolicy.html?languageId=" + SPUtil.getInstance(WelcomeActivity.this).getCurrentLanguageTag());
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.blue));
                    ds.setUnderlineText(false);
                }
            }, start, end, 0);

            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
            mTvContent.setText(spannableString, TextView.BufferType.SPANNABLE);

            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining closes every tracked activity through AppClose, which ends the
                    // app's UI.
                    alertDialog.cancel();
                    AppClose.getInstance().closeAll();
                }
            });

            mTvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent is saved first, so a later launch skips the dialog even if the steps
                    // after it fail.
                    SPUtil.getInstance(WelcomeActivity.this).savePrivacyAlertDialogHasShow(true);
                    WeaverUtil.initThirdPartSDK(WelcomeActivity.this);
                    AfterPrivacyDialogtoLogin();
                    alertDialog.cancel();
                }
            });
        }
    }

    /**
     * Loads the saved Config on a worker thread and decides whether a usable login exists. The
     * result is written to isLogined before gotoInitViews builds the splash.
     */
    private void hasLogined() {
        EMobileTask.doAsync(mContext, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                WeaverUtil.isCanUseWeaverMap = WeaverApplication.mPref.getBoolean("isCanUseWeaverMap", true);
                // 从本地文件中读取已登录用户的信息
                WeaverApplication.config = (Config) ObjectToFile.readObject(mContext, "config", null);

                // A missing saved config is replaced with an empty Config so later code can read
                // its fields; the answer is "not logged in".
                if (WeaverApplication.config == null) {
                    WeaverApplication.config = new Config();
                    try {
                        LogUtils.writeLog2File("logout/hasLoginedconfignull", Log.getStackTraceString(new Throwable()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
                // A usable login needs stored contacts, a non-empty msg_token, a server address
                // and a base user id. Any missing item logs the values and returns false.
                if (WeaverApplication.config.contacts != null &&
                        StringUtil.isNotEmpty(WeaverApplication.config.msg_token) &&
                        StringUtil.isNotEmpty(WeaverApplication.application.getServerAddress()) &&
                        StringUtil.isNotEmpty(WeaverApplication.application.getBaseUserId())) {

                    // The access token is installed even when the user has logged out, before the
                    // logout flag is checked.
                    OkHttpHelper.getInstance(mContext).setAccess_token(WeaverApplication.config.msg_token);
                    // An explicit logout overrides the stored login data and returns false.
                    if (!WeaverApplication.mPref.getBoolean("isLogOut", false)) { //未退出登录
                        try {
                            // Restores the saved encryption keys into OkHttpHelper's static fields
                            // so requests can use them before new settings arrive.
                            WeaverApplication.encryptData = (EncryptData) ObjectToFile.readObject(mContext, "encryptData", null);
                            if (WeaverApplication.encryptData != null) {
                                OkHttpHelper.key_encrypt = WeaverApplication.encryptData.key_encrypt;
                                OkHttpHelper.data_encrypt = WeaverApplication.encryptData.data_encrypt;
                                OkHttpHelper.rsa_publickey = WeaverApplication.encryptData.rsa_publickey;
                                OkHttpHelper.sm2_publickey = WeaverApplication.encryptData.sm2_publickey;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Contacts without a server get the current server address filled in.
                            if (StringUtil.isEmpty(WeaverApplication.config.contacts.server)) {
                                WeaverApplication.config.contacts.server = WeaverApplication.application.getServerAddress() ;
                            }
                        }catch (Exception e){
                            throw new RuntimeException(e);
                        }
                        return true;
                    } else {
                        try {
                            LogUtils.writeLog2File("logout/welcomeisLogOut", Log.getStackTraceString(new Throwable()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                } else {
                    try {
                        LogUtils.writeLog2File("logout/welcomeisLogOut",
                                "contacts:" + WeaverApplication.config.contacts
                                        + "\nmsg_token:" + (StringUtil.isEmpty(WeaverApplication.config.msg_token) ? WeaverApplication.config.msg_token : "***")
                                        + "\ngetServerAddress:" + WeaverApplication.application.getServerAddress()
                                        + "\ngetBaseUserId:" + WeaverApplication.application.getBaseUserId()
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }

        }, new Callback<Boolean>() {

            @Override
            public void onCallback(Boolean isLogined) {
                // The field is set before gotoInitViews, because everything after the splash reads
                // it.
                WelcomeActivity.this.isLogined = isLogined;
                gotoInitViews();
            }

        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception t) {
                // On an exception the flow still builds the splash, and isLogined keeps its
                // earlier value (false by default).
                gotoInitViews();
            }

        });
    }

    /**
     * Prepares the splash screen after the login check, then hands over to updateView.
     */
    private void gotoInitViews() {

        // Screenshots are blocked with FLAG_SECURE only when the config asks for it and the user
        // is not logged out.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {

            if (!WeaverApplication.mPref.getBoolean("isLogOut", false)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        PushManager.getInstance().cleanPush(this);
        RelativeLayout splash_root = (RelativeLayout) findViewById(R.id.splash_root);
        wv_webview = (WebView) findViewById(R.id.wv_webview);
        // Records the content area's top offset in Constants.TopBarHeight for other screens to
        // use.
        Constants.TopBarHeight = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

        LinearLayout register_content = findViewById(R.id.register_content);
        register_content.setVisibility(View.GONE);
        wv_webview.setVisibility(View.GONE);

        updateView();
    }

    /**
     * Request 100 is the storage and phone-state request made by hasFilePression; request 101
     * handles the camera check before face verification.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            //请求X5内核
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean arg0) {
                    LogUtils.showErrorLog("renh", "wel_onViewInitFinished is "
                            + arg0);
                }

                @Override
                public void onCoreInitFinished() {
                //x5核心初始化完成回调
                }
            };
            //允许移动网络下载X5内核
            QbSdk.setDownloadWithoutWifi(true);
            QbSdk.initX5Environment(this, cb);

            // Ensures the "no permission" toast shows at most once for all the denied permissions
            // in one result.
            boolean reminedpress = false;
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];

                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission
                        .WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission
                        .READ_PHONE_STATE.equals(permission)) {

                    // Denied storage or phone-state permissions are reported only when
                    // isNeedRemind allows it, that is on the first time or at least one day after
                    // the last prompt.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED && isNeedRemind()) {// 用户拒绝授权的处理
                        if (!controlEnterApp) {
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                            builder.setTitle(LanguageUtil.getText(this, "tip"));
                            builder.setCancelable(false);
                            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                                builder.setMessage(String.format(LanguageUtil.getText(this, "no_phone_state1"), LanguageUtil.getText(this, "app_name"), LanguageUtil.getText(this, "app_name")));
                            } else {
                                builder.setMessage(String.format(LanguageUtil.getText(this, "no_file_premission1"), LanguageUtil.getText(this, "app_name"), LanguageUtil.getText(this, "app_name")));
                            }
                            // 设置 正确的按钮
                            builder.setPositiveButton(LanguageUtil.getText(this, "sure"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Stores the prompt time so the next day-long quiet period
                                    // starts, then ends the process.
                                    WeaverApplication.mPref.edit().putLong("KEY_START_REMIND_PERMISSION", System.currentTimeMillis()).commit();
                                    System.exit(0);
                                }
                            });
                            builder.create();
                            builder.show();

                            return;
                        }
                        if (!reminedpress) {
                            ActivityUtil.DisplayToast(this, getString(R.string.no_permiss_tip));
                        }
                        reminedpress = true;
                    }
                }
            }

            if (isLogined) {
                isOnCreate = true;
            }
            // Startup continues after the permission result whatever was granted.
            afterPermissonWork();
        } else if (requestCode == 101) {
            // A denied camera permission ends face verification with a toast, clears the pending
            // push, logs out and finishes. Otherwise the development-tip check decides between
            // login and face verification.
            if (grantResults != null && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    String permission = permissions[i];
                    if (Manifest.permission.CAMERA.equals(permission)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "face_phone_permiss"));
                            PushActionManager.getInstance().clearAction();
                            logOUt();
                            finish();
                            return;
                        }
                    }
                }
                if (WeaverUtil.showDevelopTipDialog(WelcomeActivity.this)) {
                    // When the development tip is shown, face login is switched off for this
                    // server and user, and the user goes to the normal login.
                    WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false).commit();
                    Toast.makeText(this, LanguageUtil.getText(this, "development_tip"), Toast.LENGTH_LONG).show();
                    openLoginActivity();
                    return;
                } else {
                    ActivityUtil.openFaceVertify(WelcomeActivity.this, 3210, null, 0, 0);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * True when no prompt was ever recorded (stored 0) or a full day has passed. For example, a
     * prompt 10 hours ago gives 36,000,000 < 86,400,000, so false; one 25 hours ago gives true.
     */
    boolean isNeedRemind() {
        long remindTime = WeaverApplication.mPref.getLong("KEY_START_REMIND_PERMISSION", 0L);
        long currentTime = System.currentTimeMillis();
        return remindTime == 0 || currentTime - remindTime >= mRemindTime;
    }

    /**
     * Returns true only when the needed file access is already present. Otherwise it starts a
     * request whose result later calls afterPermissonWork, and it returns false.
     */
    private boolean hasFilePression() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            String[] permissions = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                // On API 30 and above, file access is granted only through the all-files-access
                // settings page; the result comes back to onActivityResult as request 108.
                if (Environment.isExternalStorageManager()) {
                    return true;
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 108);
                    return false;
                }
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            } else {
                permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            }
            // Only permissions not yet granted are collected, so an empty list means everything is
            // granted and true is returned.
            List<String> permissionList = new ArrayList<>();
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }

            if (!permissionList.isEmpty()) {//有未授予的权限
                // Both dialog buttons record the prompt time; "settings" requests the missing
                // permissions with code 100, and "cancel" toasts and continues without them.
                if (isNeedRemind()) {
                    AlertDialog alertDialog = new AlertDialog(this).builder();
                    alertDialog.setTitle(getString(R.string.tip));
                    alertDialog.setMsg(getString(R.string.persion_content_tip));
                    alertDialog.setPositiveButton(getString(R.string.settings_mobile), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeaverApplication.mPref.edit().putLong("KEY_START_REMIND_PERMISSION", System.currentTimeMillis()).commit();

                            requestPermissions(permissionList.toArray(new String[permissionList.size()]), 100);

                        }
                    });
                    alertDialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeaverApplication.mPref.edit().putLong("KEY_START_REMIND_PERMISSION", System.currentTimeMillis()).commit();
                            ActivityUtil.DisplayToast(WelcomeActivity.this, getString(R.string.no_permiss_tip));
                            afterPermissonWork();
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else {
                    ActivityUtil.DisplayToast(WelcomeActivity.this, getString(R.string.no_permiss_tip));
                    afterPermissonWork();
                }

                return false;
            }
        }
        return true;
    }

    /**
     * Reads which VPN, if any, is configured. With neither TOP VPN nor the isusevpn VPN the flow
     * goes straight to openOperation; otherwise the VPN connects first.
     */
    private void afterPermissonWork() {
        isTopVPN = WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), false);
        isSxfVpn = WeaverApplication.mPref.getBoolean("isusevpn",false);
        if(!isTopVPN && !isSxfVpn){
            openOperation();
        }else {
            operateVPN();
        }
    }


    /**
     * Fetches /passport/getsetting from the given server on a worker thread, copies its flags into
     * WeaverApplication.config, saves the config, and then sends the user to login, SSO or
     * registration. Any failure goes to the server setup screen.
     */
    private void initServer(final String server, final boolean isLogin) {
        String e6Addr = null;
        if (intent != null) {
            e6Addr = intent.getStringExtra(E6TOE7SERVER);
        }
        // The request runs only with a non-empty server, no E6TOE7SERVER extra on the intent, and,
        // when the isusevpn VPN is in use, a "vpnstatus" preference of true. Otherwise
        // ServerActivity opens.
        if (!StringUtil.isEmpty(server) && TextUtils.isEmpty(e6Addr) &&
                (!isSxfVpn || WeaverApplication.mPref.getBoolean("vpnstatus", false))) {

            EMobileTask.doAsync(WelcomeActivity.this, null, LanguageUtil.getText(WelcomeActivity.this, "vertify_server"), new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    NetVertifyUtil.sendAllUpdDataWithNoThread(WelcomeActivity.this, 1000);

                    // Device type is "1" for a phone and "2" for a tablet, as reported by
                    // ActivityUtil.isTabletDevice.
                    String deviceType = "1";//1 手机 2 平板
                    if (ActivityUtil.isTabletDevice(WelcomeActivity.this)) {
                        deviceType = "2";
                    }
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    Point realSize = new Point();
                    wm.getDefaultDisplay().getRealSize(realSize);
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;
                    int height = displayMetrics.heightPixels;
                    int densityDpi = displayMetrics.densityDpi;

                    // Diagonal size in inches from the real pixel size and dpi. For example 1080 ×
                    // 2340 at 400 dpi gives sqrt(2.7² + 5.85²) ≈ 6.44.
                    double size = Math.sqrt(Math.pow(realSize.x / displayMetrics.xdpi, 2) + Math.pow(realSize.y / displayMetrics.ydpi, 2));
                    StringBuilder url = new StringBuilder();
                    url.append(server).append("/passport/getsetting?")
                            .append("em_client_type=").append(3).append("&")// 3 android
                            .append("device_type=").append(deviceType).append("&")
                            .append("device_width=").append(width).append("&")
                            .append("device_height=").append(height).append("&")
                            .append("device_size=").append(size);
                    JSONObject json = OkHttpHelper.getInstance(WelcomeActivity.this).getAndGetJson(url.toString());
                    String errcode = ActivityUtil.getDataFromJson(json, "errcode");

                    // Any errcode other than "0" becomes a ServerMessageException with text
                    // "errmsg:errcode", which routes to the error callback and the server setup
                    // screen.
                    if (!"0".equals(errcode)) {
                        String errmsg = ActivityUtil.getDataFromJson(json, "errmsg");
                        String errorText = errmsg + ":" + errcode;
                        throw new ServerMessageException(errorText);
                    }
                    // The server address is saved only after the server answered with errcode 0.
                    WeaverApplication.application.setServerAddress(server);
                    WeaverApplication.config.enable_register = "1".equals(ActivityUtil.getDataFromJson(json, "enable_register"));
                    WeaverApplication.config.enable_retrieve = "1".equals(ActivityUtil.getDataFromJson(json, "enable_retrieve"));
                    WeaverApplication.config.custom_retrieve_page = ActivityUtil.getDataFromJson(json, "custom_retrieve_page");
                    WeaverApplication.config.enable_login_captcha = "1".equals(ActivityUtil.getDataFromJson(json, "enable_login_captcha"));
                    WeaverApplication.config.enable_register_captcha = "1".equals(ActivityUtil.getDataFromJson(json, "enable_register_captcha"));
                    WeaverApplication.config.enable_sms_captcha = "1".equals(ActivityUtil.getDataFromJson(json, "enable_sms_captcha"));
                    WeaverApplication.config.enable_update_baseinfo = "1".equals(ActivityUtil.getDataFromJson(json, "enable_update_baseinfo"));
                    WeaverApplication.config.enable_update_password = "1".equals(ActivityUtil.getDataFromJson(json, "enable_update_password"));
                    WeaverApplication.config.noshowAgentlist = ActivityUtil.getDataFromJson(json, "noshow_agentlist");

                    JSONObject configInfo = ActivityUtil.getJSONFromJson(json, "config_info");

                    // The feature flags below read as true only when their value is exactly "1"
                    // (or the other code named in the check). A missing key, or any other value,
                    // leaves them false.
                    WeaverApplication.config.support_choose_video = "1".equals(getDataFromJson(configInfo, "support_choose_video"));//是否支持直接选择视频
                    WeaverApplication.config.and_root_check = "1".equals(getDataFromJson(configInfo, "and_root_check"));
                    WeaverApplication.config.block_image_text = ActivityUtil.getDataFromJson(configInfo, "block_image_text");
                    WeaverApplication.config.block_image_url = ActivityUtil.getDataFromJson(configInfo, "block_image_url");
                    WeaverApplication.config.manager_enable_revoke_msg = "1".equals(ActivityUtil.getDataFromJson(configInfo, "pc_group_can_recall_all_message"));
                    WeaverApplication.config.file_assistant = ActivityUtil.getDataFromJson(configInfo, "file_assistant");
                    WeaverApplication.config.msg_auto_search = "1".equals(ActivityUtil.getDataFromJson(configInfo, "msg_auto_search"));
                    WeaverApplication.config.use_emsdk = "1".equals(ActivityUtil.getDataFromJson(configInfo, "use_emsdk"));
                    WeaverApplication.config.file_auto_cache = "1".equals(ActivityUtil.getDataFromJson(configInfo, "file_auto_cache"));
                    WeaverApplication.config.auto_download_file = "1".equals(getDataFromJson(configInfo, "auto_download_file"));
                    WeaverApplication.config.use_websocket = "1".equals(getDataFromJson(configInfo, "use_websocket"));
                    WeaverApplication.config.msg_file_allow_exts = ActivityUtil.getDataFromJson(configInfo, "msg_file_allow_exts");
                    WeaverApplication.config.msg_group_atall = "1".equals(ActivityUtil.getDataFromJson(configInfo, "msg_group_atall"));
                    WeaverApplication.config.shieldSavePic = "1".equals(ActivityUtil.getDataFromJson(configInfo, "shieldSavePic"));
                    WeaverApplication.config.and_h5_method_support = ActivityUtil.getDataFromJson(configInfo, "and_h5_method_support");

                    // The record number key is built from the app label plus "-RecordNum".
                    WeaverApplication.config.recordNum =ActivityUtil.getDataFromJson(configInfo, ActivityUtil.getLable(WelcomeActivity.this)+"-RecordNum");
                    WeaverApplication.config.aiUrl = ActivityUtil.getDataFromJson(configInfo, "aiUrl");
                    WeaverApplication.config.xuanfuUrl = ActivityUtil.getDataFromJson(configInfo, "xuanfuUrl");


                    WeaverApplication.config.aiUrlOnlyInChat = "1".equals(getDataFromJson(configInfo, "aiUrlOnlyInChat"));
                    WeaverApplication.config.cid = getDataFromJson(configInfo, "cid");
                    WeaverApplication.config.client_PrivateChat_HiddenName = "1".equals(getDataFromJson(configInfo, "client_PrivateChat_HiddenName"));
                    WeaverApplication.config.and_force_update = "1".equals(getDataFromJson(configInfo, "and_force_update"));
                    WeaverApplication.config.show_wechat_fileshare = "1".equals(getDataFromJson(configInfo, "show_wechat_fileshare"));
                    WeaverApplication.config.block_voip_video = "1".equals(getDataFromJson(configInfo, "block_voip_video"));//默认不屏蔽
                    WeaverApplication.config.isShowNotificationSetting = "1".equals(getDataFromJson(configInfo, "isShowNotificationSetting"));
                    WeaverApplication.config.personCard_openFollow = "1".equals(getDataFromJson(configInfo, "personCard_openFollow"));//默认不允许
                    WeaverApplication.config.showLogoutInMyFragment = "1".equals(getDataFromJson(configInfo, "showLogoutInMyFragment"));//默认不允许
                    WeaverApplication.config.jsapiMoreLocation = "1".equals(getDataFromJson(configInfo, "jsapiMoreLocation"));
                    WeaverApplication.config.wellsign_bigFile_length = ActivityUtil.getDataFromJson(configInfo, "wellsign_bigFile_length");
                    WeaverApplication.config.iappSignIP = ActivityUtil.getDataFromJson(configInfo, "iappSignIP");
                    WeaverApplication.config.video_thumbnail = "1".equals(getDataFromJson(configInfo, "video_thumbnail"));
                    WeaverApplication.config.video_play_online = "1".equals(getDataFromJson(configInfo, "video_play_online"));
                    WeaverApplication.config.openTOPSECVPNLogin ="1".equals(getDataFromJson(configInfo, "openTOPSECVPNLogin"));

                    //h5是否使用cookie中的desaccesstoken
                    WeaverApplication.config.desAccessToken = "1".equals(getDataFromJson(configInfo, "desAccessToken"));
                    //不自动显示升级弹框
                    WeaverApplication.config.noAutoShowUpdateDialog = "1".equals(getDataFromJson(configInfo, "noAutoShowUpdateDialog"));
                    WeaverApplication.config.hideAboutPage = "1".equals(getDataFromJson(configInfo, "hideAboutPage"));

                    WeaverApplication.config.is_open_development ="1".equals(getDataFromJson(configInfo, "is_open_development"));

                    //是否开启模拟器检测
                    WeaverApplication.config.is_open_simulator_check ="1".equals(getDataFromJson(configInfo, "is_open_simulator_check"));//默认不屏蔽

                    WeaverApplication.config.openMessageOfficeFileByWPSPro = "1".equals(getDataFromJson(configInfo,"openMessageOfficeFileByWPSPro"));

                    WeaverApplication.config.open_qys_threshold = ActivityUtil.getDataFromJson(configInfo, "open_qys_threshold");
                    WeaverApplication.config.closeElneVel = "1".equals(getDataFromJson(configInfo, "closeElneVel"));
                    WeaverApplication.config.qys_domain = ActivityUtil.getDataFromJson(configInfo, "qys_domain");

                    //开启防劫持检测
                    WeaverApplication.config.is_open_Anti_hijacking = "1".equals(getDataFromJson(configInfo, "is_open_Anti_hijacking"));//默认不开启防劫持
                    //开启安卓人脸认证MLKIT插件
                    WeaverApplication.config.andMlkFace = "1".equals(getDataFromJson(configInfo, "is_open_andMlkFace"));

                    WeaverApplication.config.scanUnescape = "1".equals(getDataFromJson(configInfo, "scanUnescape"));


                    JSONObject qdlJson = ActivityUtil.getJSONFromJson(json, "clicklogin_info");

                    WeaverApplication.config.popout = "1".equals(ActivityUtil.getDataFromJson(qdlJson, "popout"));
                    WeaverApplication.config.enable = "1".equals(ActivityUtil.getDataFromJson(qdlJson, "enable"));

                    WeaverApplication.config.quick_login_appid = ActivityUtil.getDataFromJson(qdlJson, "appid");
                    WeaverApplication.config.quick_login_appkey = ActivityUtil.getDataFromJson(qdlJson, "appkey");
                    WeaverApplication.config.opentype = ActivityUtil.getDataFromJson(qdlJson, "opentype");


                    try {

                        // getJSONObject throws when h5_publickey is missing. The catch then clears
                        // all four static keys, so a server without keys leaves none from an
                        // earlier session.
                        JSONObject publickey = json.getJSONObject("h5_publickey");

                        OkHttpHelper.key_encrypt = ActivityUtil.getDataFromJson(publickey, "key_encrypt");
                        OkHttpHelper.data_encrypt = ActivityUtil.getDataFromJson(publickey, "data_encrypt");
                        OkHttpHelper.rsa_publickey = ActivityUtil.getDataFromJson(publickey, "rsa_publickey");
                        OkHttpHelper.sm2_publickey = ActivityUtil.getDataFromJson(publickey, "sm2_publickey");

                        if (WeaverApplication.encryptData == null) {
                            WeaverApplication.encryptData = new EncryptData();
                        }
                        WeaverApplication.encryptData.key_encrypt = OkHttpHelper.key_encrypt;
                        WeaverApplication.encryptData.data_encrypt = OkHttpHelper.data_encrypt;
                        WeaverApplication.encryptData.rsa_publickey = OkHttpHelper.rsa_publickey;
                        WeaverApplication.encryptData.sm2_publickey = OkHttpHelper.sm2_publickey;
                        // The keys are also saved to the "encryptData" file so hasLogined can
                        // restore them on the next launch.
                        ObjectToFile.writeObject(WelcomeActivity.this, WeaverApplication.encryptData, "encryptData", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        OkHttpHelper.key_encrypt = null;
                        OkHttpHelper.data_encrypt = null;
                        OkHttpHelper.rsa_publickey = null;
                        OkHttpHelper.sm2_publickey = null;
                    }

                    // 只要不是1，2 就为关闭
                    String enable_autogiration = ActivityUtil.getDataFromJson(configInfo, "enable_autogiration");
                    if ("1".equals(enable_autogiration) || "2".equals(enable_autogiration)) {
                        WeaverApplication.config.enable_autogiration = true;
                    } else {
                        WeaverApplication.config.enable_autogiration = false;
                    }
                    WeaverApplication.config.block_image_text = ActivityUtil.getDataFromJson(configInfo, "block_image_text");
                    WeaverApplication.config.block_image_url = ActivityUtil.getDataFromJson(configInfo, "block_image_url");
                    WeaverApplication.config.forbid_virtual = "1".equals(getDataFromJson(configInfo, "forbid_virtual"));
                    WeaverApplication.config.record_may_virtual_android = "1".equals(getDataFromJson(configInfo, "record_may_virtual_android"));
                    WeaverApplication.config.face_pos_yaw = "1".equals(getDataFromJson(configInfo, "face_pos_yaw"));

                    WeaverApplication.config.authenticatorCertType = "1".equals(getDataFromJson(configInfo, "authenticatorCertType"));

                    WeaverApplication.config.face_random = "1".equals(getDataFromJson(configInfo, "face_random"));
                    WeaverApplication.config.face_actions_android = ActivityUtil.getDataFromJson(configInfo, "face_actions_android");

                    WeaverApplication.config.useOldUseAgent = "1".equals(getDataFromJson(configInfo, "useOldUseAgent"));
                    WeaverApplication.config.androidCustomUserAgent = ActivityUtil.getDataFromJson(configInfo, "androidCustomUserAgent");
                    WeaverApplication.config.app_gesture_default = "1".equals(getDataFromJson(configInfo, "app_gesture_default"));
                    WeaverApplication.config.ifHideChangeAccount = "1".equals(getDataFromJson(configInfo, "ifHideChangeAccount"));
                    // The call-button mode is "open" only for the value "2".
                    WeaverApplication.config.app_call_btn_mode_open = "2".equals(getDataFromJson(configInfo, "app_call_btn_mode"));
                    WeaverApplication.config.app_call_dial_disable = "1".equals(getDataFromJson(configInfo, "app_call_dial_disable"));
                    WeaverApplication.config.is_mobile_pad_online = "1".equals(ActivityUtil.getDataFromJson(configInfo, "is_mobile_pad_online"));
                    WeaverApplication.config.internal_system_link = ActivityUtil.getDataFromJson(configInfo, "internal_system_link");
                    // video_count_limit falls back to 16 when the server gives no usable number.
                    WeaverApplication.config.video_count_limit = ActivityUtil.getIntFromJsonByMeeting(configInfo, "video_count_limit", 16);
                    WeaverApplication.config.shouldSaveCookieInLoginH5 = "1".equals(ActivityUtil.getDataFromJson(configInfo, "shouldSaveCookieInLoginH5"));

                    WeaverApplication.config.agora_use_im = "1".equals(getDataFromJson(configInfo, "agora_use_im"));
                    //实际使用的是腾讯指纹
                    WeaverApplication.config.isUseTecentFingerPrint = "2".equals(getDataFromJson(configInfo, "finger_status"));
                    //实际使用的是系统指纹
                    WeaverApplication.config.isUseSystemFingerPrint = "1".equals(getDataFromJson(configInfo, "finger_status"));
                    //如果使用腾讯指纹，则将isOpenNewFinger设置更改为false
                    if(WeaverApplication.config.isUseTecentFingerPrint){
                        if(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false)){
                            WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger",false).commit();
                        }
                    }

                    // 如果是系统指纹，则将isOpenFinger设置更改为false
                    if(WeaverApplication.config.isUseSystemFingerPrint){
                        if(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false)){
                            WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger",false).commit();
                        }
                    }

                    LogUtils.showErrorLog("tecent_soter","welcomeactivity==="+WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false));
                    WeaverApplication.config.isRandomKeyBoard = "1".equals(getDataFromJson(configInfo,"isRandomKeyBoard"));
                    WeaverApplication.config.isUseKuangShi = "1".equals(getDataFromJson(configInfo,"isUseKuangShi"));
                    //安卓代理设置
                    WeaverApplication.config.proxyControl = ActivityUtil.getDataFromJson(configInfo, "proxyControl");
                    //是否限制接收外部分享
                    WeaverApplication.config.enable_external_share_list = "1".equals(ActivityUtil.getDataFromJson(configInfo, "enable_external_share_list"));
                    //是否防截屏处理
                    WeaverApplication.config.and_no_screenshot = "1".equals(ActivityUtil.getDataFromJson(configInfo, "and_no_screenshot"));
                    WeaverApplication.config.create_wx_group = "1".equals(ActivityUtil.getDataFromJson(configInfo, "create_wx_group"));
                    WeaverApplication.config.chooseImage_onlyone = "1".equals(ActivityUtil.getDataFromJson(configInfo, "chooseImage_onlyone"));
                    WeaverApplication.config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(configInfo, "and_safe_tips")); //弱口令提醒

                    WeaverApplication.config.jsapi_hiddenSystemBar_expand = "1".equals(ActivityUtil.getDataFromJson(configInfo, "jsapi_hiddenSystemBar_expand"));//默认隐藏
                    //安卓拍照定位水印
                    WeaverApplication.config.camera_location_watermark = "1".equals(ActivityUtil.getDataFromJson(configInfo, "camera_location_watermark"));//默认隐藏

                    //ofd 打开方式
                    WeaverApplication.config.openOfdByShuKe = "1".equals(ActivityUtil.getDataFromJson(configInfo, "openOfdByShuKe"));//默认隐藏 树科
                    WeaverApplication.config.openOfdByFuxin = "2".equals(ActivityUtil.getDataFromJson(configInfo, "openOfdByShuKe"));//默认隐藏 福昕
                    WeaverApplication.config.openOfdByPersonWps = "3".equals(ActivityUtil.getDataFromJson(configInfo, "openOfdByShuKe"));

                    //控制消息查询是否走接口权限
                    WeaverApplication.config.msgSerachPermissControl = "1".equals(ActivityUtil.getDataFromJson(configInfo, "msgSerachPermissControl"));//默认不限制

                    //hide_about_logo
                    WeaverApplication.config.hide_about_logo = "1".equals(ActivityUtil.getDataFromJson(configInfo, "hide_about_logo"));//默认不隐藏

                    WeaverApplication.config.android_SSLcertificates = "1".equals(ActivityUtil.getDataFromJson(configInfo,"android_SSLcertificates"));

                    WeaverApplication.config.android_face_biopsy = "1".equals(ActivityUtil.getDataFromJson(configInfo,"android_face_biopsy"));//默认不隐藏

                    WeaverApplication.config.im_camera_to_gallery = "1".equals(ActivityUtil.getDataFromJson(configInfo,"im_camera_to_gallery"));//默认不隐藏im内置拍照相册

                    WeaverApplication.config.and_pre_update = "1".equals(ActivityUtil.getDataFromJson(configInfo,"and_pre_update"));

                    // This flag comes from the top-level response, not from config_info.
                    WeaverApplication.config.update_check_android = "1".equals(ActivityUtil.getDataFromJson(json, "update_check_android"));//默认不显示安装升级按钮


                    WeaverApplication.config.webviewHeaderDelAdpn = "1".equals(ActivityUtil.getDataFromJson(configInfo,"webviewHeaderDelAdpn"));//默认不显示
                    // When a cookie domain is given, the domain is saved per server and user. Any
                    // cookie for it is encrypted with EmobileSK and stored in the "emcks"
                    // preferences.
                    String set_cookie_domain = ActivityUtil.getDataFromJson(configInfo,"set_cookie_domain");

                    if(!TextUtils.isEmpty(set_cookie_domain)){
                        WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString()+"_server_coo_domain" , ActivityUtil.getDataFromJson(configInfo,"set_cookie_domain")).commit();
                        //emcookie
                        String str_coo = CookieManager.getInstance().getCookie(ActivityUtil.getDataFromJson(configInfo,"set_cookie_domain"));
                        if(!TextUtils.isEmpty(str_coo)){
                            String encrtStr =  EmobileSK.encryptEmobileSK("YOUR_KEY", str_coo);
                            SharedPreferences pref = WelcomeActivity.this.getSharedPreferences("emcks", Context.MODE_PRIVATE);
                            // The "emcks" preferences are cleared first, so only the current
                            // server and user's cookie entry remains.
                            pref.edit().clear().commit();
                            pref.edit().putString(ActivityUtil.getServerAndUserString() + "_long_server_coo", encrtStr).commit();
                        }
                    }
                    // 隐私协议信息
                    if (json.has("privacy_info")) {
                        privacyInfo = new PrivacyInfo();
                        JSONObject privacy_info = ActivityUtil.getJSONFromJson(json, "privacy_info");
                        privacyInfo.login_txt = ActivityUtil.getDataFromJson(privacy_info, "login_txt");
                        privacyInfo.login_link = ActivityUtil.getDataFromJson(privacy_info, "login_link");
                        privacyInfo.enable_login = ActivityUtil.getDataFromJson(privacy_info, "enable_login");
                        privacyInfo.login_color = ActivityUtil.getDataFromJson(privacy_info, "login_color");
                        privacyInfo.about_txt = ActivityUtil.getDataFromJson(privacy_info, "about_txt");
                        privacyInfo.enable_about = ActivityUtil.getDataFromJson(privacy_info, "enable_about");
                        privacyInfo.login_check = ActivityUtil.getDataFromJson(privacy_info, "login_check");
                        privacyInfo.login_default = "0";
                        privacyInfo.login_tips = ActivityUtil.getDataFromJson(privacy_info, "login_tips");
                        privacyInfo.about_link = ActivityUtil.getDataFromJson(privacy_info, "about_link");
                    }


                    //是否支持多语言
                    JSONArray json_multiLanguage = ActivityUtil.getArrDataFromJson(json, "langlist");
                    if (json_multiLanguage != null && json_multiLanguage.length() > 0) {
                        WeaverApplication.config.enable_multiLanguage = true;
                        isOpenMultiLanguage = true;
                    } else {
                        WeaverApplication.config.enable_multiLanguage = false;
                        isOpenMultiLanguage = false;
                    }

                    LogUtils.showErrorLog("111", json.toString());

                    // The full response is also parsed into SettingInfo, and the updated Config is
                    // written to the "config" file that hasLogined reads on the next launch.
                    WeaverApplication.settingInfo = new Gson().fromJson(json.toString(), SettingInfo.class);
                    ObjectToFile.writeObject(WelcomeActivity.this, WeaverApplication.config, "config", null);
                    return true;
                }

            }, new Callback<Boolean>() {

                // On the main thread: downloads the splash picture, blocks rooted devices when the
                // config asks, then picks the next screen and finishes this activity.
                @Override
                public void onCallback(Boolean t) {

                    //启动页面的图片
                    PictureUrlUtil.saveSettingAndDownPic(WelcomeActivity.this);


                    // On a rooted device with root checking on, a dialog shows and the activity
                    // finishes 2000 ms later; no login screen opens.
                    if (WeaverApplication.config != null && WeaverApplication.config.and_root_check && new Root().isDeviceRooted()) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(WelcomeActivity.this);
                        builder.setTitle(getResources().getString(R.string.prompt));
                        builder.setMessage(getString(R.string.mobile_rooted));
                        builder.setPositiveButton(getString(R.string.sure), null);
                        builder.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                WelcomeActivity.this.finish();
                            }
                        }, 2000);
                        return;
                    }
                    if (isLogin) {
                        WeaverApplication.application.setServerAddress(server);

                        // Without an ssokey or aCode the user gets the custom login page or the
                        // standard LoginActivity. With either one, the SSO call is made instead.
                        if (!StringUtil.isNotEmpty(ssokey) && !StringUtil.isNotEmpty(aCode)) {
                            if (SsoLoginUtil.isHasCustomLoginPage()) {
                                // A deep-link identity on a custom-login server sends the user to
                                // server setup rather than the custom SSO page.
                                if (StringUtil.isNotEmpty(identity)) {
                                    ServerActivity.startActivity(WelcomeActivity.this);
                                } else {
                                    SsoLoginUtil.goToSsoLogin(WelcomeActivity.this);
                                }
                            } else {
                                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                                intent.putExtra("server", server);
                                intent.putExtra("isOpenMultiLanguage", isOpenMultiLanguage);
                                intent.putExtra("shouldRequestServerSetting", false);
                                intent.putExtra("privacyInfo", privacyInfo);
                                // Third-party login values go to LoginActivity only in the
                                // third-party login case.
                                if (isDanDianLogin) {
                                    intent.putExtra("isDanDianLogin", isDanDianLogin);
                                    intent.putExtra("loginid", loginid);
                                    intent.putExtra("timestamp", timestamp);
                                    intent.putExtra("loginTokenFromThird", loginTokenFromThird);
                                    intent.putExtra("linkurl", linkurl);
                                }
                                if (isformbrower) {
                                    intent.putExtra("share_form_brower", formBrowerBundle);
                                }
                                startActivity(intent);
                            }
                        } else {
                            String ssokeyid = "";
                            String ssoType = "";
                            // aCode takes priority over ssokey. Both paths call SsoLoginJSMethod
                            // with type 1 and the linkurl field.
                            if (StringUtil.isNotEmpty(aCode)) {
                                ssokeyid = aCode + "jingwutong";
                                ssoType = "1";
                                SsoLoginUtil.SsoLoginJSMethod("", ssokeyid, WelcomeActivity.this, Integer.parseInt(ssoType), linkurl);
                            } else {
                                ssokeyid = ssokey;
                                ssoType = "1";
                                SsoLoginUtil.SsoLoginJSMethod("", ssokeyid, WelcomeActivity.this, Integer.parseInt(ssoType), linkurl);
                            }
                        }
                    } else {
                        // A call with isLogin false opens registration for this server.
                        RegisterActivity.enter(WelcomeActivity.this, 0, server);
                    }
                    WelcomeActivity.this.finish();
                }

            }, new Callback<Exception>() {

                @Override
                public void onCallback(Exception e) {
                    // Shows the error, then sends the user to server setup, keeping any
                    // shared-browser bundle.
                    ExceptionWorkAndToast.ExceptionToast(WelcomeActivity.this, e);
                    // 跳转服务器配置界面
                    Intent intent = new Intent(WelcomeActivity.this, ServerActivity.class);
                    if (isformbrower) {
                        intent.putExtra("share_form_brower", formBrowerBundle);
                    }
                    startActivity(intent);
                    WelcomeActivity.this.finish();
                }
            }, false, true);

        } else {

            // Server setup receives the E6TOE7SERVER value, or null when the launch had none.
            Intent intent = new Intent(this, ServerActivity.class);//跳入服务器配置界面

            intent.putExtra(E6TOE7SERVER, e6Addr);
            startActivity(intent);
            finish();
        }

    }

    public void dologin(View v) {
    }

    /**
     * Goes through initServer with the stored server address and isLogin true, so the settings are
     * refreshed before the login screen opens.
     */
    private void openLoginActivity() {

        if (StringUtil.isEmpty(WeaverApplication.application.getServerAddress()) && !TextUtils.isEmpty("")) {
            initServer("/emp", true);
        } else {
            initServer(WeaverApplication.application.getServerAddress(), true);
        }
    }

    public void doregister(View v) {
    }

    /**
     * Chooses the next step once any VPN is up. A logged-in user goes to the main screen, face
     * verification or the aCode SSO route. Anyone else goes to TOP VPN login, third-party login or
     * the normal login through initServer.
     */
    private void openOperation() {
        if (isLogined) {

            // Marks the session as a re-login for the pattern lock before any screen opens.
            PatternLockUtils.setReLoginSymb(true);
            // Face verification is skipped only when face login is off for this server and user
            // and the config's face_awake is false.
            if (!WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false) && !WeaverApplication.config.face_awake) {
                if (StringUtil.isNotEmpty(aCode)) {
                    if (StringUtil.isEmpty(WeaverApplication.application.getServerAddress()) && !TextUtils.isEmpty("")) {

                        initServer("/emp", true);
                    } else {
                        initServer(WeaverApplication.application.getServerAddress(), true);
                    }
                } else {
                    Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                    intent.putExtra("server", WeaverApplication.application.getServerAddress());
                    if (isformbrower) {
                        intent.putExtra("share_form_brower", formBrowerBundle);
                    }
                    startActivity(intent);
                    finish();
                }
            } else {
                if (WeaverUtil.showDevelopTipDialog(WelcomeActivity.this)) {
                    WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false).commit();
                    Toast.makeText(this, LanguageUtil.getText(this, "development_tip"), Toast.LENGTH_LONG).show();
                    openLoginActivity();
                } else {
                    ActivityUtil.openFaceVertify(WelcomeActivity.this, 3210, null, 0, 0);
                }
            }
        } else {
            // A required TOP VPN that is not running and logged in sends the user to server setup
            // with the TOP VPN login screen on top.
            boolean isUseTop = TopVPNHelper.topVpnIsRunningAndLogined();
            if (!isUseTop && VpnSettingActivity.isUseTopVPN()) {
                ServerActivity.startActivity(this);
                TopVPNLoginActivity.startActivity(this, false);
                finish();
            } else if (isDanDianLogin) {
                // Third-party login uses the server passed in the launch intent or URI with "/emp"
                // appended.
                initServer(server + "/emp", true);
            } else {
                if (StringUtil.isEmpty(WeaverApplication.application.getServerAddress()) && !TextUtils.isEmpty("")) {
                    initServer("/emp", true);
                } else {
                    initServer(WeaverApplication.application.getServerAddress(), true);
                }
            }
        }
    }

    private String ssokey;
    private String identity;

    /**
     * Connects the configured VPN with stored credentials, then continues through openOperation.
     * Credential or configuration errors fall back to the login route.
     */
    public void operateVPN() {
        if (isSxfVpn) {
            vpnIP = ActivityUtil.getPreVpnIp();
            vpnusername = WeaverApplication.mPref.getString("vpnusername", "");
            try {
                // Migrates a plain stored password to encrypted form once, marked by
                // "isvpnpassenc", then decrypts it for use. A decryption failure goes to login.
                if (!WeaverApplication.mPref.getBoolean("isvpnpassenc", false)) {
                    WeaverApplication.mPref.edit().putBoolean("isvpnpassenc", true).commit();
                    WeaverApplication.mPref.edit().putString("vpnpassword", ActivityUtil.getEncString(WeaverApplication.mPref.getString("vpnpassword", ""))).commit();
                }
                vpnpassword = ActivityUtil.getDesString(WeaverApplication.mPref.getString("vpnpassword", ""));
            } catch (Exception e) {
                e.printStackTrace();
                openLoginActivity();
                return;
            }
            final GarsadexHelper instance = GarsadexHelper.getInstance(this);
            instance.init();

            instance.setSanForListener(new VPNLoginResult() {
                @Override
                public void afterVPNLoginSuccess(String message) {
                    openOperation();
                }
                @Override
                public void afterVPNLoginFailed() {
                    openOperation();

                    Intent intent = new Intent();
                    intent.setClass(WelcomeActivity.this, SanForVPNLoginActivity.class);
                    startActivity(intent);

                    finish();
                }

                @Override
                public void afterVPNLoginCancel() {

                }

                @Override
                public void afterVPNLogoutSuccess() {
                }
            });
            // A session that is already authenticated skips the login and goes straight to
            // afterVPNSuccess; otherwise ticket or primary authentication is restarted.
            if (SFUemSDK.getInstance().getAuthStatus() == SFAuthStatus.AuthStatusAuthOk){
                afterVPNSuccess();
            }else {
                instance.reStartTicketOrPrimaryAuth(vpnIP, vpnusername, vpnpassword);
            }
        } else if (isTopVPN) {
            // initTopVPN must run first, because doConfigurationVPN uses the helper it creates and
            // the results arrive through its listener.
            initTopVPN();
            vpnIP = WeaverApplication.mPref.getString(TopVPNLoginActivity.TopVPNInfo.VPN_IP.getValue(), "");//vpn ip
            vpnusername = WeaverApplication.mPref.getString(TopVPNLoginActivity.TopVPNInfo.VPN_USER_NAME.getValue(), "");//vpn设备绑定名
            vpnpassword = WeaverApplication.mPref.getString(TopVPNLoginActivity.TopVPNInfo.VPN_PSW.getValue(), "");
            try {
                helper.doConfigurationVPN(vpnIP, vpnusername, vpnpassword, false);
            } catch (Exception e) {
                e.printStackTrace();
                openLoginActivity();
            }
        }
    }

    /**
     * Sets "vpnstatus" to true, which initServer requires for the isusevpn VPN, then continues
     * with openOperation.
     */
    public void afterVPNSuccess() {
        WeaverApplication.mPref.edit().putBoolean("vpnstatus", true).commit();
        ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "vpn_login_success"));
        closeWaitDialog();
        openOperation();

    }

    /**
     * Clears "vpnstatus" and opens server setup with the VPN login screen on top, then finishes.
     */
    public void afterVPNFailed(String msg) {
        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).commit();
        ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "vpn_login_failure"));
        closeWaitDialog();

        Intent intent = new Intent(this, ServerActivity.class);
        startActivity(intent);
        Intent intent2 = new Intent();
        intent2.setClass(this, SanForVPNLoginActivity.class);
        startActivity(intent2);
        finish();
    }

    /**
     * Dismisses the wait dialog if it is showing and drops the reference; errors from dismissing
     * are only printed.
     */
    private void closeWaitDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes VPN service results to the helper, which reports them through the callbacks set in
     * initTopVPN.
     */
    @Override
    public void onAcceptExecResultListener(int arg0, int arg1, Object arg2,
                                           Object arg3) {

        if (helper != null) {
            helper.dealAcceptExecResult(arg0, arg1, arg2, arg3);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a single reusable, non-cancelable dialog whose button finishes the activity.
     */
    private void alertRemindAndroidApiDialog() {
        if (remindDialog == null) {
            remindDialog = new AlertDialog(this).builder();
            remindDialog.setMsg("安卓");
            remindDialog.setTitle(getString(R.string.tip));
            remindDialog.setCancelable(false);
            remindDialog.setPositiveButton(LanguageUtil.getText(this, "sure"), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    WelcomeActivity.this.finish();
                }
            });
        }
        remindDialog.show();
    }

    /**
     * -------------------口袋名片登录，从第三方中获取相关参数-----------------
     */
    private void getDandianTokenFromThird() {
        Intent itent = getIntent();
        loginTokenFromThird = itent.getStringExtra("loginTokenFromThird");
        timestamp = itent.getStringExtra("timestamp");
        linkMsg = itent.getStringExtra("linkMsg");
        if(StringUtil.isNotEmpty(linkMsg)) {
            try {
                JSONObject jsonObject2 = new JSONObject(linkMsg);
                linkurl = ActivityUtil.getDataFromJson(jsonObject2, "linkurl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // timestamp may come as a String or a long extra; a long of 0 (absent) is turned back into
        // null.
        if (StringUtil.isEmpty(timestamp)) {
            timestamp = itent.getLongExtra("timestamp", 0) + "";
            if (timestamp.equals("0")) {
                timestamp = null;
            }
        }
        loginid = itent.getStringExtra("loginid");
        server = itent.getStringExtra("server");

        if (StringUtil.isNotEmpty(loginid)) {
            // With no stored contacts, or a different loginId, the isLogOut flag is set so
            // hasLogined treats the saved session as ended.
            if (WeaverApplication.config.contacts == null || !loginid.equals(WeaverApplication.config.contacts.loginId)) {
                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
                try {
                    LogUtils.writeLog2File("logout/loginidnotsame", Log.getStackTraceString(new Throwable()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            isDanDianLogin = true;
        } else {
            Uri uri = itent.getData();
            if (uri != null) {
                loginTokenFromThird = uri.getQueryParameter("loginTokenFromThird");
                timestamp = uri.getQueryParameter("timestamp");
                linkMsg = uri.getQueryParameter("linkMsg");
                loginid = uri.getQueryParameter("loginid");
                server = uri.getQueryParameter("server");
                if(StringUtil.isNotEmpty(linkMsg)) {
                    try {
                        JSONObject jsonObject2 = new JSONObject(linkMsg);
                        linkurl = ActivityUtil.getDataFromJson(jsonObject2, "linkurl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(StringUtil.isNotEmpty(loginid)) {
                    // From the URI, the old session is kept only when both the loginid and the
                    // server (without "/emp") match the saved ones; otherwise a logout is forced.
                    // Either way a loginid marks a third-party login.
                    if (WeaverApplication.config.contacts != null && loginid.equals(WeaverApplication.config.contacts.loginId) && server != null && server.equals(WeaverApplication.application.getServerAddressNoEmp())) {
                        try {
                            LogUtils.writeLog2File("logout/loginidnotsame2", Log.getStackTraceString(new Throwable()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
                    }
                    isDanDianLogin = true;
                }
            }
        }
    }

    /**
     * Removes pending callbacks, such as the delayed finish on missing storage, so none run after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
