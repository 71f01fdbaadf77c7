package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.weaverlibrary.R;

/**
 * zhangsan writes to lisi from the chat screen and finds the chat titled with lisi's name in
 * the list; lisi, logging in next on the same phone, finds the conversation with the text and one unread
 * message on the tab's badge, and reading it clears the count and the badge.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void textReachesTheOtherUser() throws Exception {
        MainActivity main = AppRun.toMain("zhangsan", "123456");
        assertTrue(AppRun.waitFor(XmppConnection::isConnected, 10000));
        ActivityUtil.openMessage(main, "2", "李四", null);
        Activity chat = AppRun.next(5000);
        AppRun.send(chat, "你好，李四");
        chat.finish();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(main.findViewById(R.id.message_list)).contains("李四"), 5000));
        main.logOUt();

        MainActivity lisi = (MainActivity) AppRun.login((LoginActivity) AppRun.next(5000), "lisi", "654321");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(lisi.getWindow().getDecorView()).contains("你好，李四"), 10000));
        String zhangsan = ActivityUtil.getRYUserId("1");
        assertEquals(1, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, zhangsan));
        assertTrue(AppRun.waitFor(() -> "1".equals(lisi.main_unread.getMessage()), 5000));
        assertEquals(View.VISIBLE, lisi.main_unread.getVisibility());
        RecyclerView list = lisi.findViewById(R.id.message_list);
        View row = list.getLayoutManager().findViewByPosition(0);
        row.performClick();
        Activity reading = AppRun.next(5000);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(reading.getWindow().getDecorView()).contains("你好，李四"), 5000));
        assertEquals(0, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, zhangsan));
        assertTrue(AppRun.waitFor(() -> lisi.main_unread.getVisibility() == View.GONE, 5000));
    }
}
