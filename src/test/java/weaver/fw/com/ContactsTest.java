package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.voice.MeetingHelper;

import io.rong.imlib.model.Node;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.adapter.recycler.AddressAdapter;
import weaver.fw.com.weaverlibrary.R;

/**
 * The contacts tab shows the main tenant's organisation and the other joined tenant; a person
 * tapped in the tree opens the card from the server; the common groups list their members; the
 * person picker chooses people and confirms.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Test
    public void treeCardAndPicker() throws Exception {
        MainActivity main = AppRun.toMain("zhangsan", "123456");
        RecyclerView tree = main.findViewById(R.id.contacts_tree);
        RecyclerView tenants = main.findViewById(R.id.recycler_fragment_app);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(tenants).contains("合作伙伴公司"), 8000));
        assertFalse(AppRun.texts(tenants).contains("示例科技有限公司"));
        open(tree, "研发中心");
        open(tree, "移动组");
        open(tree, "李四");
        Activity card = AppRun.next(5000);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(card.getWindow().getDecorView()).contains("lisi@example.com"), 5000));
        assertTrue(AppRun.texts(card.getWindow().getDecorView()).containsAll(List.of("李四", "测试工程师", "13800000002")));

        AppRun.tap(main.getWindow().getDecorView(), R.id.contacts_groups);
        RecyclerView groups = AppRun.next(5000).findViewById(R.id.contacts_tree);
        open(groups, "项目组");
        row(groups, "王五");

        MeetingHelper.chooseMember(main, 2, 7);
        Activity picker = AppRun.next(5000);
        RecyclerView pickTree = picker.findViewById(R.id.contacts_tree);
        open(pickTree, "研发中心");
        assertTrue(AppRun.texts(pickTree).contains("Select all")); // on the department rows
        open(pickTree, "王五");
        assertTrue(AppRun.texts(picker.getWindow().getDecorView()).contains("已选择:1人"));
        AppRun.tap(picker.getWindow().getDecorView(), R.id.right_text);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(HrmManager.getManager().getData().containsKey("3"));
    }

    /** Taps the tree's row of name once it is listed, as a user scrolling to it would. */
    static void open(RecyclerView tree, String name) {
        int position = row(tree, name);
        tree.scrollToPosition(position);
        AppRun.waitFor(() -> tree.findViewHolderForAdapterPosition(position) != null, 2000);
        tree.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The position of the tree's row of name, waiting for it to be listed. */
    private static int row(RecyclerView tree, String name) {
        int[] position = {-1};
        assertTrue(name, AppRun.waitFor(() -> {
            if (!(tree.getAdapter() instanceof AddressAdapter)) {
                return false;
            }
            List<Node> rows = ((AddressAdapter) tree.getAdapter()).getOrgDatas();
            for (int i = 0; i < rows.size(); i++) {
                position[0] = name.equals(rows.get(i).name) ? i : position[0];
            }
            return position[0] >= 0;
        }, 5000));
        return position[0];
    }
}
