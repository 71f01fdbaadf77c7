package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * Builds and fills the views of one kind of list item.
 */
public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    /**
     * Shows one message content type in the message list (the bubble of a row), and gives the
     * text that stands for it in the conversation list, notifications and reply quotes. The
     * content class is named by the subclass's ProviderTag.
     */
    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        /** Fills v (made by newView) for content; returns the view that holds the bubble. */
        public abstract View bindView(View v, int position, K content, UIMessage message);

        /** The one-line text for the conversation list and notifications. */
        public abstract Spannable getContentSummary(K data);

        public abstract void onItemClick(View view, int position, K content, UIMessage message);

        /** Shows the long-press menu built for message. */
        public void onItemLongClick(final View view, int position, K content, final UIMessage message) {
            final List<MessageItemLongClickAction> actions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
            if (actions.isEmpty()) {
                return;
            }
            OptionsPopupDialog.newInstance(view.getContext()).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                @Override
                public void onOptionsItemClicked(int which) {
                    actions.get(which).listener.onMessageItemLongClick(view.getContext(), view, message);
                }
            }).showNew(view, message);
        }

        /**
         * The summary of a message known only by its stored text: args[0] is that text, args[1]
         * the sender's id. Null when this type has no such form.
         */
        public Spannable getOfflineContentSummary(String... args) {
            return null;
        }

        /** The text quoted when a message of this type is replied to. */
        public Spannable getReplayContent(K data) {
            return getContentSummary(data);
        }

        /** The view showing a quoted message of this type inside a reply. */
        public View replyView(Context context, ViewGroup parent) {
            TextView textView = new TextView(context);
            textView.setMaxLines(2);
            return textView;
        }

        /** Fills a view made by replyView with the quoted message. */
        public void bindReplyView(View v, K content, Message message, String replyTextViewContent,
                                  Message.MessageDirection messageDirection, UIMessage uiMessage) {
            if (v instanceof TextView) {
                ((TextView) v).setText(getReplayContent(content));
            }
        }

        /** A tap on the quoted message inside a reply. */
        public void onReplyContentClick(View replyContentView, K content, Message message) {
        }
    }

    /**
     * Shows one row of the conversation list.
     */
    interface ConversationProvider<T extends UIConversation> extends IContainerItemProvider<T> {
        void bindView(View view, int position, T data);
    }
}
