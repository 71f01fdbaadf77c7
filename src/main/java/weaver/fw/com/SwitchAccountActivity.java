/*
 * Lists the accounts saved in the AcountHistory table, highest recoderId first, and starts
 * ServerActivity for the one tapped, then closes. A background task reads the rows and decrypts
 * each stored "ojgated" value. The result replaces the accounts list on the main thread, and the
 * adapter and the click handler share that list. The empty view shows when there are no rows or
 * when the load fails.
 */
package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.weaverlibrary.R;

/**
 * Switch account: the accounts this phone has logged in with (the AcountHistory table the server
 * screen also lists). Picking one opens the server screen for its server with isFromSwitchAccount,
 * which hands the user name and password on to the login screen.
 */
public class SwitchAccountActivity extends BaseActivity {

    /**
     * Backs both the adapter and the click handler, so a tapped position maps to the same row. It
     * is filled only in the success callback.
     */
    private final List<Map<String, String>> accounts = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_account);
        setTitle(getIntent().getStringExtra("title"), R.id.switch_account_title);
        listView = findViewById(R.id.switch_account_list);
        emptyView = findViewById(R.id.switch_account_empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row keys are AcountHistory column names: "kogh" goes as the name extra, "dpue"
                // as the server and "ojgated", decrypted earlier in loadAccounts, as the password.
                Map<String, String> account = accounts.get(position);
                Intent intent = new Intent(SwitchAccountActivity.this, ServerActivity.class);
                intent.putExtra("isFromSwitchAccount", true);
                intent.putExtra("server", account.get("dpue"));
                intent.putExtra("name", account.get("kogh"));
                intent.putExtra("password", account.get("ojgated"));
                startActivity(intent);
                // Closing this screen means back from the server screen does not return here.
                finish();
            }
        });
        loadAccounts();
    }

    private void loadAccounts() {
        EMobileTask.doAsync(this, null, null, new Callable<List<Map<String, String>>>() {
            @Override
            public List<Map<String, String>> call() throws Exception {
                List<Map<String, String>> list = new ArrayList<>();
                // Sorting by recoderId descending puts the account with the highest recoderId
                // first.
                ArrayList<Map<String, String>> rows = CommonSqlHelper.getHelper().queryBySql(SwitchAccountActivity.this,
                        "select * from AcountHistory order by recoderId desc ");
                for (Map<String, String> row : rows) {
                    // Each row is copied, so the decrypted value replaces the stored one only in
                    // the copy.
                    Map<String, String> account = new HashMap<>(row);
                    String password = row.get("ojgated");
                    // An empty or missing "ojgated" value is passed on unchanged, without
                    // decryption.
                    if (StringUtil.isNotEmpty(password)) {
                        account.put("ojgated", ConcealManager.getInstance(SwitchAccountActivity.this)
                                .decrypt(password, ConcealManager.getsdacssd()));
                    }
                    list.add(account);
                }
                return list;
            }
        }, new Callback<List<Map<String, String>>>() {
            @Override
            public void onCallback(List<Map<String, String>> list) {
                accounts.clear();
                accounts.addAll(list);
                // The two-line layout shows "kogh" on the first line and "dpue" on the second.
                listView.setAdapter(new SimpleAdapter(SwitchAccountActivity.this, accounts,
                        android.R.layout.simple_list_item_2, new String[]{"kogh", "dpue"},
                        new int[]{android.R.id.text1, android.R.id.text2}));
                emptyView.setVisibility(accounts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                e.printStackTrace();
                // On failure the stack trace is printed and the empty view is shown, while
                // accounts keeps whatever it held before.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
