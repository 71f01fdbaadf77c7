package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.fragment.WebViewFragment;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weaver.fw.com.weaverlibrary.R;

/**
 * Another app starts the app with lisi's login token; a wrong token stays on the login screen
 * with the server's message, a right one logs lisi in and the main screen opens the link it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @Test
    public void handedOverTokenLogsInAndOpensTheLink() throws Exception {
        handOver("0", "1");
        AppRun.tap(AppRun.dialog().getWindow().getDecorView(), R.id.tv_agree);
        LoginActivity refused = (LoginActivity) AppRun.next(8000);
        TextView error = refused.findViewById(R.id.login_error);
        assertTrue(AppRun.waitFor(() -> "登录凭证无效".equals(error.getText().toString()), 8000));

        String timestamp = String.valueOf(System.currentTimeMillis());
        // the other app signs as the stand-in server checks: sha1(switch_info.secrect + loginid + timestamp)
        handOver(DigestUtils.sha1Hex("switch-secret-1lisi" + timestamp), timestamp);
        assertTrue(AppRun.next(8000) instanceof LoginActivity);
        assertTrue(AppRun.next(8000) instanceof MainActivity);
        assertEquals("2", WeaverApplication.config.contacts.userId);
        Activity web = AppRun.next(5000);
        assertEquals(AppRun.server() + "/h5/notice.html",
                shadowOf(((WebViewFragment) ((WebViewActivity) web).webViewFragment).webView).getLastLoadedUrl());
    }

    /** Starts the app as another app hands lisi over to it. */
    private static void handOver(String token, String timestamp) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("loginid", "lisi").putExtra("loginTokenFromThird", token).putExtra("timestamp", timestamp)
                .putExtra("server", AppRun.server()).putExtra("linkMsg", "{\"linkurl\":\"/h5/notice.html\"}");
        Robolectric.buildActivity(WelcomeActivity.class, intent).setup();
    }
}
