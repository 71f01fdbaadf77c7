package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import weaver.fw.com.util.TopVPNHelper;
import weaver.fw.com.weaverlibrary.R;

/**
 * VPN settings: whether logging out of the app also logs out of the VPN, the state of the
 * Sangfor and Topsec VPNs, and their login screens. The state itself lives in
 * WeaverApplication.mPref, where GarsadexHelper ("isusevpn", "vpnstatus") and TopVPNHelper
 * (TopVPNLoginActivity.TopVPNInfo) keep it.
 */
public class VpnSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_LOGOUT_EXIT_VPN = "logoutExitVPN";

    private TextView sxfState;
    private TextView topState;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, VpnSettingActivity.class));
    }

    /** Whether logging out of the app also logs out of the VPN (off until the user turns it on). */
    public static boolean isLogoutExitVPN() {
        return WeaverApplication.mPref.getBoolean(KEY_LOGOUT_EXIT_VPN, false);
    }

    /** Whether the Sangfor VPN is logged in. */
    public static boolean getSxfVPNStatus() {
        return WeaverApplication.mPref.getBoolean("vpnstatus", false);
    }

    /** Whether the Topsec VPN is logged in and its service runs. */
    public static boolean getTopVPNStatus() {
        return TopVPNHelper.topVpnIsRunningAndLogined();
    }

    /** Whether the app connects through the Sangfor VPN. */
    public static boolean isUseSxfVPN() {
        return WeaverApplication.mPref.getBoolean("isusevpn", false);
    }

    /** Whether the app connects through the Topsec VPN. */
    public static boolean isUseTopVPN() {
        return TopVPNHelper.isTopVPN();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_setting);
        sxfState = findViewById(R.id.vpn_setting_sxf_state);
        topState = findViewById(R.id.vpn_setting_top_state);
        findViewById(R.id.vpn_setting_back).setOnClickListener(this);
        findViewById(R.id.vpn_setting_sxf).setOnClickListener(this);
        findViewById(R.id.vpn_setting_top).setOnClickListener(this);
        CheckBox exitOnLogout = findViewById(R.id.vpn_setting_exit_on_logout);
        exitOnLogout.setChecked(isLogoutExitVPN());
        exitOnLogout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                WeaverApplication.mPref.edit().putBoolean(KEY_LOGOUT_EXIT_VPN, isChecked).apply();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        sxfState.setText(getSxfVPNStatus() ? "Logged in" : "Not logged in");
        topState.setText(getTopVPNStatus() ? "Logged in" : "Not logged in");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.vpn_setting_back) {
            finish();
        } else if (id == R.id.vpn_setting_sxf) {
            startActivity(new Intent(this, SanForVPNLoginActivity.class));
        } else if (id == R.id.vpn_setting_top) {
            TopVPNLoginActivity.startActivity(this, getTopVPNStatus());
        }
    }
}
