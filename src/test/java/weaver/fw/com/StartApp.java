package weaver.fw.com;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.weaverlibrary.R;

/**
 * The start: runs the app from its launcher against the stand-in server (or -Dserver) and prints each
 * screen it reaches, agreeing to the privacy notice, typing the server address, and with -Duser and
 * -Dpassword logging in, where a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        String server = System.getProperty("server", AppRun.server());
        Activity screen = AppRun.launch();
        System.out.println(AppRun.screen(screen));
        AppRun.tap(AppRun.dialog().getWindow().getDecorView(), R.id.tv_agree);
        screen = AppRun.next(8000);
        System.out.println(AppRun.screen(screen));
        screen = AppRun.confirmServer((ServerActivity) screen, server);
        System.out.println(AppRun.screen(screen));
        boolean standIn = System.getProperty("server") == null;
        String user = System.getProperty("user", standIn ? "zhangsan" : null);
        if (screen instanceof LoginActivity && user != null) {
            screen = AppRun.login((LoginActivity) screen, user, System.getProperty("password", standIn ? "123456" : ""));
            System.out.println(screen == null ? "(no new screen)\n" : AppRun.screen(screen));
        }
    }
}
