/*
 * Moves a user from the login form, or from another app's token, to the main screen. onCreate
 * fills the form from the extras, shows the captcha when the config asks for it, and may call
 * login straight away. login runs the server call off the UI thread, where saveLogin also stores
 * the result, then hands the outcome to the callback. The callback reads the errmsg, faceLogin and
 * faceHasset fields that the background step just wrote. afterLogin chooses face verification,
 * pattern setup or toMain, and onActivityResult calls toMain once the face or pattern screen
 * reports success.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;

import java.util.concurrent.Callable;

import okhttp3.Request;

import org.json.JSONObject;

import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Login form for the server handed over in the "server" extra (the address ending in "/emp"). It
 * logs in through WeaverUtil.Login, keeps the user, token and config, caches the server config
 * (getinit, theme) and opens MainActivity. A refused login shows the server's errmsg and stays.
 * Handed isDanDianLogin by WelcomeActivity, it logs in at once with another app's token
 * (WeaverUtil.LoginFromThird) and passes the linkurl on to MainActivity.
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {

    /**
     * The request codes only tell onActivityResult which screen is answering, so all they need is
     * to differ from each other.
     */
    private static final int REQUEST_PATTERN = 2031;
    private static final int REQUEST_FACE = 3210;
    private static final int REQUEST_FACE_SET = 7246;

    /**
     * This base address is used for the captcha, login, theme, IM and database steps, and it is
     * saved as the account's server.
     */
    private String server;
    private EditText userEdit, passwordEdit, captchaEdit;
    private ImageView captchaImage;
    private TextView errorText;
    private boolean captchaEnabled;
    /**
     * Set only for single sign-on. login reads it and then clears it, so a second try after a
     * refusal uses the typed account and password.
     */
    private String loginTokenFromThird;

    // Written by the login task, read by its callback.
    private String errmsg;
    /**
     * Written by saveLogin on the background thread from the login reply, and read by afterLogin
     * in the success callback once the task has finished.
     */
    private boolean faceLogin;
    private boolean faceHasset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        server = intent.getStringExtra("server");
        // With no "server" extra, the form falls back to the application's stored server address.
        if (StringUtil.isEmpty(server)) {
            server = WeaverApplication.application.getServerAddress();
        }
        // An empty Config is created here so enable_login_captcha can be read below. saveLogin
        // later replaces it with the config saved on disk, if one exists.
        if (WeaverApplication.config == null) {
            WeaverApplication.config = new Config();
        }
        ((TextView) findViewById(R.id.login_server)).setText(server);
        userEdit = findViewById(R.id.login_user);
        passwordEdit = findViewById(R.id.login_password);
        captchaEdit = findViewById(R.id.login_captcha);
        captchaImage = findViewById(R.id.login_captcha_image);
        errorText = findViewById(R.id.login_error);
        // A scanned "server\nuser\npassword" code wins over the remembered account.
        String name = intent.getStringExtra("userNameScan");
        String password = intent.getStringExtra("pswScan");
        // Scanned credentials take priority. The remembered name and password are used only when
        // no scanned user name came in.
        if (StringUtil.isEmpty(name)) {
            name = intent.getStringExtra("name");
            password = intent.getStringExtra("password");
        }
        if (StringUtil.isNotEmpty(name)) {
            userEdit.setText(name);
        }
        if (StringUtil.isNotEmpty(password)) {
            passwordEdit.setText(password);
        }
        // This flag decides whether the captcha row is shown, whether an image is fetched now, and
        // whether login keeps the current loginUUID.
        captchaEnabled = WeaverApplication.config.enable_login_captcha;
        findViewById(R.id.login_captcha_layout).setVisibility(captchaEnabled ? View.VISIBLE : View.GONE);
        if (captchaEnabled) {
            captchaImage.setOnClickListener(this);
            loadCaptcha();
        }
        findViewById(R.id.login_button).setOnClickListener(this);
        // In single sign-on the loginid fills the user field so that saveLogin records it as the
        // account. login then takes the token path and skips the empty-field check.
        if (intent.getBooleanExtra("isDanDianLogin", false)) {
            userEdit.setText(intent.getStringExtra("loginid"));
            loginTokenFromThird = intent.getStringExtra("loginTokenFromThird");
            login();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_button) {
            login();
        } else if (v.getId() == R.id.login_captcha_image) {
            loadCaptcha();
        }
    }

    /**
     * The captcha belongs to a login UUID: a new UUID is made for each image and the login then
     * sends that same UUID with the typed text.
     */
    private void loadCaptcha() {
        // WeaverApplication.loginUUID is shared with login, which sends the same UUID with the
        // typed captcha. Every new image therefore replaces the UUID, and the text typed for an
        // older image no longer matches.
        WeaverApplication.loginUUID = ActivityUtil.getUid();
        final String url = server + "/passport/captcha?loginUUID=" + WeaverApplication.loginUUID;
        EMobileTask.doAsync(this, null, null, new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                // The image bytes are fetched with the shared OkHttp client on the task thread.
                // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, which
                // clears the image view.
                byte[] bytes = OkHttpHelper.getInstance(LoginActivity.this).getOkHttpClient()
                        .newCall(new Request.Builder().url(url).build()).execute().body().bytes();
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }, new Callback<Bitmap>() {
            @Override
            public void onCallback(Bitmap bitmap) {
                captchaImage.setImageBitmap(bitmap);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(LoginActivity.this, e);
            }
        });
    }

    private void login() {
        final String loginId = userEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        // The captcha field is read even when it is hidden, and it is sent as typed.
        final String captcha = captchaEdit.getText().toString().trim();
        // another app's token is tried once; after a refusal the form logs in with what is typed
        final String token = loginTokenFromThird;
        loginTokenFromThird = null;
        // A token login needs no typed password. Without a token, a blank user or password stops
        // here with a message and no request is made.
        if (token == null && (StringUtil.isEmpty(loginId) || StringUtil.isEmpty(password))) {
            errorText.setText(LanguageUtil.getText(this, "input_account_and_password"));
            return;
        }
        // Without a captcha, each attempt gets a fresh UUID. With a captcha, the UUID set by
        // loadCaptcha must stay so the server can match the text to the image.
        if (!captchaEnabled) {
            WeaverApplication.loginUUID = ActivityUtil.getUid();
        }
        errorText.setText("");
        EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "loging"), new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // A token login sends the loginid, the token and the "timestamp" extra. Otherwise
                // the typed password, the captcha and loginUUID are sent, with an empty string in
                // the fourth place.
                JSONObject json = token != null ? WeaverUtil.LoginFromThird(LoginActivity.this, server + "/passport/login", loginId, token, getIntent().getStringExtra("timestamp"))
                        : WeaverUtil.Login(LoginActivity.this, server + "/passport/login", loginId, password, "", captcha, WeaverApplication.loginUUID);
                // Only errcode "0" counts as success. Any other value, including a missing one,
                // stores errmsg and returns false, so the callback shows the refusal.
                if (!"0".equals(ActivityUtil.getDataFromJson(json, "errcode"))) {
                    errmsg = ActivityUtil.getDataFromJson(json, "errmsg");
                    return false;
                }
                // saveLogin runs inside the task. If it throws, the exception callback shows a
                // toast, the form stays, and errorText is left empty.
                saveLogin(json, loginId);
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean ok) {
                if (ok) {
                    afterLogin();
                } else {
                    // On a refusal the server's message is shown. A captcha is worth only one try,
                    // so a new image and UUID are fetched.
                    errorText.setText(errmsg);
                    if (captchaEnabled) {
                        loadCaptcha();
                    }
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // The toast is skipped if the activity was destroyed while the request was
                // running.
                if (!ActivityUtil.isActivityDestory(LoginActivity.this)) {
                    ExceptionWorkAndToast.ExceptionToast(LoginActivity.this, e);
                }
            }
        }, false, true);
    }

    /**
     * Runs in the background after a good login: the token, the user and the config are kept,
     * then getinit and the theme are cached, in the order of the system-switch login.
     */
    private void saveLogin(JSONObject json, String loginId) throws Exception {
        faceLogin = "1".equals(ActivityUtil.getDataFromJson(json, "face_login"));
        // Any face_hasset value other than "0" counts as a face already registered.
        faceHasset = !"0".equals(ActivityUtil.getDataFromJson(json, "face_hasset"));
        String accessToken = ActivityUtil.getDataFromJson(json, "access_token");
        // The access token is set on the OkHttp helper first, so the later theme, IM and config
        // requests in this method use it.
        OkHttpHelper.getInstance(this).setAccess_token(accessToken);
        Contacts user = new Contacts();
        user.operationLogId = ActivityUtil.getDataFromJson(json, "operationLogId");
        user.gender = ActivityUtil.getDataFromJson(json, "gender");
        user.nickName = ActivityUtil.getDataFromJson(json, "base_nick_name");
        user.mobile = ActivityUtil.getDataFromJson(json, "mobile");
        user.avatar = ActivityUtil.getDataFromJson(json, "avatar");
        user.userName = ActivityUtil.getDataFromJson(json, "base_user_name");
        user.userId = ActivityUtil.getDataFromJson(json, "base_user_id");
        user.birthday = ActivityUtil.getDataFromJson(json, "birthday");
        user.work_status_icon = ActivityUtil.getDataFromJson(json, "work_cond_icon");
        user.work_status_text = ActivityUtil.getDataFromJson(json, "work_cond_txt");
        user.work_status_edit = ActivityUtil.getDataFromJson(json, "work_status_edit");
        user.loginId = loginId;
        user.password = "";
        user.server = server;
        // The application records the server user id and the typed login id as the current
        // account.
        WeaverApplication.application.setBaseUserId(user.userId);
        WeaverApplication.application.setCurrentUserName(loginId);

        try {
            // A config already saved on disk replaces the in-memory one before the user fields are
            // set on it. If the read fails or finds nothing, the current config is kept.
            Config saved = (Config) ObjectToFile.readObject(this, "config", null);
            if (saved != null) {
                WeaverApplication.config = saved;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WeaverApplication.config.contacts = user;
        WeaverApplication.config.msg_token = accessToken;
        WeaverApplication.config.face_biopsy = !"0".equals(ActivityUtil.getDataFromJson(json, "face_biopsy"));
        WeaverApplication.config.throughsetting = ActivityUtil.getDataFromJson(json, "throughsetting");
        // throughsetting is also kept in the preferences. commit writes it synchronously, which is
        // acceptable on this background thread.
        WeaverApplication.mPref.edit().putString("throughsetting", WeaverApplication.config.throughsetting).commit();
        // The config is written only after contacts, msg_token, face_biopsy and throughsetting
        // have been set, so the saved copy includes this login.
        ObjectToFile.writeObject(this, WeaverApplication.config, "config", null);

        WeaverApplication.application.setServerAddress(server);
        RongContext.getInstance().setCurrentServiceUrl(server);
        WeaverUtil.cacheServerConfigData(this, server, server + "/api/theme/client/get?client_type=3");
        RongIM.getSwToken(server, false, this);
        String db = (server + user.userId).replace(".", "").replace("/", "").replace(":", "").replace("https", "").replace("http", "");
        EM_DataBase.checkSHUDB(this, db);
        String address = server.endsWith("/emp") ? server.substring(0, server.lastIndexOf("/emp")) : server;
        CommonSqlHelper.getHelper().insertAccountHistory(this, address, loginId, "");
    }

    /**
     * Face login goes to face verification; a server that forces an unlock method, with none set
     * here, sends the user to set a pattern first; otherwise MainActivity opens.
     */
    private void afterLogin() {
        Config config = WeaverApplication.config;
        // Face verification is used when either the login reply or the saved config asks for it.
        // If a face is registered in either place it is verified; otherwise the user is sent to
        // register one.
        if (faceLogin || config.face_awake) {
            if (faceHasset || config.face_hasset) {
                ActivityUtil.openFaceVertify(this, REQUEST_FACE, null, 0, 0);
            } else {
                ActivityUtil.openConectionFaceVertify(this, REQUEST_FACE_SET, null, 0, 0);
            }
            return;
        }
        // A forced-security server, with no local unlock method on this account, requires a
        // pattern first. toMain then runs from onActivityResult.
        if (config.app_force_security && !PatternLockActivity.hasUnlockMethod()) {
            Intent intent = new Intent(this, PatternLockActivity.class);
            intent.putExtra("isFromLoginActivity", true);
            startActivityForResult(intent, REQUEST_PATTERN);
        } else {
            toMain();
        }
    }

    private void toMain() {
        // isLogOut is cleared so the rest of the app treats the account as logged in.
        WeaverApplication.mPref.edit().putBoolean("isLogOut", false).commit();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("isFromLoginActivity", true);
        // The linkurl from single sign-on is passed through, so MainActivity can open it after
        // login.
        intent.putExtra("linkurl", getIntent().getStringExtra("linkurl"));
        startActivity(intent);
        // Finishing stops the back button from returning to the login form.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the face-check and face-registration codes are handled the same way here.
        boolean face = requestCode == REQUEST_FACE || requestCode == REQUEST_FACE_SET;
        if (face && resultCode == Activity.RESULT_OK && !data.getBooleanExtra("isSuccess", false)) {
            // the face screens end with RESULT_OK either way; a failed or cancelled check stays here
            errorText.setText(LanguageUtil.getText(this, "face_verification_failed"));
        } else if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_PATTERN || face)) {
            // toMain runs only for RESULT_OK from the pattern screen, or from a face screen that
            // reported isSuccess. Any other result leaves the form open with no message.
            toMain();
        }
    }
}
