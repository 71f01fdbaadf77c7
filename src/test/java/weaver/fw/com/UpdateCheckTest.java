package weaver.fw.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * With an older client installed (7.0.0 where the server offers 7.0.1) the main screen asks the
 * server's updateCheck, shows the new-version dialog (forced, as the server says), and getinit saves the
 * config files again.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void olderClientIsOfferedTheUpdateAndConfigIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "7.0.0";
        LoginActivity login = (LoginActivity) AppRun.confirmServer(AppRun.toServerScreen(), AppRun.server());
        AppRun.type(login.getWindow().getDecorView(), R.id.login_user, "zhangsan");
        AppRun.type(login.getWindow().getDecorView(), R.id.login_password, "123456");
        AppRun.tap(login.getWindow().getDecorView(), R.id.login_button);
        assertTrue(AppRun.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 8000));
        File saved = new File(app.getFilesDir(), "objects/configInfoData");
        assertTrue(saved.delete());

        MainActivity main = (MainActivity) AppRun.next(1000);
        String message = LanguageUtil.getText(main, "updatadialogshow_message");
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog ->
                dialog.isShowing() && AppRun.texts(dialog.getWindow().getDecorView()).contains(message)
                        && !shadowOf(dialog).isCancelable()), 10000)); // the server's update is a forced one
        assertTrue(AppRun.waitFor(saved::exists, 10000));
    }
}
