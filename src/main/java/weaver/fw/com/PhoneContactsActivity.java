/*
 * Lists the device's phone numbers and dials a tapped one. onCreate wires the click listener, then
 * queries the contacts provider in a background task. The result is copied into the contacts
 * field, which backs the SimpleAdapter. List positions are indexes into that field, so the click
 * listener reads the number at the tapped position.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.weaverlibrary.R;

/**
 * The phone's own contacts (name and number from the system contacts provider); a tap opens the
 * dialer with the number. Opened once the contacts permission is granted.
 */
public class PhoneContactsActivity extends BaseActivity {

    /**
     * This list is the adapter's data, filled only in the success callback. Click positions index
     * into it directly.
     */
    private final List<Map<String, String>> contacts = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;

    /**
     * enter passes the Menu extra along when it starts the screen.
     */
    public static void enter(Context context, Menu menu) {
        Intent intent = new Intent(context, PhoneContactsActivity.class);
        intent.putExtra("menu", menu);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contacts);
        listView = findViewById(R.id.phone_contacts_list);
        emptyView = findViewById(R.id.phone_contacts_empty);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number at the tapped row goes into a tel: URI. ACTION_DIAL only opens the
                // dialer, so no call is placed without the user.
                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contacts.get(position).get("number")));
                // When no app can handle the dial intent, the tap does nothing instead of
                // throwing.
                if (dial.resolveActivity(getPackageManager()) != null) {
                    startActivity(dial);
                }
            }
        });
        EMobileTask.doAsync(this, null, null, new Callable<List<Map<String, String>>>() {
            @Override
            public List<Map<String, String>> call() throws Exception {
                List<Map<String, String>> list = new ArrayList<>();
                // The provider's phone table has one row per number, so a contact with two numbers
                // appears twice. The results are sorted by display name.
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                        null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
                // A null cursor from the provider gives an empty list, which the callback shows as
                // the empty view.
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            Map<String, String> row = new HashMap<>();
                            row.put("name", cursor.getString(0));
                            row.put("number", cursor.getString(1));
                            list.add(row);
                        }
                    } finally {
                        // The cursor is closed in finally, so it is released even if reading a row
                        // throws.
                        cursor.close();
                    }
                }
                return list;
            }
        }, new Callback<List<Map<String, String>>>() {
            @Override
            public void onCallback(List<Map<String, String>> list) {
                // The list is cleared before the new rows are added, so it holds only the latest
                // query's rows.
                contacts.clear();
                contacts.addAll(list);
                listView.setAdapter(new SimpleAdapter(PhoneContactsActivity.this, contacts,
                        android.R.layout.simple_list_item_2, new String[]{"name", "number"},
                        new int[]{android.R.id.text1, android.R.id.text2}));
                // The empty view is shown only when the query found no numbers.
                emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                e.printStackTrace();
                // On failure the list stays empty and the empty view is shown. The stack trace
                // goes to the log and no toast is shown.
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
