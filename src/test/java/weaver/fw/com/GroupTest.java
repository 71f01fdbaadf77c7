package weaver.fw.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.XmppConnection;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.weaverlibrary.R;

/**
 * From the main screen, zhangsan taps "New group" on the messages tab, picks lisi in the person
 * picker and is refused (a group needs three members), adds wangwu, takes the group's icon from the
 * album and creates the group; in the chat's settings he lets lisi use @all. The message server holds
 * the group so, and lisi's conversation list shows it by its name, her tab's badge hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private static final String NAME = "张三,李四,王五";
    private static final String NOTICE = "群聊「" + NAME + "」已创建";

    @Test
    public void createGroupAndChooseAtAll() throws Exception {
        MainActivity main = AppRun.toMain("zhangsan", "123456");
        assertTrue(AppRun.waitFor(XmppConnection::isConnected, 10000));
        AppRun.tap(main.getWindow().getDecorView(), R.id.message_create_group);
        Activity create = AppRun.next(5000);
        View screen = create.getWindow().getDecorView();
        choose(create, "研发中心", "移动组", "李四");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(screen).contains("2 Person"), 5000));
        AppRun.tap(screen, R.id.create_discussion);
        assertEquals("A group needs at least three members", ShadowToast.getTextOfLatestToast());
        choose(create, "研发中心", "王五");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(screen).contains(NAME), 5000));

        AppRun.tap(screen, R.id.iv_group_icon);
        AppRun.tapText(AppRun.dialog().getWindow().getDecorView(), "Album");
        File icon = File.createTempFile("icon", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", icon);
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(icon)));
        AppRun.waitFor(() -> false, 2000); // the picture is uploaded in the background
        AppRun.tap(screen, R.id.create_discussion);
        Activity chat = AppRun.next(8000);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chat.getWindow().getDecorView()).contains(NOTICE), 5000));

        AppRun.tap(chat.getWindow().getDecorView(), R.id.conversation_set);
        Activity settings = AppRun.next(5000);
        AppRun.tap(settings.getWindow().getDecorView(), R.id.conversation_set_at_all);
        Activity atAll = AppRun.next(5000);
        ListView rows = atAll.findViewById(R.id.list_view);
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 3, 5000));
        for (int i = 1; i < rows.getChildCount(); i++) {
            if (AppRun.texts(rows.getChildAt(i)).contains("李四")) {
                rows.getChildAt(i).performClick();
            }
        }
        AppRun.tap(atAll.getWindow().getDecorView(), R.id.tv_chose_all);
        assertTrue(AppRun.waitFor(atAll::isFinishing, 5000));

        String groupId = chat.getIntent().getData().getQueryParameter("targetId");
        JSONObject group = groupOf(groupId);
        assertEquals(NAME, group.getString("groupname"));
        assertEquals("[\"1|em\",\"2|em\",\"3|em\"]", group.getJSONArray("members").toString());
        assertEquals("[\"2|em\"]", group.getJSONArray("atall").toString());
        try (InputStream shown = new URL(AppRun.server() + "/emp/api/media/get?media_id=" + group.getString("iconid")).openStream()) {
            assertArrayEquals(Files.readAllBytes(icon.toPath()), shown.readAllBytes());
        }

        // opened again, lisi shows as chosen; confirming without a change keeps her
        AppRun.tap(settings.getWindow().getDecorView(), R.id.conversation_set_at_all);
        Activity again = AppRun.next(5000);
        ListView shownRows = again.findViewById(R.id.list_view);
        assertTrue(AppRun.waitFor(() -> shownRows.getChildCount() == 3, 5000));
        AppRun.tap(again.getWindow().getDecorView(), R.id.tv_chose_all);
        assertTrue(AppRun.waitFor(again::isFinishing, 5000));
        JSONObject kept = groupOf(groupId);
        assertEquals("[\"2|em\"]", kept.getJSONArray("atall").toString());

        chat.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(chat); // as the system does with a finished screen
        main.logOUt();
        MainActivity lisi = (MainActivity) AppRun.login((LoginActivity) AppRun.next(5000), "lisi", "654321");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(lisi.findViewById(R.id.message_list)).containsAll(List.of(NAME, NOTICE)), 10000));
        assertTrue(AppRun.waitFor(() -> lisi.main_unread.getVisibility() == View.GONE, 5000)); // the notice is not counted
    }

    /** Taps the new group's add cell and, in the person picker it opens, the rows; then confirms. */
    private static void choose(Activity create, String... rows) {
        GridView members = create.findViewById(R.id.gr_member);
        assertTrue(AppRun.waitFor(() -> members.getChildCount() > 2, 5000));
        int add = members.getChildCount() - 1;
        members.performItemClick(members.getChildAt(add), add, add);
        Activity picker = AppRun.next(5000);
        RecyclerView tree = picker.findViewById(R.id.contacts_tree);
        for (String row : rows) {
            ContactsTest.open(tree, row);
        }
        AppRun.tap(picker.getWindow().getDecorView(), R.id.right_text);
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The group as the message server answers it to the app's members query. */
    private static JSONObject groupOf(String groupId) {
        JSONObject[] group = new JSONObject[1];
        XmppClient.getInstance().getGroupMembers(groupId, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String id, Object answer) {
                group[0] = (JSONObject) answer;
            }

            @Override
            public void onFailed(String id, Object answer) {
            }
        });
        assertTrue(AppRun.waitFor(() -> group[0] != null, 5000));
        return group[0];
    }
}
