/*
 * Takes a VPN gateway login through the app's screens against a local StubServer and
 * MessageServer, both started on a copy of data.json in which the VPN entry's enable flag is
 * switched from "0" to "1". The expected user, password and SMS code reach the gateway side
 * through system properties. The stages share state: the SDK's auth status and the vpnIP and
 * vpnstatus preferences written by the login are what the relaunch, the logout screen and the
 * final automatic login read. settle() runs the main looper after each action so delayed results
 * land before the asserts.
 */
package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.garsadex.sdk.SFUemSDK;
import com.garsadex.sdk.base.SFAuthStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.MessageServer;
import stubserver.StubServer;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * From the server screen's VPN button the Sangfor gateway refuses a wrong password, asks for
 * the SMS code after the right one and lets the user in; a new start of the app finds the VPN on and
 * goes on; the VPN screen logs out; then the main screen logs in to the gateway by itself with the
 * account of /api/vpn/client/get.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnTest {

    @Test
    public void sangforLoginLogoutAndAutomaticVpn() throws Exception {
        System.setProperty("stub.vpn.user", "vpnuser");
        System.setProperty("stub.vpn.password", "vpnpass");
        System.setProperty("stub.vpn.code", "6688");
        File data = File.createTempFile("data", ".json");
        String json = new String(Files.readAllBytes(new File("stubs/stubserver/data.json").toPath()), StandardCharsets.UTF_8);
        // Plain text replacement that only matches an enable value directly followed by vpn_type;
        // if the file's spacing differs, nothing is replaced.
        Files.write(data.toPath(), json.replace("\"enable\": \"0\", \"vpn_type\"", "\"enable\": \"1\", \"vpn_type\"").getBytes(StandardCharsets.UTF_8));
        StubServer server = StubServer.start(data);
        MessageServer.start(server, data);

        ServerActivity serverScreen = AppRun.toServerScreen();
        // tv_right opens a chooser dialog, and the item with the localized sxf_vpn text opens the
        // VPN login screen.
        AppRun.tap(serverScreen.getWindow().getDecorView(), R.id.tv_right);
        AppRun.tapText(AppRun.dialog().getWindow().getDecorView(), LanguageUtil.getText(serverScreen, "sxf_vpn"));
        Activity vpn = AppRun.next(3000);
        View form = vpn.getWindow().getDecorView();
        AppRun.type(form, R.id.vpn_ip, "127.0.0.1:4443");
        AppRun.type(form, R.id.vpn_name, "vpnuser");
        AppRun.type(form, R.id.vpn_password, "wrong");
        AppRun.tap(form, R.id.vpn_login);
        settle();
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused password keeps the login screen open for another attempt.
        assertFalse(vpn.isFinishing());

        AppRun.type(form, R.id.vpn_password, "vpnpass");
        AppRun.tap(form, R.id.vpn_login);
        settle();
        // The right password leads to an SMS code dialog rather than straight to success.
        AlertDialog sms = (AlertDialog) AppRun.dialog();
        AppRun.type(sms.getWindow().getDecorView(), R.id.et_verficationCode, "6688");
        sms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // After the correct code, the screen closes and the SDK reports an authenticated session.
        assertTrue(vpn.isFinishing());
        assertEquals(SFAuthStatus.AuthStatusAuthOk, SFUemSDK.getInstance().getAuthStatus());
        assertEquals("https://127.0.0.1:4443", WeaverApplication.mPref.getString("vpnIP", ""));
        // Toasts are counted so the relaunch can be shown to add exactly one, the login-success
        // toast.
        int toasts = ShadowToast.shownToastCount();
        // With the VPN already authenticated, a fresh start goes on to the server screen within 8
        // s.
        AppRun.launch();
        assertTrue(AppRun.next(8000) instanceof ServerActivity);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(LanguageUtil.getText(vpn, "vpn_login_success"), ShadowToast.getTextOfLatestToast());

        // Opened fresh while the VPN is on, the screen shows its logout layout instead of the
        // form.
        Activity again = Robolectric.buildActivity(SanForVPNLoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_vpn_logout).getVisibility());
        AppRun.tap(again.getWindow().getDecorView(), R.id.vpn_logout);
        settle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_vpn_login).getVisibility());
        // The lookup defaults to true, so false here means the logout stored false explicitly.
        assertFalse(WeaverApplication.mPref.getBoolean("vpnstatus", true));
        assertEquals(SFAuthStatus.AuthStatusNone, SFUemSDK.getInstance().getAuthStatus());

        // Cleared so the gateway side has no SMS code configured for the automatic login that
        // follows.
        System.clearProperty("stub.vpn.code");
        LoginActivity login = (LoginActivity) AppRun.confirmServer(serverScreen, server.getBaseUrl());
        assertTrue(AppRun.login(login, "zhangsan", "123456") instanceof MainActivity);
        // Polls for up to 8 s, settling the looper each time, until the SDK reports an
        // authenticated session again without any form input.
        assertTrue(AppRun.waitFor(() -> {
            settle();
            return SFUemSDK.getInstance().getAuthStatus() == SFAuthStatus.AuthStatusAuthOk;
        }, 8000));
    }

    /** Runs the main looper past the VPN helper's 400 ms delay. */
    private static void settle() {
        // 500 ms leaves 100 ms of margin past the 400 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
