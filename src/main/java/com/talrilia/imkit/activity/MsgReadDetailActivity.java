/*
 * Builds the read/unread list for one group message in two stages. First the group's member ids
 * are fetched through RongIM. Then a background task reads the message's stored reader ids, drops
 * the current user, resolves each member's name and orders unread rows before read ones. The
 * main-thread callback counts the read rows for the summary line and binds the rows to a two-line
 * list. A failed member lookup only shows an error text in the summary.
 */
package com.talrilia.imkit.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.voice.VoiceUtils;
import com.zalmevel.platform.util.StringUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * Who has read a group message ("Msg_Only_UUID") and who has not: the group's ("targetId")
 * members other than the current user, split by the message's stored readers
 * ("has_read_user_ids").
 */
public class MsgReadDetailActivity extends BaseActivity {

    private ListView listView;
    private TextView summaryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_read_detail);
        listView = findViewById(R.id.msg_read_list);
        summaryView = findViewById(R.id.msg_read_summary);
        final String msgId = getIntent().getStringExtra("Msg_Only_UUID");
        String targetId = getIntent().getStringExtra("targetId");
        // Member ids come from the group's discussion record, and show() runs only after this
        // asynchronous lookup succeeds.
        RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                show(msgId, discussion.getMemberIdList());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                summaryView.setText("The group members could not be loaded");
            }
        });
    }

    /** A member id may carry a "|device" suffix; the readers are stored without it. */
    private static String userId(String id) {
        // For example "1234|android" gives "1234", and an id without a bar is returned unchanged;
        // only the text before the first bar is kept.
        return id.contains("|") ? id.substring(0, id.indexOf('|')) : id;
    }

    private void show(final String msgId, final List<String> memberIds) {
        EMobileTask.doAsync(this, null, null, new Callable<List<Map<String, String>>>() {
            @Override
            public List<Map<String, String>> call() throws Exception {
                List<String> readers = new ArrayList<>();
                Map<String, String> readData = MessageUtils.getMessageReadData(msgId);
                String readIds = readData == null ? null : readData.get("has_read_user_ids");
                // An empty field and the literal text "null" both leave readers empty, so every
                // member lands in the unread list.
                if (StringUtil.isNotEmpty(readIds) && !"null".equals(readIds)) {
                    // Reader ids are comma separated, so "12,34" becomes ["12", "34"]; they are
                    // matched against member ids exactly, with no trimming.
                    readers.addAll(Arrays.asList(readIds.split(",")));
                }
                // The stored current user id goes through the same suffix stripping so that it
                // matches a stripped member id; it falls back to an empty string when none is
                // stored.
                String me = userId(RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""));
                List<Map<String, String>> read = new ArrayList<>();
                List<Map<String, String>> unread = new ArrayList<>();
                for (String memberId : memberIds) {
                    String id = userId(memberId);
                    if (id.equals(me)) {
                        continue;
                    }
                    Map<String, String> row = new HashMap<>();
                    row.put("name", VoiceUtils.getUserName(id, MsgReadDetailActivity.this));
                    boolean hasRead = readers.contains(id);
                    row.put("state", hasRead ? "Read" : "Unread");
                    (hasRead ? read : unread).add(row);
                }
                // Unread rows come first, and each group keeps the member order of the discussion.
                List<Map<String, String>> rows = new ArrayList<>(unread);
                rows.addAll(read);
                return rows;
            }
        }, new Callback<List<Map<String, String>>>() {
            @Override
            public void onCallback(List<Map<String, String>> rows) {
                // The summary is derived from the rows' state values: with 5 rows of which 2 say
                // "Read", it shows "2 read, 3 unread".
                int read = 0;
                for (Map<String, String> row : rows) {
                    if ("Read".equals(row.get("state"))) {
                        read++;
                    }
                }
                summaryView.setText(read + " read, " + (rows.size() - read) + " unread");
                // simple_list_item_2 shows the name on its first line and the read state on its
                // second, mapped through the keys "name" and "state".
                listView.setAdapter(new SimpleAdapter(MsgReadDetailActivity.this, rows, android.R.layout.simple_list_item_2,
                        new String[]{"name", "state"}, new int[]{android.R.id.text1, android.R.id.text2}));
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
