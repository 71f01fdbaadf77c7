package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weaver.fw.com.weaverlibrary.R;

/**
 * As a link: another app or a browser opens an emobile7 link carrying lisi's login token; the
 * activity the phone finds for the link logs lisi in and the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLinkLoginTest {

    @Test
    public void handedOverByLinkLogsIn() throws Exception {
        String timestamp = String.valueOf(System.currentTimeMillis());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("emobile7://open?loginid=lisi&loginTokenFromThird="
                + DigestUtils.sha1Hex("switch-secret-1lisi" + timestamp) + "&timestamp=" + timestamp
                + "&server=" + Uri.encode(AppRun.server())));
        ComponentName opened = link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        Robolectric.buildActivity(Class.forName(opened.getClassName()).asSubclass(Activity.class), link.setComponent(opened)).setup();
        AppRun.tap(AppRun.dialog().getWindow().getDecorView(), R.id.tv_agree);
        assertTrue(AppRun.next(8000) instanceof LoginActivity);
        assertTrue(AppRun.next(8000) instanceof MainActivity);
        assertEquals("2", WeaverApplication.config.contacts.userId);
    }
}
