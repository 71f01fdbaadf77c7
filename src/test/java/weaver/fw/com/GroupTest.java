package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import androidx.fragment.app.FragmentActivity;

import com.talrilia.imkit.fragment.CreateDiscussionFragment;
import com.talrilia.imkit.utils.HrmManager;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.weaverlibrary.R;

/**
 * Job 7: zhangsan picks lisi and is refused (a group needs three members), adds wangwu and creates the
 * group with its generated icon; the group chat opens, zhangsan lets lisi use @all, the message server
 * holds the group so, and lisi finds it in the conversation list.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private static final String NAME = "张三,李四,王五";
    private static final String NOTICE = "群聊「" + NAME + "」已创建";

    @Test
    public void createGroupAndChooseAtAll() throws Exception {
        MainActivity main = AppRun.toMain("zhangsan", "123456");
        assertTrue(AppRun.waitFor(XmppConnection::isConnected, 10000));
        HrmManager.getManager().add("2", person("2", "李四"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + main.getPackageName() + "/creatediscussion"))).setup().get();
        CreateDiscussionFragment create = new CreateDiscussionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, create).commitNow();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(create.getView()).contains("2 Person"), 5000));
        AppRun.tap(create.getView(), R.id.create_discussion);
        assertEquals("A group needs at least three members", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.next(500));

        HrmManager.getManager().add("3", person("3", "王五"));
        create.notifyDataFromHrm(null, true);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(create.getView()).contains(NAME), 5000));
        AppRun.waitFor(() -> false, 1000); // the icon for the new members is generated in the background
        AppRun.tap(create.getView(), R.id.create_discussion);
        Activity chat = AppRun.next(8000);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(chat.getWindow().getDecorView()).contains(NOTICE), 5000));

        String groupId = chat.getIntent().getData().getQueryParameter("targetId");
        Activity atAll = Robolectric.buildActivity(SetDiscussionAtAllActivity.class, new Intent().putExtra("targetId", groupId)).setup().get();
        ListView rows = atAll.findViewById(R.id.list_view);
        assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 3, 5000));
        for (int i = 1; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (AppRun.texts(row).contains("李四")) {
                row.performClick();
            }
        }
        AppRun.tap(atAll.getWindow().getDecorView(), R.id.tv_chose_all);
        assertTrue(AppRun.waitFor(atAll::isFinishing, 5000));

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
        assertEquals(NAME, group[0].getString("groupname"));
        assertEquals("[\"1|em\",\"2|em\",\"3|em\"]", group[0].getJSONArray("members").toString());
        assertEquals("[\"2|em\"]", group[0].getJSONArray("atall").toString());
        assertFalse(group[0].getString("iconid").isEmpty());

        chat.finish();
        main.logOUt();
        MainActivity lisi = (MainActivity) AppRun.login((LoginActivity) AppRun.next(5000), "lisi", "654321");
        assertTrue(AppRun.waitFor(() -> AppRun.texts(lisi.findViewById(R.id.message_list)).containsAll(List.of(NAME, NOTICE)), 10000));
    }

    private static PersonNode person(String id, String name) {
        PersonNode node = new PersonNode();
        node.id = id;
        node.name = name;
        return node;
    }
}
