/*
 * Exercises AddressAdapter's selection limit with a limit of 2, the int passed to the constructor,
 * over six rows: three people, a department of 2 members, a department of 1 and a person with
 * canSendMsg false. Each tap binds a fresh holder for the row and clicks it, so the selection
 * lives in the nodes' isChecked flags and in the HrmManager singleton's count, both carried from
 * tap to tap.
 */
package weaver.fw.com.adapter.recycler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talrilia.imkit.utils.HrmManager;

import io.rong.imlib.model.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.weaverlibrary.R;

/** The person picker's limits: people and whole departments count towards maxSelect; unchecking is never refused. */
@RunWith(RobolectricTestRunner.class)
public class AddressAdapterTest {

    @Test
    public void pickerKeepsToItsLimit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PersonNode muted = person("4");
        muted.canSendMsg = false;
        List<Node> rows = new ArrayList<>(Arrays.asList(person("1"), person("2"), person("3"), dept("2"), dept("1"), muted));
        AddressAdapter adapter = new AddressAdapter(activity, rows, "http://127.0.0.1/emp", "corp", true, false, "corp1", true, null, 2, false);

        tap(adapter, 0, false);
        tap(adapter, 1, false);
        // With two people already picked, the third is refused with a toast and stays unchecked.
        tap(adapter, 2, false);
        assertEquals("Selection limit reached", ShadowToast.getTextOfLatestToast());
        assertFalse(rows.get(2).isChecked);
        assertEquals(2, HrmManager.getManager().getSelectCount());

        // Unchecking the first person lowers the count from 2 to 1.
        tap(adapter, 0, false);
        assertEquals(1, HrmManager.getManager().getSelectCount());
        // A department of 2 would make 1 + 2 = 3, above 2, so its select-all is refused.
        tap(adapter, 3, true);
        assertFalse(rows.get(3).isChecked);
        // A department of 1 makes 1 + 1 = 2, within the limit, so it is checked.
        tap(adapter, 4, true);
        assertTrue(rows.get(4).isChecked);
        assertEquals(2, HrmManager.getManager().getSelectCount());

        // At the limit, unchecking still goes through.
        tap(adapter, 0, false);
        assertFalse(rows.get(0).isChecked);
        // A person who cannot receive messages is refused with its own toast whatever the count.
        tap(adapter, 5, false);
        assertEquals("This person cannot receive your messages", ShadowToast.getTextOfLatestToast());
        assertFalse(rows.get(5).isChecked);
    }

    private static PersonNode person(String id) {
        PersonNode node = new PersonNode();
        node.id = id;
        node.name = "user" + id;
        node.isLeaf = true;
        return node;
    }

    private static Node dept(String members) {
        Node node = new Node();
        node.id = "d" + members;
        node.name = "dept" + members;
        // total_count is a string; its member count is what the department adds to the selection.
        node.total_count = members;
        return node;
    }

    /** Taps row position, or its select-all part for a whole department. */
    private static void tap(AddressAdapter adapter, int position, boolean wholeDepartment) {
        // A new holder each time, bound to the position and then clicked, so the click listeners
        // come from onBindViewHolder.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, position);
        (wholeDepartment ? holder.itemView.findViewById(R.id.selected_layout) : holder.itemView).performClick();
    }
}
