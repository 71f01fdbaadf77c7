/*
 * Gathers the gateway address, user name, password and, when needed, a captcha, and drives a VPN
 * login or logout through a TopVPNHelper. The isLogined extra decides whether the login or the
 * logout panel shows. A login tap stores the typed name and password in fields and starts
 * configuration. Once configuration succeeds, the helper's listener continues with initVPNAndLogin
 * using those fields, and it closes the screen on LoginSuccess. Results from the VPN service go
 * straight to the helper, and the Android VPN permission answer goes back to the service.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.topsec.sslvpn.IVPNHelper;
import com.topsec.sslvpn.OnAcceptResultListener;

import weaver.fw.com.util.TopVPNHelper;
import weaver.fw.com.weaverlibrary.R;

/**
 * Topsec VPN login and logout screen. TopVPNHelper does the work: the gateway is configured with
 * doConfigurationVPN, its configuration reply leads to initVPNAndLogin, and the service start
 * reports LoginSuccess. The gateway's results come back through onAcceptExecResultListener.
 */
public class TopVPNLoginActivity extends BaseActivity implements View.OnClickListener, OnAcceptResultListener {

    /**
     * Keys of the Topsec VPN state in WeaverApplication.mPref.
     */
    public enum TopVPNInfo {
        IS_TOP_VPN("isTopVPN"),
        VPN_STATUS("topVPNStatus"),
        VPN_IP("topVPNIP"),
        VPN_USER_NAME("topVPNUserName"),
        VPN_PSW("topVPNPassword");

        /**
         * The preference key string that this constant stands for, returned by getValue.
         */
        private final String value;

        TopVPNInfo(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private EditText vpnIp;
    private EditText vpnName;
    private EditText vpnPassword;
    private EditText vpnCaptcha;
    private LinearLayout captchaLayout;
    private ImageView captchaImage;
    private TextView loginedName;
    private TopVPNHelper helper;
    /**
     * The service handle from the helper. When it is null, both the result listener and the
     * permission forwarding are skipped.
     */
    private IVPNHelper topVPNService;
    /**
     * Set on each login tap and read later by getConfigInfoSuccess, so the login that follows
     * configuration uses what was typed at that tap.
     */
    private String name;
    private String password;

    /**
     * @param isLogined true shows the logout panel (the VPN is logged in and running)
     */
    public static void startActivity(Context context, boolean isLogined) {
        Intent intent = new Intent(context, TopVPNLoginActivity.class);
        intent.putExtra("isLogined", isLogined);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_vpn_login);
        vpnIp = findViewById(R.id.top_vpn_ip);
        vpnName = findViewById(R.id.top_vpn_name);
        vpnPassword = findViewById(R.id.top_vpn_password);
        vpnCaptcha = findViewById(R.id.top_vpn_captcha);
        captchaLayout = findViewById(R.id.ll_top_vpn_captcha);
        captchaImage = findViewById(R.id.top_vpn_captcha_image);
        loginedName = findViewById(R.id.top_vpn_logined_name);
        findViewById(R.id.top_vpn_back).setOnClickListener(this);
        findViewById(R.id.top_vpn_login).setOnClickListener(this);
        findViewById(R.id.top_vpn_logout).setOnClickListener(this);
        captchaImage.setOnClickListener(this);

        // Fields are pre-filled from the saved preferences and stay empty when nothing is stored.
        vpnIp.setText(WeaverApplication.mPref.getString(TopVPNInfo.VPN_IP.getValue(), ""));
        vpnName.setText(WeaverApplication.mPref.getString(TopVPNInfo.VPN_USER_NAME.getValue(), ""));
        vpnPassword.setText(WeaverApplication.mPref.getString(TopVPNInfo.VPN_PSW.getValue(), ""));
        // The logout panel shows the saved user name, not the text in the name field.
        loginedName.setText(WeaverApplication.mPref.getString(TopVPNInfo.VPN_USER_NAME.getValue(), ""));

        helper = new TopVPNHelper();
        topVPNService = helper.getInstance(this);
        // The service only reports results to this screen when the helper returned one.
        if (topVPNService != null) {
            topVPNService.setOnAcceptResultListener(this);
        }
        helper.setLoginlayout((LinearLayout) findViewById(R.id.ll_top_vpn_login))
                .setLogoutlayout((LinearLayout) findViewById(R.id.ll_top_vpn_logout))
                .setOnFinishListener(new TopVPNHelper.SimpleOnFinishListener() {
                    @Override
                    public void getConfigInfoSuccess() {
                        // Runs after the configuration that the login tap started, using the name
                        // and password stored at that tap and the captcha typed now.
                        helper.initVPNAndLogin(name, password, getCaptcha());
                    }

                    @Override
                    public void getConfigInfoFail(String msg) {
                        DisplayToast(msg);
                    }

                    @Override
                    public void isHasCaptcha(boolean hasCaptcha) {
                        // The configuration step decides whether the captcha row shows, and a new
                        // captcha image always shows it.
                        captchaLayout.setVisibility(hasCaptcha ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void requestCaptchaSuccess(Bitmap bitmap) {
                        captchaLayout.setVisibility(View.VISIBLE);
                        captchaImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void requestCaptchaFail(String msg) {
                        DisplayToast(msg);
                    }

                    @Override
                    public void LoginSuccess() {
                        finish();
                    }
                });
        // Chooses the starting panel. VpnSettingActivity passes whether the VPN is currently
        // running and logged in.
        if (getIntent().getBooleanExtra("isLogined", false)) {
            helper.hideLogin();
        } else {
            helper.showLogin();
        }
    }

    /**
     * The captcha the user typed, or null when there is none.
     */
    public String getCaptcha() {
        // Guards a call made before onCreate has bound the views. A blank or whitespace-only entry
        // also counts as no captcha.
        if (vpnCaptcha == null) {
            return null;
        }
        String captcha = vpnCaptcha.getText().toString().trim();
        return TextUtils.isEmpty(captcha) ? null : captcha;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_vpn_back) {
            finish();
        } else if (id == R.id.top_vpn_login) {
            String ip = vpnIp.getText().toString().trim();
            name = vpnName.getText().toString().trim();
            password = vpnPassword.getText().toString().trim();
            // The captcha is not checked here; getCaptcha supplies it later, or null.
            if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                DisplayToast("Please enter the VPN address, user name and password");
                return;
            }
            helper.setClickedStatus(true);
            // An exception from starting configuration is shown as a toast with its message
            // instead of leaving the screen.
            try {
                helper.doConfigurationVPN(ip, name, password, false);
            } catch (Exception e) {
                e.printStackTrace();
                DisplayToast(e.getMessage());
            }
        } else if (id == R.id.top_vpn_logout) {
            helper.closeService();
        } else if (id == R.id.top_vpn_captcha_image) {
            helper.requestCaptcha();
        }
    }

    @Override
    public void onAcceptExecResultListener(int operationId, int retValue, Object baseInfo, Object otherInfo) {
        // Every result from the service is passed on unchanged, and the helper decides which step
        // it completes.
        helper.dealAcceptExecResult(operationId, retValue, baseInfo, otherInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the Android VPN grant the service start asked for.
        if (requestCode == 0 && topVPNService != null) {
            topVPNService.toGrantStartVpnService(resultCode);
        }
    }
}
