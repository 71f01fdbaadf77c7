/*
 * Launches the app, checks that the first dialog has the agree button, taps it, and expects the
 * server screen as the next activity within 8000 ms.
 */
package weaver.fw.com;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.weaverlibrary.R;

/** The launch shows the privacy notice; agreeing opens the server screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsPrivacyNoticeThenServerScreen() throws Exception {
        AppRun.launch();
        assertNotNull(AppRun.dialog().findViewById(R.id.tv_agree));
        AppRun.tap(AppRun.dialog().getWindow().getDecorView(), R.id.tv_agree);
        assertTrue(AppRun.next(8000) instanceof ServerActivity);
    }
}
