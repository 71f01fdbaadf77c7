/*
 * Checks the server screen's two outcomes and its login history. confirmServer returns null for an
 * address nothing listens on, and a LoginActivity for the running server, whose label shows the
 * address with /emp appended. After a login, a freshly built ServerActivity reveals the history
 * arrow. The first row of its popup list then shows the user and a timestamp.
 */
package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weaver.fw.com.weaverlibrary.R;

/**
 * A reachable server address opens the login screen; an unreachable one stays. The history arrow
 * shows once an account has logged in, and its popup tells when that account last did.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {

    @Test
    public void serverAddressOpensLoginAndUnreachableOneStays() throws Exception {
        ServerActivity screen = AppRun.toServerScreen();
        assertEquals(View.GONE, screen.findViewById(R.id.selectButton).getVisibility());
        // Port 1 on loopback has no listener, so this confirm yields no new screen and the server
        // screen stays.
        assertNull(AppRun.confirmServer(screen, "http://127.0.0.1:1"));
        Activity login = AppRun.confirmServer(screen, AppRun.server());
        assertTrue(login instanceof LoginActivity);
        assertEquals(AppRun.server() + "/emp", ((TextView) login.findViewById(R.id.login_server)).getText().toString());

        AppRun.login((LoginActivity) login, "zhangsan", "123456");
        // A new instance is built so the arrow's visibility is decided again, now with a login on
        // record.
        ServerActivity again = Robolectric.buildActivity(ServerActivity.class).setup().get();
        View arrow = again.findViewById(R.id.selectButton);
        // The arrow starts hidden, as asserted earlier, and is polled for up to 5000 ms because it
        // may turn visible only after setup returns.
        assertTrue(AppRun.waitFor(() -> arrow.getVisibility() == View.VISIBLE, 5000));
        arrow.performClick();
        ListView history = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.poplist);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("zhangsan", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
        String last = ((TextView) row.findViewById(R.id.last_logined)).getText().toString();
        // Only the shape of the timestamp is checked: a four-digit year, then two-digit fields
        // separated by dashes and colons. Its value depends on when the login ran.
        assertTrue(last, last.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
