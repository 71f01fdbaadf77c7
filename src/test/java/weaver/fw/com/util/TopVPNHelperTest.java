/*
 * Drives TopVPNLoginActivity against gateway credentials given by system properties, through a
 * captcha round, a wrong password, a successful login that needs the system VPN grant, and a
 * logout. A second test checks how doConfigurationVPN rejects gateway addresses or splits them
 * into TopVPNHelper's static strAddr and iRemotePort. settle() advances the main looper 500 ms
 * after each action so delayed results arrive before the asserts.
 */
package weaver.fw.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.AppRun;
import weaver.fw.com.ServerActivity;
import weaver.fw.com.TopVPNLoginActivity;
import weaver.fw.com.weaverlibrary.R;

/** Topsec: the gateway's captcha, a wrong password refused, login and logout; the address rules. */
@RunWith(RobolectricTestRunner.class)
public class TopVPNHelperTest {

    @Test
    public void captchaWrongPasswordLoginAndLogout() {
        System.setProperty("stub.vpn.user", "vpnuser");
        System.setProperty("stub.vpn.password", "vpnpass");
        System.setProperty("stub.vpn.code", "5821");
        ServerActivity server = AppRun.toServerScreen();
        TopVPNLoginActivity.startActivity(server, false);
        Activity vpn = AppRun.next(3000);
        View form = vpn.getWindow().getDecorView();
        AppRun.type(form, R.id.top_vpn_ip, "127.0.0.1:4443");
        AppRun.type(form, R.id.top_vpn_name, "vpnuser");
        AppRun.type(form, R.id.top_vpn_password, "wrong");
        AppRun.tap(form, R.id.top_vpn_login);
        settle();
        // The first attempt carries no captcha, so it is refused and the captcha row is shown.
        assertEquals("VPN验证码输入错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, vpn.findViewById(R.id.ll_top_vpn_captcha).getVisibility());

        AppRun.type(form, R.id.top_vpn_captcha, "5821");
        AppRun.tap(form, R.id.top_vpn_login);
        settle();
        // With the right captcha, the wrong password is what gets reported.
        assertEquals("VPN用户不存在或密码错误", ShadowToast.getTextOfLatestToast());
        AppRun.type(form, R.id.top_vpn_password, "vpnpass");
        AppRun.tap(form, R.id.top_vpn_login);
        settle();
        // Valid credentials make the screen ask for the system VPN grant through
        // startActivityForResult; answering RESULT_OK lets it finish connecting and close.
        Intent grant = shadowOf(vpn).getNextStartedActivityForResult().intent;
        shadowOf(vpn).receiveResult(grant, Activity.RESULT_OK, null);
        settle();
        assertTrue(vpn.isFinishing());
        assertTrue(TopVPNHelper.isTopVPN() && TopVPNHelper.topVpnIsRunningAndLogined());

        // true opens the screen in its logout mode.
        TopVPNLoginActivity.startActivity(server, true);
        Activity logout = AppRun.next(3000);
        assertEquals(View.VISIBLE, logout.findViewById(R.id.ll_top_vpn_logout).getVisibility());
        AppRun.tap(logout.getWindow().getDecorView(), R.id.top_vpn_logout);
        settle();
        assertEquals(View.VISIBLE, logout.findViewById(R.id.ll_top_vpn_login).getVisibility());
        assertFalse(TopVPNHelper.isTopVPN());
        // After logout, both the static flag and a new helper's status read as off.
        assertFalse(new TopVPNHelper().getVPNStatus());
    }

    @Test
    public void gatewayAddressRules() throws Exception {
        TopVPNHelper helper = new TopVPNHelper();
        // getInstance is given a live activity first, which the toasts below are shown through.
        helper.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        // An empty address is rejected.
        assertFalse(helper.doConfigurationVPN("", "u", "p", false));
        assertFalse(helper.doConfigurationVPN("http://127.0.0.1", "u", "p", false));
        assertEquals("VPN网关地址不支持HTTP，请输入HTTPS协议地址！", ShadowToast.getTextOfLatestToast());
        // A non-numeric port makes the address invalid.
        assertFalse(helper.doConfigurationVPN("127.0.0.1:port", "u", "p", false));
        assertEquals("非法的VPN网关地址！", ShadowToast.getTextOfLatestToast());
        assertTrue(helper.doConfigurationVPN("https://127.0.0.1:4443", "u", "p", false));
        assertEquals("127.0.0.1", TopVPNHelper.strAddr);
        assertEquals(4443, TopVPNHelper.iRemotePort);
        // With no port given, the HTTPS default of 443 is used.
        assertTrue(helper.doConfigurationVPN("https://127.0.0.1", "u", "p", false));
        assertEquals(443, TopVPNHelper.iRemotePort);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
