package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.weaverlibrary.R;

/** Job 2: a reachable server address opens the login screen; an unreachable one stays. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {

    @Test
    public void serverAddressOpensLoginAndUnreachableOneStays() throws Exception {
        ServerActivity screen = AppRun.toServerScreen();
        assertNull(AppRun.confirmServer(screen, "http://127.0.0.1:1"));
        Activity login = AppRun.confirmServer(screen, AppRun.server());
        assertTrue(login instanceof LoginActivity);
        assertEquals(AppRun.server() + "/emp", ((TextView) login.findViewById(R.id.login_server)).getText().toString());
    }
}
