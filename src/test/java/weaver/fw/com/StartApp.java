package weaver.fw.com;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app from its launcher against the stand-in server and prints each screen it
 * reaches. With -Dserver, -Duser and -Dpassword it types them where a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("server", AppRun.server());
        Activity screen = AppRun.launch();
        System.out.println(AppRun.screen(screen));
        for (Activity next = AppRun.next(5000); next != null; next = AppRun.next(5000)) {
            System.out.println(AppRun.screen(next));
        }
    }
}
