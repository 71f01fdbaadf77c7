/*
 * Restores the VPN form from SharedPreferences, checks and normalises the typed address, and
 * passes the credentials to a GarsadexHelper singleton that was registered as the listener in
 * onCreate. The stored "vpnstatus" flag picks whether the login form or the logged-in panel is
 * shown. The helper's outcome arrives through the callbacks at the end, which close the screen,
 * reset the failure state, or switch the panels back and clear stored data. A "logoutClearSxfPsw"
 * preference, exposed through static methods so other code can reach it, decides whether logging
 * out also wipes the saved password.
 */
package weaver.fw.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsadex.sdk.SFMobileSecuritySDK;
import com.garsadex.sdk.SFUemSDK;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.widget.LeftArrowView;

import java.net.URL;

import weaver.fw.com.helper.GarsadexHelper;
import weaver.fw.com.listener.VPNLoginResult;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * VPN login and logout screen. The actual work is done by GarsadexHelper, which reports back
 * through the VPNLoginResult callbacks.
 */
public class SanForVPNLoginActivity extends BaseActivity implements View.OnClickListener, VPNLoginResult {

    private static final int DEFAULT_SMS_COUN_TDOWN_TIME = 30;
    private static final int DIALOG_CERTFILE_REQUEST_CODE = 34;
    private LinearLayout layout_vpn_login;
    private EditText vpn_ip;
    private EditText vpn_name;
    private EditText vpn_password;
    private Button vpn_login;
    private LinearLayout layout_vpn_logout;
    private TextView logined_vpnname;
    private Button vpn_logout;
    /**
     * Filled from the form only when login is clicked, after normalisation; before that it is
     * null, and that null is what the SPA dialog receives if it is opened first.
     */
    public String vpnIP;// 通用认证服务器地址
    public String vpnusername;// 工号
    public String vpnpassword;// 密码
    /**
     * Reset to empty by both failure callbacks.
     */
    public String newVpnpassword;// 新密码

    private AlertDialog mDialog = null;
    public int VPN_PORT = 443;
    public String TAG = "VPNTAG";
    private GarsadexHelper garsadexHelper;
    private int mSmsRefreshTime = 30;
    private AlertDialog mAuthDialog = null;
    private EditText mCertPathDialogEditView = null;
    private View mRandCodeDialogView = null;
    private View mSmsCodeDialogView = null;

    private ImageView img_clear_psw;
    
