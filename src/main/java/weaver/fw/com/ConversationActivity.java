/*
 * Runs one chat screen. onCreate reads the conversation type and target id from the launching Uri
 * and finishes at once if either is missing; otherwise it wires the list, the input and the plugin
 * panel and registers on the RongContext event bus before loading history. Stored messages go
 * through loadMessages and showHistory, which replace the whole list. Receive, sent and send-error
 * events go through showMessage, which updates a row in place or appends one. The adapter and
 * target id are published on RongContext while the screen is open, and onDestroy takes them back
 * only if they still belong to this screen.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.imkit.widget.provider.EncrptyFileInputProvider;
import com.talrilia.imkit.widget.provider.FileInputProvider;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.message.FileMessage;
import com.talrilia.message.TextMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

import weaver.fw.com.file.auto.AutoDownLoadManager;
import weaver.fw.com.util.RealPathFromUriUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * The chat of rong://&lt;package&gt;/conversation/&lt;private|discussion&gt;?targetId=..&amp;title=..:
 * the stored messages drawn by the registered item providers (MessageListAdapter), a text box that
 * sends through RongIM, the "+" panel of the extend providers registered for the conversation type,
 * and new messages shown as they arrive. Files picked by the file plugins are sent from here; file
 * and image messages shown are pre-downloaded when config.auto_download_file is on.
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Upper bound on the latest messages loadMessages asks for. Nothing here pages further back,
     * so a longer conversation shows only its newest 50.
     */
    private static final int HISTORY_COUNT = 50;

    /**
     * Both are set from the Uri in onCreate and not changed afterwards; isThisConversation tests
     * every incoming message against this pair.
     */
    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageListAdapter adapter;
    private RecyclerView messageList;
    private EditText inputEdit;
    private GridLayout pluginPanel;
    /**
     * Starts as an empty list, so the loop in onActivityResult needs no null check before
     * buildPlugins replaces it.
     */
    private List<InputProvider.ExtendProvider> plugins = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            // The last path segment is compared case-insensitively with each type name, so both
            // /private and /PRIVATE select the private type; with no match conversationType stays
            // null.
            for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
                if (type.getName().equalsIgnoreCase(uri.getLastPathSegment())) {
                    conversationType = type;
                }
            }
        }
        // A missing target id or unknown type ends the screen before setContentView. adapter then
        // stays null, which is how onDestroy knows to skip its cleanup.
        if (TextUtils.isEmpty(targetId) || conversationType == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_conversation);
        final TextView title = findViewById(R.id.conversation_title);
        title.setText(uri.getQueryParameter("title"));
        // A group opened without its name (e.g. from a push) is titled with the name the server gives.
        if (conversationType == Conversation.ConversationType.DISCUSSION
                && (TextUtils.isEmpty(uri.getQueryParameter("title")) || "null".equals(uri.getQueryParameter("title")))) {
            RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion discussion) {
                    title.setText(discussion.getName());
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
        inputEdit = findViewById(R.id.conversation_input);
        pluginPanel = findViewById(R.id.conversation_plugins);
        findViewById(R.id.conversation_send).setOnClickListener(this);
        findViewById(R.id.conversation_plus).setOnClickListener(this);
        findViewById(R.id.conversation_set).setOnClickListener(this);

        messageList = findViewById(R.id.conversation_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation pinned to the bottom, as a chat
        // expects, instead of to the top.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        adapter = new MessageListAdapter(this);
        messageList.setAdapter(adapter);
        // Published so code that reaches RongContext can find the visible list and the open
        // target; onDestroy clears both again.
        RongContext.getInstance().setMessageListAdapter(adapter);
        RongContext.getInstance().setCurrentTargetId(targetId);

        // Event-bus registration comes before loadMessages, so a message that arrives while
        // history is still loading still reaches onEventMainThread.
        buildPlugins();
        RongContext.getInstance().getEventBus().register(this);
        loadMessages();
    }

    /** One cell per extend provider of this conversation type; a tap runs the provider. */
    private void buildPlugins() {
        plugins = RongContext.getInstance().getRegisteredExtendProviderList(conversationType);
        for (final InputProvider.ExtendProvider plugin : plugins) {
            // Each provider learns the conversation type and target id before its cell exists, so
            // a tap always reaches a provider that already knows them.
            plugin.setCurrentConversation(conversationType, targetId);
            TextView cell = new TextView(this);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(16, 16, 16, 16);
            cell.setText(plugin.obtainPluginTitle(this));
            // The provider gives its drawable as a string. NumberUtils.toInt turns a null or
            // non-numeric string into 0, and 0 below means no top icon.
            int icon = NumberUtils.toInt(plugin.obtainPluginDrawable(this), 0);
            // A number that is not a drawable resource throws here; the catch keeps the cell with
            // its text alone.
            try {
                cell.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onPluginClick(v);
                }
            });
            pluginPanel.addView(cell);
        }
    }

    private void loadMessages() {
        // Asks for up to HISTORY_COUNT latest messages. The result is moved to the UI thread
        // before it touches the adapter, and an error leaves the list as it is.
        RongIM.getInstance().getLatestMessages(conversationType, targetId, HISTORY_COUNT, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(final List<Message> messages) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showHistory(messages);
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Unread status is cleared as soon as the screen opens, without waiting for the history
        // load to finish.
        RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
    }

    /** Shows the stored messages oldest first. */
    private void showHistory(List<Message> messages) {
        if (isFinishing() || messages == null) {
            return;
        }
        // Sorting a copy leaves the callback's list untouched. The order is oldest first by sent
        // time, and ties are broken by message id: two messages with the same sentTime and ids 7
        // and 5 show as 5, then 7, whatever order the store returned.
        List<Message> sorted = new ArrayList<>(messages);
        Collections.sort(sorted, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                int byTime = Long.compare(a.getSentTime(), b.getSentTime());
                return byTime != 0 ? byTime : Integer.compare(a.getMessageId(), b.getMessageId());
            }
        });
        List<UIMessage> rows = new ArrayList<>();
        for (Message message : sorted) {
            rows.add(UIMessage.obtain(message));
        }
        // Clearing first makes a repeated load replace rows instead of doubling them. A row added
        // by an event before this point is dropped unless it is among the loaded messages.
        adapter.clear();
        adapter.addCollection(rows);
        scrollToBottom();
        // Pre-download runs on the same UIMessage list the adapter just received, after the rows
        // are on screen.
        AutoDownLoadManager.getInstance().filterAutoDownLoadDatas(AutoDownLoadManager.getInstance().initAutoFileDatas(rows));
    }

    private boolean isThisConversation(Message message) {
        // A message with the same target id but another conversation type is ignored. targetId is
        // non-null here because onCreate would have finished otherwise.
        return message != null && message.getConversationType() == conversationType && targetId.equals(message.getTargetId());
    }

    /** Adds a new message, or replaces its row when it is already shown (e.g. a new sent status). */
    private void showMessage(Message message) {
        // The lookup is by message id, so a message posted again after a status change replaces
        // its own row instead of appearing twice. Only a new row scrolls the list.
        int position = adapter.findPosition(message.getMessageId());
        if (position >= 0) {
            adapter.update(position, UIMessage.obtain(message));
        } else {
            adapter.add(UIMessage.obtain(message));
            scrollToBottom();
        }
    }

    private void scrollToBottom() {
        // An empty adapter would give position -1, so nothing is scrolled then.
        if (adapter.getItemCount() > 0) {
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void onEventMainThread(Event.OnReceiveMessageEvent event) {
        // Messages of other conversations are ignored. For this one, the row is shown, the unread
        // status is cleared again and the message is passed to the pre-download check.
        if (isThisConversation(event.getMessage())) {
            showMessage(event.getMessage());
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
            AutoDownLoadManager.getInstance().filterAutoDownLoadDatas(AutoDownLoadManager.getInstance().initAutoFileDatas(event.getMessage()));
        }
    }

    /** Messages this screen or a plugin sent, posted by RongIM once stored. */
    public void onEventMainThread(Message message) {
        // Goes through showMessage, so repeated posts of one stored message keep updating a single
        // row.
        if (isThisConversation(message)) {
            showMessage(message);
        }
    }

    /** A message of this screen or a plugin that could not be sent: its row shows it failed. */
    public void onEventMainThread(Event.OnMessageSendErrorEvent event) {
        if (isThisConversation(event.getMessage())) {
            showMessage(event.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.conversation_send) {
            String text = inputEdit.getText().toString();
            // Whitespace-only input is not sent. Text that is sent keeps its spaces, because only
            // the test uses trim.
            if (TextUtils.isEmpty(text.trim())) {
                return;
            }
            // No callback is given: the stored or failed message reaches this screen only through
            // the event handlers above, so the input is cleared without waiting for the outcome.
            RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text), null, null, (RongIMClient.SendMessageCallback) null);
            inputEdit.setText("");
        } else if (v.getId() == R.id.conversation_plus) {
            pluginPanel.setVisibility(pluginPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v.getId() == R.id.conversation_set) {
            // The type travels as its int value, and ConversationSetActivity rebuilds it with
            // ConversationType.setValue.
            startActivity(new Intent(this, ConversationSetActivity.class).putExtra("targetId", targetId)
                    .putExtra("conversationType", conversationType.getValue()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every provider sees every result, so each one must ignore request codes it does not own.
        for (InputProvider.ExtendProvider plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
        // Only the two file-picker request codes with a returned Uri lead to a send, and the
        // request code alone decides whether the file goes out confidential.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null
                && (requestCode == FileInputProvider.FileInputProvider_Open_req
                || requestCode == EncrptyFileInputProvider.EncrptyFileInputProvider_Open_req)) {
            sendFile(data.getData(), requestCode == EncrptyFileInputProvider.EncrptyFileInputProvider_Open_req);
        }
    }

    /** Copies the picked file into the app and sends it as a file message (confidential or not). */
    private void sendFile(final Uri uri, final boolean confidential) {
        // Resolving the file and building the message happen inside EMobileTask.doAsync. The
        // success callback sends the message, and the error callback shows a toast.
        EMobileTask.doAsync(this, null, null, new Callable<FileMessage>() {
            @Override
            public FileMessage call() throws Exception {
                // A Uri that maps to no existing file throws, which goes to the error callback and
                // a toast instead of a send.
                File file = RealPathFromUriUtils.getFileFromURI(ConversationActivity.this, uri);
                if (file == null || !file.exists()) {
                    throw new Exception("file not found: " + uri);
                }
                FileMessage content = new FileMessage();
                content.setContent(file.getName());
                content.setFilepath(file.getAbsolutePath());
                JSONObject extra = new JSONObject();
                // The size is kept as a string in the extra JSON; a 2048-byte file gives
                // {"fileSize":"2048"}.
                extra.put("fileSize", "" + file.length());
                content.setExtra(extra.toString());
                return content;
            }
        }, new Callback<FileMessage>() {
            @Override
            public void onCallback(FileMessage content) {
                if (confidential) {
                    // The confidential send takes the user id stored under current_msg_userId in
                    // RongContext's preferences, using "" when that key is absent.
                    String userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
                    RongIM.getInstance().sendEncrptyFileMessage(userId, conversationType, targetId, content, null);
                } else {
                    RongIM.getInstance().sendFileMessage(targetId, conversationType, targetId, content, null);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(ConversationActivity.this, e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // adapter is null only when onCreate finished early; then the bus was never registered and
        // targetId may be null, so all cleanup is skipped.
        if (adapter != null) {
            RongContext.getInstance().getEventBus().unregister(this);
            // Each value is cleared only while RongContext still holds this screen's one, so a
            // newer conversation screen that replaced it keeps its own.
            if (RongContext.getInstance().getMessageListAdapter() == adapter) {
                RongContext.getInstance().setMessageListAdapter(null);
            }
            if (targetId.equals(RongContext.getInstance().getCurrentTargetId())) {
                RongContext.getInstance().setCurrentTargetId(null);
            }
        }
        super.onDestroy();
    }
}
