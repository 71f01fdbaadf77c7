package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.Callable;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.PatternLockActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.view.patternlockview.PatternLockUtils;

public class WeaverUtil {

    /**
     * These statics are written in the background Callable and read in the main-thread callback,
     * so they carry state between the two halves of one login.
     */
    private static String errmsg;

    private static boolean face_login = false;

    private static boolean face_hasset = true;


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
                            user.switch_key = ActivityUtil.getDataFromJson(otherLoginJson, "switch_key");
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

    }

}
