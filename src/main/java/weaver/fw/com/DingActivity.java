/*
 * Lists Dings by running one grouped SQL query over the DingWork table and binding each result row
 * to a two-line SimpleAdapter item. The list is rebuilt from scratch on create and whenever a
 * local Ding_Updata_tag broadcast arrives. The receiver registered in onCreate is removed in
 * onDestroy.
 */
package weaver.fw.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalmevel.platform.sqlite.EM_DBHelper;

import org.apache.commons.lang3.math.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import weaver.fw.com.weaverlibrary.R;

/**
 * The Ding (必达) list: one row per Ding that WeaverApplication stored in the DingWork table, with
 * its text, time and how many receivers confirmed it. Reloads on the "Ding_Updata_tag" broadcast.
 */
public class DingActivity extends BaseActivity {

    /**
     * Rows that share a service_ding_msgId form one Ding. Column 2 counts rows whose ding_confirm
     * is the string 'true', column 3 counts all rows, and Dings are ordered newest first by their
     * latest time. ding_content and ding_time are bare columns, so SQLite takes them from some row
     * of the group.
     */
    private static final String DING_SQL = "SELECT ding_content, ding_time,"
            + " SUM(CASE WHEN ding_confirm = 'true' THEN 1 ELSE 0 END), COUNT(*)"
            + " FROM DingWork GROUP BY service_ding_msgId ORDER BY MAX(ding_time) DESC";

    private ListView listView;
    private View emptyView;

    private final BroadcastReceiver dingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDings();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding);
        listView = findViewById(R.id.ding_list);
        emptyView = findViewById(R.id.ding_empty);
        LocalBroadcastManager.getInstance(this).registerReceiver(dingReceiver, new IntentFilter("Ding_Updata_tag"));
        loadDings();
    }

    private void loadDings() {
        List<Map<String, String>> rows = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // try-with-resources closes the cursor even when reading fails. A failed query leaves rows
        // empty or partial, and with nothing read the empty view shows.
        try (Cursor cursor = EM_DBHelper.getEMDBHelper().getSQLDatabase().rawQuery(DING_SQL, null)) {
            while (cursor.moveToNext()) {
                String time = cursor.getString(1);
                // ding_time is read as text. A positive number is formatted as a date, while a
                // non-numeric value gives -1 and is shown unchanged.
                long millis = NumberUtils.toLong(time, -1);
                Map<String, String> row = new HashMap<>();
                row.put("content", cursor.getString(0));
                // Confirmed count over total: a Ding that 2 of 5 receivers confirmed shows 2/5,
                // followed by the time.
                row.put("state", "已确认 " + cursor.getInt(2) + "/" + cursor.getInt(3) + "  "
                        + (millis > 0 ? format.format(new Date(millis)) : time));
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new adapter is set on each load, so a refresh replaces the whole list.
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"content", "state"}, new int[]{android.R.id.text1, android.R.id.text2}));
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dingReceiver);
        super.onDestroy();
    }
}
