/*
 * Lists the messages the user collected, each with its readable text and a line of sender name and
 * send time. onCreate sends one collection search whose success and failure callbacks both post to
 * the UI thread and call show. show accepts either a JSONArray or an object holding one under
 * "list", and shows the empty view when nothing usable arrives. entries is filled in step with the
 * list rows, so a tapped position indexes the matching JSON. In select mode, sendToConversation
 * rebuilds the message content from the stored objectname and content and sends it to the
 * conversation named in the intent.
 */
package com.talrilia.imkit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.talrilia.imkit.RongIM;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;

import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 * My collections: the messages the user collected, as the message server's collection search
 * returns them (each as saveCollect stored it: objectname, content, senderid, sendtime, ...).
 * Opened from a conversation's plugin with "isSelectMode" ("targetId", "conversationType" by
 * name), a tap sends the collected message into that conversation.
 */
public class MessageCollectActivity extends BaseActivity {

    /**
     * The page size given to the search.
     */
    private static final int PAGE_SIZE = 100;

    /**
     * Each element matches, by index, the row built from it in show, which the click listener
     * relies on.
     */
    private final List<JSONObject> entries = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_collect);
        listView = findViewById(R.id.message_collect_list);
        emptyView = findViewById(R.id.message_collect_empty);
        // Without select mode the list has no click listener, so taps do nothing.
        if (getIntent().getBooleanExtra("isSelectMode", false)) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sendToConversation(entries.get(position));
                }
            });
        }
        // The search answers through a callback; both outcomes are posted to the UI thread because
        // show changes views.
        XmppClient.getInstance().searchCollectMessage("", "", 1, PAGE_SIZE, 0, 0, System.currentTimeMillis(),
                new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String messageId, final Object messageObj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                show(messageObj);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String messageId, Object messageObj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failure is shown as an empty list: show(null) finds no items,
                                // sets an empty adapter and reveals the empty view.
                                show(null);
                            }
                        });
                    }
                });
    }

    private void show(Object reply) {
        // Any other reply type, including null, gives no items.
        JSONArray items = reply instanceof JSONArray ? (JSONArray) reply
                : reply instanceof JSONObject ? ((JSONObject) reply).optJSONArray("list") : null;
        List<Map<String, String>> rows = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // The null check in the condition lets a missing array skip the loop entirely.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Null entries are skipped before being added, so entries and rows stay aligned.
            if (item == null) {
                continue;
            }
            entries.add(item);
            // For example, a stored content of {"content":"hi"} shows "hi", while JSON without a
            // "content" key shows the objectname instead.
            String text = item.optString("content");
            try {
                // The content is the message's encoded JSON; a text message keeps its words in "content".
                text = new JSONObject(text).optString("content", item.optString("objectname"));
            } catch (Exception e) {
                // Not JSON: shown as it is.
            }
            Map<String, String> row = new HashMap<>();
            row.put("content", text);
            // A missing or non-positive sendtime leaves the line showing only the sender's name; a
            // positive one is taken as epoch milliseconds.
            long sendTime = item.optLong("sendtime");
            row.put("info", ActivityUtil.getNameByRYID(item.optString("senderid"), null) + (sendTime > 0 ? "  " + format.format(new Date(sendTime)) : ""));
            rows.add(row);
        }
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"content", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void sendToConversation(JSONObject entry) {
        // The type arrives by name and is matched against each type's getName; no match leaves it
        // null.
        String typeName = getIntent().getStringExtra("conversationType");
        Conversation.ConversationType type = null;
        for (Conversation.ConversationType candidate : Conversation.ConversationType.values()) {
            if (candidate.getName().equals(typeName)) {
                type = candidate;
            }
        }
        String targetId = getIntent().getStringExtra("targetId");
        // If either extra is missing, nothing is sent and the screen stays open.
        if (type == null || targetId == null) {
            return;
        }
        // The stored content string is turned back into UTF-8 bytes and decoded into the message
        // type named by objectname.
        MessageContent content = NativeClient.getNativeInstance().renderMessageContent(entry.optString("objectname"),
                entry.optString("content").getBytes(StandardCharsets.UTF_8), null);
        // No callback is passed, so the screen closes right away whatever the send's outcome.
        RongIM.getInstance().sendMessage(type, targetId, content, null, null, (RongIMClient.SendMessageCallback) null);
        finish();
    }
}
