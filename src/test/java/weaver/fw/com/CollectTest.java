/*
 * zhangsan needs a chat that holds a message from lisi and one of his own. So lisi logs in first,
 * sends and logs out, and the login screen that follows is reused for zhangsan. He collects both
 * messages through collect, then opens the collections screen from the me tab to check that each
 * entry carries its sender.
 */
package weaver.fw.com;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.xmpp.XmppConnection;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.weaverlibrary.R;

/**
 * zhangsan long-presses lisi's message and his own reply in their chat and collects both;
 * "My collections" on the me tab lists each with its sender's name.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    @Test
    public void collectedMessagesAreListedWithTheirSenders() throws Exception {
        MainActivity lisi = AppRun.toMain("lisi", "654321");
        assertTrue(AppRun.waitFor(XmppConnection::isConnected, 10000));
        ActivityUtil.openMessage(lisi, "1", "张三", null);
        Activity chat = AppRun.next(5000);
        AppRun.send(chat, "会议改到三点");
        chat.finish();
        lisi.logOUt();

        MainActivity main = (MainActivity) AppRun.login((LoginActivity) AppRun.next(5000), "zhangsan", "123456");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).contains("会议改到三点"), 10000));
        ((RecyclerView) main.findViewById(R.id.message_list)).getLayoutManager().findViewByPosition(0).performClick();
        Activity reply = AppRun.next(5000);
        AppRun.send(reply, "好的");
        collect(reply, "会议改到三点");
        collect(reply, "好的");
        reply.finish();

        MeTabTest.row(main, "我的收藏").performClick();
        Activity collections = AppRun.next(8000);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(collections.getWindow().getDecorView()).contains("好的"), 5000));
        List<String> shown = AppRun.texts(collections.getWindow().getDecorView());
        // Each collected text is expected to be followed directly by a text starting with its
        // sender's name; on failure, every text shown is printed.
        assertTrue(shown.toString(), shown.get(shown.indexOf("会议改到三点") + 1).startsWith("李四"));
        assertTrue(shown.toString(), shown.get(shown.indexOf("好的") + 1).startsWith("张三"));
    }

    /** Long-presses the message's bubble and taps Collect in its menu; the app says it is collected. */
    private static void collect(Activity chat, String text) {
        View view = AppRun.find(chat.getWindow().getDecorView(), text);
        // The text view itself may not take long presses, so walk up to the enclosing view that
        // does.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        ListView menu = ((AlertDialog) AppRun.dialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            // Menu items are compared as strings, and only the one labelled Collect is clicked.
            if ("Collect".equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(null, i, i);
            }
        }
        assertTrue(AppRun.waitFor(() -> "Collected".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Clearing the toast keeps the second collect from passing on the first one's Collected.
        ShadowToast.reset();
    }
}
