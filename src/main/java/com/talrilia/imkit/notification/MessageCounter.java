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
 * Tells each registered counter the stored unread count of its conversation types, on the main
 * thread (counters show it): when it is registered, when a message of its types arrives, when
 * the client connects (the user's store may open then) and when a conversation's messages are
 * read (ConversationUnreadEvent).
 */
public class MessageCounter {

    private final List<Counter> counters = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MessageCounter() {
        EventBus.getDefault().register(this);
    }

    public void registerMessageCounter(Counter counter) {
        counters.add(counter);
        recount(counter);
    }

    /** A message arrived: every counter of its conversation type is told its stored count. */
    public void onMessageReceived(Message message) {
        Conversation.ConversationType type = message.getConversationType();
        for (final Counter counter : counters) {
            if (counter.filter.hasFilter(type)) {
                recount(counter);
            }
        }
    }

    public void onEventBackgroundThread(Event.ConversationUnreadEvent event) {
        recountAll();
    }

    public void onEventBackgroundThread(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            recountAll();
        }
    }

    private void recountAll() {
        for (Counter counter : counters) {
            recount(counter);
        }
    }

    private void recount(final Counter counter) {
        final int count = RongIMClient.getInstance().getUnreadCount(counter.filter.getConversationTypes());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                counter.onMessageIncreased(count);
            }
        });
    }

    /** Called at logout. No total is kept between counts (each is read from the store), so none is forgotten. */
    public void clearCache() {
    }

    public abstract static class Counter {
        final ConversationTypeFilter filter;

        public Counter(ConversationTypeFilter filter) {
            this.filter = filter;
        }

        /** The new total for these types. */
        public abstract void onMessageIncreased(int num);
    }
}
