/*
 * Keeps one shared set of long-press menu entries from three sources. The kit's own entries are
 * added once by init(), server entries are added and cleared by callers, and a multi-select entry
 * is built lazily. getMessageItemLongClickActions merges them for each message, keeps those whose
 * filter accepts it, and sorts by descending priority. The multi-select entry is included only
 * while Constants.can_unite_forward is set.
 */
package com.talrilia.imkit.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.message.TextMessage;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weaver.fw.com.util.LanguageUtil;

/**
 * Holds the long-press menu entries: the kit's own (copy, delete, collect, multi-select) and those
 * the server's message menu adds.
 */
public class MessageItemLongClickActionManager {

    /**
     * Created eagerly with the class, so every caller shares the same lists.
     */
    private static final MessageItemLongClickActionManager INSTANCE = new MessageItemLongClickActionManager();

    /**
     * Copy-on-write lists: the copy made when a menu is built reads a snapshot, so concurrent adds
     * or clears cannot break the iteration.
     */
    private final List<MessageItemLongClickAction> defaultActions = new CopyOnWriteArrayList<>();
    private final List<MessageItemLongClickAction> serverActions = new CopyOnWriteArrayList<>();
    /**
     * Built on first use so that its title comes from the language current then; set back to null
     * by removeMessageLongClickUniteItem.
     */
    private MessageItemLongClickAction uniteAction;

    public static MessageItemLongClickActionManager getInstance() {
        return INSTANCE;
    }

    /** Installs the kit's own entries, once. */
    public void init() {
        // A repeated call does nothing, so the kit's entries are added once and keep the titles of
        // the language at the first call.
        if (!defaultActions.isEmpty()) {
            return;
        }
        Context context = RongContext.getInstance();
        defaultActions.add(new MessageItemLongClickAction.Builder()
                .title(LanguageUtil.getText(context, "copy"))
                .priority(100)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View view, UIMessage message) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The cast holds because the filter below shows this entry only for
                        // TextMessage content. The clip gets no label.
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, ((TextMessage) message.getContent()).getContent()));
                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        return message.getContent() instanceof TextMessage;
                    }
                }).build());
        defaultActions.add(new MessageItemLongClickAction.Builder()
                .title(LanguageUtil.getText(context, "delete"))
                .priority(90)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(Context context, View view, UIMessage message) {
                        // Deletes by the local message id only; the menu is told the click was
                        // handled.
                        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()});
                        return true;
                    }
                }).build());
        defaultActions.add(new MessageItemLongClickAction.Builder()
                .title(LanguageUtil.getText(context, "collect"))
                .priority(85)
                .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                    @Override
                    public boolean onMessageItemLongClick(final Context context, View view, UIMessage message) {
                        // The save is asynchronous. true is returned at once, and the outcome
                        // appears later as a toast through the callback, which is why context is
                        // captured final.
                        XmppClient.getInstance().saveCollectMessage(message, message.getTargetId(), new OnMessageSendStatueCallBack() {
                            @Override
                            public void onScuccess(String messageId, Object messageObj) {
                                ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "collect_success"));
                            }

                            @Override
                            public void onFailed(String messageId, Object messageObj) {
                                ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "request_failed"));
                            }
                        });
                        return true;
                    }
                })
                .showFilter(new MessageItemLongClickAction.Filter() {
                    @Override
                    public boolean filter(UIMessage message) {
                        // The entry shows for every message while Constants.msg_favorite is true
                        // and for none otherwise. The flag is read each time a menu is built.
                        return Constants.msg_favorite;
                    }
                }).build());
    }

    /** Adds an entry of the server's message menu. */
    public void addMessageItemLongClickAction(MessageItemLongClickAction action) {
        // There is no duplicate check, so an entry added twice appears twice.
        serverActions.add(action);
    }

    /** Drops every entry of the server's message menu. */
    public void clearServerAction() {
        serverActions.clear();
    }

    /**
     * Drops the multi-select entry so that it is built again, titled in the current language,
     * the next time a menu is shown.
     */
    public void removeMessageLongClickUniteItem(Context context) {
        uniteAction = null;
    }

    /** The entries that show for message, highest priority first. */
    public List<MessageItemLongClickAction> getMessageItemLongClickActions(UIMessage message) {
        List<MessageItemLongClickAction> all = new ArrayList<>(defaultActions);
        // Checked on every call, so changing the flag affects the next menu shown.
        if (Constants.can_unite_forward) {
            all.add(getUniteAction());
        }
        // The order before sorting is kit entries, then multi-select, then server entries.
        // Collections.sort is stable, so entries of equal priority keep this order.
        all.addAll(serverActions);
        List<MessageItemLongClickAction> shown = new ArrayList<>();
        for (MessageItemLongClickAction action : all) {
            if (action.filter(message)) {
                shown.add(action);
            }
        }
        Collections.sort(shown, new Comparator<MessageItemLongClickAction>() {
            @Override
            public int compare(MessageItemLongClickAction a, MessageItemLongClickAction b) {
                // Sorts in descending order. With a at 100 and b at 90, the result is -10, so a
                // comes first; the kit's own entries thus run copy 100, delete 90, collect 85,
                // multi-select 80.
                return b.getPriority() - a.getPriority();
            }
        });
        return shown;
    }

    /** Multi-select: the list shows check boxes, with this message checked. */
    private MessageItemLongClickAction getUniteAction() {
        // The same instance is reused until removeMessageLongClickUniteItem clears it.
        if (uniteAction == null) {
            uniteAction = new MessageItemLongClickAction.Builder()
                    .title(LanguageUtil.getText(RongContext.getInstance(), "multi_select"))
                    .priority(80)
                    .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                        @Override
                        public boolean onMessageItemLongClick(Context context, View view, UIMessage message) {
                            MessageListAdapter adapter = RongContext.getInstance().getMessageListAdapter();
                            if (adapter == null) {
                                // With no current adapter, the click is reported as not handled
                                // and nothing changes.
                                return false;
                            }
                            adapter.setShowCheckbox(true);
                            adapter.setChecked(message, true);
                            return true;
                        }
                    })
                    .showFilter(new MessageItemLongClickAction.Filter() {
                        @Override
                        public boolean filter(UIMessage message) {
                            // Messages that failed or are still sending do not offer multi-select.
                            return message.getSentStatus() != Message.SentStatus.FAILED
                                    && message.getSentStatus() != Message.SentStatus.SENDING;
                        }
                    }).build();
        }
        return uniteAction;
    }
}
