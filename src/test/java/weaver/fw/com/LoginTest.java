package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zalmevel.platform.OkHttp.OkHttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import weaver.fw.com.weaverlibrary.R;

/**
 * Empty fields are asked for and a wrong password shows the server's message, both staying; the
 * right one opens the main screen, and a session that the server ends leads back to the login screen.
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
        Activity main = AppRun.login(login, "zhangsan", "123456");
        assertTrue(main instanceof MainActivity);

        // The server ends the session: a request on a worker thread gets its 42001 answer and the app logs out.
        SettingsTest.errcode(AppRun.server() + "/emp/api/passport/logout", OkHttpHelper.getInstance(main).getAccess_token());
        FutureTask<org.json.JSONObject> answer = new FutureTask<>(() -> OkHttpHelper.getInstance(main).getAndGetJson(AppRun.server() + "/emp/api/baseuser/get?id=1"));
        new Thread(answer).start();
        assertEquals("42001", answer.get(8, TimeUnit.SECONDS).optString("errcode"));
        assertTrue(AppRun.next(8000) instanceof LoginActivity);
    }
}