	private RelativeLayout ll_title;
	private ImageView mRandCodeView;
	private URL VpnIpUrl;
	private TextView sanfor_tel, vpnVersion;
	private TextView sanfor_url, modifyVpnPassWord;
	private TextView sanfor_version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_vpn_login);
        initView();
        // The helper is set up and given this activity as its listener before any click can start
        // a login, so result callbacks reach this screen.
        garsadexHelper = GarsadexHelper.getInstance(this);
        garsadexHelper.init();
        garsadexHelper.setSanForListener(this);
        if(this.getWindow()!=null){
	        // Screenshots are blocked only when the config asks for it; in every other case,
	        // including a missing config, the secure flag is cleared.
	        if(WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot){
	        	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); 
	        }else{
	        	this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
	        }
        }
    }

    private void initView() {
    	findViewById(R.id.tv_set_spa).setOnClickListener(this);
    	((TextView)findViewById(R.id.vpn_title)).setText(LanguageUtil.getText(this, "vpn_login"));
    	((LeftArrowView) findViewById(R.id.back_image)).setColor("#ffffff");
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_vpn_ip)).setText(LanguageUtil.getText(this, "vpn_ip"));
		((TextView)findViewById(R.id.tv_vpn_name)).setText(LanguageUtil.getText(this, "vpn_name"));
		((TextView)findViewById(R.id.tv_vpn_password)).setText(LanguageUtil.getText(this, "vpn_password"));
		((TextView)findViewById(R.id.tv_after_sale_phone)).setText(LanguageUtil.getText(this, "after_sales_phone"));
		((TextView)findViewById(R.id.tv_website)).setText(LanguageUtil.getText(this, "website"));
		((TextView)findViewById(R.id.back_text)).setText(LanguageUtil.getText(this, "return_back"));
		modifyVpnPassWord = (TextView) findViewById(R.id.modify_vpn_password);
        // The password change entry is hidden when the security SDK does not allow resetting
        // passwords.
        if(!SFMobileSecuritySDK.getInstance().allowResetPassword()){
            modifyVpnPassWord.setVisibility(View.GONE);
        }
		sanfor_tel = (TextView) findViewById(R.id.sanfor_tel);
		sanfor_tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dial screen opens only when some installed activity can answer the intent;
				// otherwise the tap does nothing.
				Uri uri = Uri.parse("tel:"+sanfor_tel.getText().toString().trim());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				if(ActivityUtil.isExistIntentCanResponse(intent, SanForVPNLoginActivity.this))
				startActivity(intent);
			}
		});
		sanfor_url = (TextView) findViewById(R.id.sanfor_url);
		sanfor_url.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The link text is opened with a VIEW intent, and any exception, such as no app
				// able to handle it, is only printed.
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(sanfor_url.getText().toString().trim());
					intent.setData(content_url);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		sanfor_version = (TextView)findViewById(R.id.sanfor_version);
		// Label is the product text, the version text and the SDK version string joined with no
		// separator.
		sanfor_version.setText(LanguageUtil.getText(this, "garsadex")+LanguageUtil.getText(this, "version_")+
				SFUemSDK.getInstance().getSdkVersion());
        layout_vpn_login = (LinearLayout) findViewById(R.id.layout_vpn_login);
        layout_vpn_logout = (LinearLayout) findViewById(R.id.layout_vpn_logout);
        vpn_ip = (EditText) findViewById(R.id.vpn_ip);

        int color = Color.parseColor("#017afd");


        // The check calls ActivityUtil.getPreVpnIp(), but the text put in the field is read from
        // the "vpnIP" preference.
        if(StringUtil.isNotEmpty(ActivityUtil.getPreVpnIp())){
            vpn_ip.setText(WeaverApplication.mPref.getString("vpnIP", ""));
        }

        vpn_name = (EditText) findViewById(R.id.vpn_name);
        if(StringUtil.isNotEmpty(WeaverApplication.mPref.getString("vpnusername", "")))
            vpn_name.setText(WeaverApplication.mPref.getString("vpnusername", ""));
        vpn_password = (EditText) findViewById(R.id.vpn_password);
        if(StringUtil.isNotEmpty(WeaverApplication.mPref.getString("vpnpassword", ""))) {
            // When "isvpnpassenc" is set, the stored value goes through ActivityUtil.getDesString
            // before display; if that throws, the field stays empty.
            if (WeaverApplication.mPref.getBoolean("isvpnpassenc",false)) {
                try {
                    vpn_password.setText(ActivityUtil.getDesString(WeaverApplication.mPref.getString("vpnpassword", "")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                vpn_password.setText(WeaverApplication.mPref.getString("vpnpassword", ""));
        }
        vpn_login = (Button) findViewById(R.id.vpn_login);
        vpn_login.setText(LanguageUtil.getText(this, "sure"));

        logined_vpnname = (TextView) findViewById(R.id.logined_vpnname);
        vpn_logout = (Button) findViewById(R.id.vpn_logout);
        ll_title = (RelativeLayout) findViewById(R.id.divider_vpn);
        ll_title.setBackgroundColor(color);

        // A missing flag counts as logged out, so a first run shows the login form.
        if (WeaverApplication.mPref.getBoolean("vpnstatus", false)) {

            layout_vpn_login.setVisibility(View.GONE);
            layout_vpn_logout.setVisibility(View.VISIBLE);
            logined_vpnname.setText(WeaverApplication.mPref.getString("vpnusername", ""));
        } else {
            layout_vpn_login.setVisibility(View.VISIBLE);
            layout_vpn_logout.setVisibility(View.GONE);
        }
        setStatusBarColorBg(color);
        initViewAction();
        img_clear_psw = (ImageView) findViewById(R.id.img_clear_psw);
        // The icon mirrors the "logoutClearSxfPsw" preference; tapping it flips the stored value
        // and redraws.
        updateClearPswView();
        img_clear_psw.setOnClickListener(this);
        ((TextView)findViewById(R.id.tev_clear_psw)).setText(LanguageUtil.getText(this, "clear_vpn_psw"));
    }

    private void initViewAction() {
        vpn_logout.setOnClickListener(this);
        vpn_login.setOnClickListener(this);
        modifyVpnPassWord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            finish();

        } else if (v.getId() == R.id.modify_vpn_password) {
            Intent intent2 = new Intent();
            intent2.putExtra("isModifyVpnPassTcp", true);
            intent2.setClass(this, ModifyPasswordActivity.class);
            this.startActivityForResult(intent2, 2345);

        } else if (v.getId() == R.id.vpn_login) {
            vpnIP = vpn_ip.getText().toString().trim();
            if (StringUtil.isEmpty(vpnIP)) {
                DisplayToast(LanguageUtil.getText(this, "please_input_vpn_serverAdd"));
                return;
            } else {
                if (!vpnIP.startsWith("http://") && !vpnIP.startsWith("https://")) {
                    vpnIP = "https://" + vpnIP;
                }
                if (vpnIP.startsWith("https://") && vpnIP.contains("http://")) {
                    vpnIP = vpnIP.replace("http://", "");
                }
            }
            vpnusername = vpn_name.getText().toString().trim();

            vpnpassword = vpn_password.getText().toString().trim();

            // Checks run in the order address, name, password, and the first empty value shows a
            // toast and stops, so no request is sent; the password message comes from string
            // resources rather than LanguageUtil.
            if (StringUtil.isEmpty(vpnusername)) {
                DisplayToast(LanguageUtil.getText(this, "please_input_vpn_username"));
                return;
            }
            if (StringUtil.isEmpty(vpnpassword)) {
                DisplayToast(getString(R.string.please_input_vpn_password));
                return;
            }
            // The outcome is not returned here; it arrives through afterVPNLoginSuccess or
            // afterVPNLoginFailed below.
            garsadexHelper.startPrimaryAuth(vpnIP, vpnusername, vpnpassword);
        } else if (v.getId() == R.id.vpn_logout) {
            // Logout reports back through afterVPNLogoutSuccess, which swaps the panels and resets
            // the stored state.
            garsadexHelper.logout();
        } else if (v.getId() == R.id.img_clear_psw) {
            setClearSxfVpnPsw(!getClearSxfVpvPsw());
            updateClearPswView();
        }else if (v.getId()==R.id.tv_set_spa) {
            // Receives whatever the last login click set, or null if no login was tried on this
            // screen yet.
            garsadexHelper.showSetSPADialog(vpnIP);
        }
    }

    private void updateClearPswView(){
        if (getClearSxfVpvPsw()) {
            img_clear_psw.setImageResource(R.drawable.chat_item_select_on);
        } else {
            img_clear_psw.setImageResource(R.drawable.chat_item_select_off);
        }
    }


    /**
     * Does the same clean-up as afterVPNLoginFailed and also marks the VPN as down. commit writes
     * the flag synchronously, before the toast. A null or empty message skips the toast.
     */
    public void afterVPNFailed(String message) {
        newVpnpassword = "";
        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).commit();
        if(StringUtil.isNotEmpty(message))
            Toast.makeText(this,message,Toast.LENGTH_LONG).show();
        // When no view holds focus the keyboard is left alone, since there is no window token to
        // hide it from.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Static, so it works without an instance of this screen. It resets the login and use flags,
     * and resets the stored password only if the clear-on-logout option is on. Each edit is
     * applied separately and written in the background.
     */
    public static void clearSxfVpn() {
        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).apply();
        WeaverApplication.mPref.edit().putBoolean("isusevpn", false).apply();
        if (getClearSxfVpvPsw()) {
            WeaverApplication.mPref.edit().putString("vpnpassword", "").apply();
        }
    }

    /**
     * Read back by clearSxfVpn and afterVPNLogoutSuccess.
     */
    public static void setClearSxfVpnPsw(boolean isClearPsw) {
        WeaverApplication.mPref.edit().putBoolean("logoutClearSxfPsw", isClearPsw).apply();
    }

    /**
     * Defaults to false, so saved passwords are kept unless the user turns the option on.
     */
    public static boolean getClearSxfVpvPsw() {
        return WeaverApplication.mPref.getBoolean("logoutClearSxfPsw", false);
    }

    @Override
    public void afterVPNLoginSuccess(String result) {
        // Closing the screen is the only step taken on success.
        this.finish();
    }

    @Override
    public void afterVPNLoginFailed() {
        newVpnpassword = "";
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void afterVPNLogoutSuccess() {
        layout_vpn_login.setVisibility(View.VISIBLE);
        layout_vpn_logout.setVisibility(View.GONE);
        // Preferences are reset first; the visible password field is emptied only when the clear
        // option is on, matching the stored password cleared in clearSxfVpn.
        clearSxfVpn();
        if (getClearSxfVpvPsw()) {
            vpn_password.setText("");
        }
    }

    @Override
    public void afterVPNLoginCancel() {

    }
}
