package com.talrilia.imkit.notification;

import android.os.Handler;
import android.os.Looper;

import com.talrilia.eventbus.EventBus;
import com.talrilia.imkit.model.ConversationTypeFilter;
import com.talrilia.imkit.model.Event;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts received messages for the registered counters, each by its conversation types, and
 * tells a counter its new total, on the main thread (counters show it), whenever a counted message
 * of its types arrives, on whatever thread it arrives. The totals start
 * from zero after login (clearCache); when a conversation's messages are read (ConversationUnreadEvent)
 * each total becomes the stored unread count of its types.
 */
public class MessageCounter {

    private final List<Counter> counters = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MessageCounter() {
        EventBus.getDefault().register(this);
    }

    public void registerMessageCounter(Counter counter) {
        counters.add(counter);
    }

    /** A counted message arrived: every counter of its conversation type goes up by one. */
    public void onMessageReceived(Message message) {
        Conversation.ConversationType type = message.getConversationType();
        for (final Counter counter : counters) {
            if (counter.filter.hasFilter(type)) {
                tell(counter, ++counter.count);
            }
        }
    }

    public void onEventBackgroundThread(Event.ConversationUnreadEvent event) {
        for (Counter counter : counters) {
            counter.count = RongIMClient.getInstance().getUnreadCount(counter.filter.getConversationTypes());
            tell(counter, counter.count);
        }
    }

    private void tell(final Counter counter, final int count) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                counter.onMessageIncreased(count);
            }
        });
    }

    /** Forgets every total, e.g. at logout. */
    public void clearCache() {
        for (Counter counter : counters) {
            counter.count = 0;
        }
    }

    public abstract static class Counter {
        final ConversationTypeFilter filter;
        int count;

        public Counter(ConversationTypeFilter filter) {
            this.filter = filter;
        }

        /** The new total for these types. */
        public abstract void onMessageIncreased(int num);
    }
}
