/*
 * Lets the user forward content to an existing conversation. The recent conversation list is
 * loaded off the main thread into a ConversationListAdapter, a tap asks for confirmation, and
 * send() builds the outgoing content in a background task. A shared text is sent as a text
 * message. A file is taken either from the "filePath" extra or from a shared stream and is sent as
 * a file message carrying its size in extra. The screen finishes after sending; a failure shows a
 * toast and leaves the screen open.
 */
package com.talrilia.imkit.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;
import com.talrilia.message.FileMessage;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.RealPathFromUriUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * Forward list: the recent conversations; picking one sends what this screen was given to it: a
 * file ("filePath", e.g. the zipped logs) or what another app shared ("share_form_brower": its
 * text and/or stream).
 */
public class ResendListActivity extends BaseActivity {

    /**
     * Set (non-null) while a group is being created to forward to: CreateDiscussionFragment puts
     * the new group's "targetId", "conversation_title" and "encrpty_true" into it.
     */
    public static Map<String, String> createDiscussionMap;

    private ConversationListAdapter adapter;
    private TextView emptyView;

    /**
     * Starts the screen to forward a file path under a custom title. A non-activity context, such
     * as an application or service, needs FLAG_ACTIVITY_NEW_TASK, because an activity started from
     * outside an activity requires a task.
     */
    public static void startActivity(Context context, String title, String filePath) {
        Intent intent = new Intent(context, ResendListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("filePath", filePath);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resend_list);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.resend_title)).setText(title);
        }
        emptyView = findViewById(R.id.resend_empty);
        RecyclerView recyclerView = findViewById(R.id.resend_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConversationListAdapter(this);
        adapter.setOnItemClickListener(new ConversationListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, final UIConversation conversation) {
                new AlertDialog.Builder(ResendListActivity.this)
                        .setMessage("Send to " + conversation.getUIConversationTitle() + "?")
                        .setNegativeButton("Cancel", null)
                        .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                send(conversation.getConversationType(), conversation.getConversationTargetId());
                            }
                        })
                        .show();
            }
        });
        recyclerView.setAdapter(adapter);
        loadConversations();
    }

    private void loadConversations() {
        EMobileTask.doAsync(this, null, null, new Callable<List<UIConversation>>() {
            @Override
            public List<UIConversation> call() throws Exception {
                List<UIConversation> rows = new ArrayList<>();
                // A null list from the client is treated like an empty one, so the empty view is
                // shown.
                List<Conversation> conversations = RongIM.getInstance().getConversationList();
                if (conversations != null) {
                    for (Conversation conversation : conversations) {
                        rows.add(UIConversation.obtain(conversation, false));
                    }
                }
                return rows;
            }
        }, new Callback<List<UIConversation>>() {
            @Override
            public void onCallback(List<UIConversation> rows) {
                adapter.setData(rows);
                // The empty hint is visible only when no conversation came back.
                emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void send(final Conversation.ConversationType type, final String targetId) {
        // The share bundle and its text are read on the main thread before the task starts; the
        // text is final because the success callback below sends it.
        final Bundle shared = getIntent().getBundleExtra("share_form_brower");
        final CharSequence sharedText = shared == null ? null : shared.getCharSequence(Intent.EXTRA_TEXT);
        EMobileTask.doAsync(this, null, null, new Callable<FileMessage>() {
            @Override
            public FileMessage call() throws Exception {
                File file = null;
                String filePath = getIntent().getStringExtra("filePath");
                // A given file path takes precedence over a shared stream. The stream is used only
                // when it is a Uri, which RealPathFromUriUtils turns into a File.
                if (!TextUtils.isEmpty(filePath)) {
                    file = new File(filePath);
                } else if (shared != null && shared.getParcelable(Intent.EXTRA_STREAM) instanceof Uri) {
                    file = RealPathFromUriUtils.getFileFromURI(ResendListActivity.this, (Uri) shared.getParcelable(Intent.EXTRA_STREAM));
                }
                // With neither source, null is returned without error, so only the shared text, if
                // any, is sent.
                if (file == null) {
                    return null;
                }
                // A file that no longer exists becomes an exception. It reaches the error callback
                // and is shown as a toast, and nothing is sent, not even the shared text.
                if (!file.exists()) {
                    throw new Exception("file not found: " + file);
                }
                FileMessage content = new FileMessage();
                content.setContent(file.getName());
                content.setFilepath(file.getAbsolutePath());
                JSONObject extra = new JSONObject();
                // The size is stored as a string of bytes, so a 2048-byte file gives
                // {"fileSize":"2048"}.
                extra.put("fileSize", "" + file.length());
                content.setExtra(extra.toString());
                return content;
            }
        }, new Callback<FileMessage>() {
            @Override
            public void onCallback(FileMessage content) {
                // Text goes out before the file, so a share with both text and a stream sends two
                // messages; no send callback is passed for the text.
                if (!TextUtils.isEmpty(sharedText)) {
                    RongIM.getInstance().sendMessage(type, targetId, TextMessage.obtain(sharedText.toString()), null, null,
                            (RongIMClient.SendMessageCallback) null);
                }
                if (content != null) {
                    RongIM.getInstance().sendFileMessage(targetId, type, targetId, content, null);
                }
                // The screen closes once the sends are started; it does not wait for their
                // outcome.
                finish();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(ResendListActivity.this, e);
            }
        });
    }
}
