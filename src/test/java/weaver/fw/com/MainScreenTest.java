package weaver.fw.com;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalmevel.platform.xmpp.XmppConnection;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.weaverlibrary.R;

/**
 * The main screen shows the four default tabs and the app logs in to the message server;
 * the messages tab's title tells when the message server goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void mainShowsFourTabsAndConnectsIm() throws Exception {
        MainActivity main = AppRun.toMain("zhangsan", "123456");
        assertTrue(AppRun.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("消息", "通讯录", "工作台", "我")));
        assertTrue(AppRun.waitFor(XmppConnection::isConnected, 10000));
        TextView title = main.findViewById(R.id.message_title);
        assertTrue(AppRun.waitFor(() -> "消息".contentEquals(title.getText()), 5000));
        AppRun.messageServer().stop();
        assertTrue(AppRun.waitFor(() -> title.getText().toString().matches("消息\\((Disconnected|Connecting…)\\)"), 10000));
    }
}
