package com.talrilia.imkit.widget;

import android.content.Context;
import android.view.View;

import com.talrilia.imkit.model.UIMessage;

/**
 * One entry of a message's long-press menu: its title, icon (a media id of the server, may be
 * null), its place (higher priority first), what it does and for which messages it shows.
 */
public class MessageItemLongClickAction {

    private String title;
    private String iconMediaId;
    private int priority;
    private Filter filter;
    public MessageItemLongClickListener listener;

    private MessageItemLongClickAction(String title, String iconMediaId, int priority, MessageItemLongClickListener listener, Filter filter) {
        this.title = title;
        this.iconMediaId = iconMediaId;
        this.priority = priority;
        this.listener = listener;
        this.filter = filter;
    }

    public String getTitle() {
        return title;
    }

    public String getIconMediaId() {
        return iconMediaId;
    }

    public int getPriority() {
        return priority;
    }

    /** Whether the entry shows for message; entries without a filter show for every message. */
    public boolean filter(UIMessage message) {
        return filter == null || filter.filter(message);
    }

    public interface MessageItemLongClickListener {
        boolean onMessageItemLongClick(Context context, View view, UIMessage message);
    }

    public interface Filter {
        boolean filter(UIMessage message);
    }

    public static class Builder {
        private String title;
        private String iconMediaId;
        private int priority;
        private MessageItemLongClickListener listener;
        private Filter filter;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder iconMediaId(String iconMediaId) {
            this.iconMediaId = iconMediaId;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder actionListener(MessageItemLongClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder showFilter(Filter filter) {
            this.filter = filter;
            return this;
        }

        public MessageItemLongClickAction build() {
            return new MessageItemLongClickAction(title, iconMediaId, priority, listener, filter);
        }
    }
}
