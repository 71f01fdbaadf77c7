package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.weaverlibrary.R;

/** Job 3: a wrong password shows the server's message and stays; the right one opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void wrongPasswordStaysRightOneOpensMain() throws Exception {
        LoginActivity login = (LoginActivity) AppRun.confirmServer(AppRun.toServerScreen(), AppRun.server());
        assertNull(AppRun.login(login, "zhangsan", "wrong"));
        assertEquals("密码错误", ((TextView) login.findViewById(R.id.login_error)).getText().toString());
        assertTrue(AppRun.login(login, "zhangsan", "123456") instanceof MainActivity);
    }
}
