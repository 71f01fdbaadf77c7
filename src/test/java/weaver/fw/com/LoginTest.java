package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.weaverlibrary.R;

/**
 * Empty fields are asked for and a wrong password shows the server's message, both staying; the
 * right one opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void wrongPasswordStaysRightOneOpensMain() throws Exception {
        LoginActivity login = (LoginActivity) AppRun.confirmServer(AppRun.toServerScreen(), AppRun.server());
        assertNull(AppRun.login(login, "", ""));
        assertEquals("Please enter the account and password", ((TextView) login.findViewById(R.id.login_error)).getText().toString());
        assertNull(AppRun.login(login, "zhangsan", "wrong"));
        assertEquals("密码错误", ((TextView) login.findViewById(R.id.login_error)).getText().toString());
        assertTrue(AppRun.login(login, "zhangsan", "123456") instanceof MainActivity);
    }
}
