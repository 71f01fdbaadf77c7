/*
 * Logs in as zhangsan, then taps the me tab's rows by their shown label and checks which screen
 * each one starts. row finds a row's clickable part by its label, and tapRow taps it and waits for
 * the started screen. Switch system and logout are then driven on the same main screen and on the
 * one the switch opens.
 */
package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilia.imkit.activity.MessageCollectActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 * The me tab's rows open settings, scan, collections and the server's mine link page; switch
 * system logs in again by token; logout, confirmed, goes back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        MainActivity main = AppRun.toMain("zhangsan", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        assertEquals(SettingActivity.class.getName(), tapRow(main, "设置").getComponent().getClassName());
        assertEquals(ScanningActivity.class.getName(), tapRow(main, "扫一扫").getComponent().getClassName());
        assertEquals(MessageCollectActivity.class.getName(), tapRow(main, "我的收藏").getComponent().getClassName());
        Intent page = tapRow(main, "员工自助");
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(AppRun.server() + "/h5/self-service.html", page.getStringExtra("url"));

        // The token is kept so a fresh login after the switch shows as a changed token.
        String token = OkHttpHelper.getInstance(main).getAccess_token();
        row(main, "切换系统").performClick();
        MainActivity switched = (MainActivity) AppRun.next(8000);
        // The helper is fetched through the first main screen, so this relies on it holding one
        // token for the app, which the switch has replaced.
        assertNotEquals(token, OkHttpHelper.getInstance(main).getAccess_token());
        assertTrue(AppRun.texts(switched.findViewById(R.id.my_items)).contains("退出登录"));

        // Logout goes through the switched screen, as the first one is no longer in front.
        row(switched, "退出登录").performClick();
        ((AlertDialog) AppRun.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.next(8000) instanceof LoginActivity);
    }

    /** Taps the me tab's row and gives the app's screen it starts (system screens, like the battery prompt, passed over). */
    private static Intent tapRow(Activity main, String name) {
        row(main, name).performClick();
        // A one-slot array, since the lambda cannot assign a local.
        Intent[] started = new Intent[1];
        // Each poll pops the next started intent. An intent with no component is dropped, and the
        // next poll takes the one after it. The row name becomes the failure message on timeout.
        assertTrue(name, AppRun.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && started[0].getComponent() != null, 8000));
        return started[0];
    }

    /** The me tab's row showing name. */
    static View row(Activity main, String name) {
        ViewGroup list = main.findViewById(R.id.my_items);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows match on their exact label text.
            if (name.equals(((TextView) row.findViewById(R.id.tv_item_myfragment)).getText().toString())) {
                // The inner layout is returned rather than the row itself, because that is the
                // view that gets clicked.
                return row.findViewById(R.id.ll_item_myfragment);
            }
        }
        // An unknown label fails the test with that label as its message.
        throw new AssertionError(name);
    }
}
