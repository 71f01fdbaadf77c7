/*
 * Routes posted events to handler methods found by reflection. register scans a subscriber's
 * public methods and adds one Subscription per handler under its parameter type in
 * subscriptionsByEventType. It also records those types in typesBySubscriber, so unregister can
 * find the subscriber's entries without scanning every list. post widens the event's class to all
 * its supertypes and hands each matching subscription to deliver, which picks the thread from the
 * subscription's mode. register and unregister are synchronized but post is not. Copy-on-write
 * lists and the active flag let post and handler calls run while subscriptions change.
 */
package com.talrilia.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM kit's event bus. A subscriber is any object with public one-argument methods named by
 * the thread they want:
 * <ul>
 * <li>onEvent(T): on the posting thread;</li>
 * <li>onEventMainThread(T): on the main thread;</li>
 * <li>onEventBackgroundThread(T): on a worker thread when posted from the main thread, else on
 * the posting thread;</li>
 * <li>onEventAsync(T): always on a worker thread.</li>
 * </ul>
 * A posted event reaches every method whose parameter type is the event's class, one of its
 * super classes or one of its interfaces.
 */
public class EventBus {

    /**
     * Created lazily by getDefault with double-checked locking. The volatile field makes sure
     * other threads only see a fully built instance.
     */
    private static volatile EventBus defaultInstance;

    /**
     * Thread modes. threadModeOf returns -1 for a method that is not a handler.
     */
    private static final int POSTING = 0;
    private static final int MAIN = 1;
    private static final int BACKGROUND = 2;
    private static final int ASYNC = 3;

    /**
     * A copy-on-write list, so post can iterate a snapshot while register or unregister change it.
     */
    private final Map<Class<?>, CopyOnWriteArrayList<Subscription>> subscriptionsByEventType = new ConcurrentHashMap<>();
    /**
     * Holds one entry per handler method, so a type repeats when two handlers share it. The map is
     * keyed by the subscriber's equals and hashCode.
     */
    private final Map<Object, List<Class<?>>> typesBySubscriber = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Threads are created as needed. BACKGROUND calls from the main thread and every ASYNC call
     * run here.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (EventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventBus();
                }
            }
        }
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        // A second register does nothing. An object without handlers is still recorded with an
        // empty list, so isRegistered reports true for it.
        if (subscriber == null || typesBySubscriber.containsKey(subscriber)) {
            return;
        }
        List<Class<?>> types = new ArrayList<>();
        // getMethods returns public methods, including inherited ones. An overridden method
        // appears once.
        for (Method method : subscriber.getClass().getMethods()) {
            int threadMode = threadModeOf(method);
            if (threadMode < 0) {
                continue;
            }
            Class<?> eventType = method.getParameterTypes()[0];
            CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByEventType.get(eventType);
            if (subscriptions == null) {
                subscriptions = new CopyOnWriteArrayList<>();
                subscriptionsByEventType.put(eventType, subscriptions);
            }
            subscriptions.add(new Subscription(subscriber, method, threadMode));
            types.add(eventType);
        }
        typesBySubscriber.put(subscriber, types);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriber != null && typesBySubscriber.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        // Removing the entry first makes a repeated unregister a no-op.
        List<Class<?>> types = typesBySubscriber.remove(subscriber);
        if (types == null) {
            return;
        }
        for (Class<?> type : types) {
            CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByEventType.get(type);
            if (subscriptions != null) {
                // Removing while iterating is allowed because the loop walks a snapshot. A
                // repeated type finds nothing left on the second pass.
                for (Subscription subscription : subscriptions) {
                    if (subscription.subscriber == subscriber) {
                        // Calls already queued on the handler or the executor see this flag in
                        // invoke and are skipped.
                        subscription.active = false;
                        subscriptions.remove(subscription);
                    }
                }
            }
        }
    }

    public void post(Object event) {
        if (event == null) {
            return;
        }
        // Computed once and used for every subscription of this post.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        // For C extends A implements I, the types are C, I, A, then Object. A handler taking
        // Object therefore receives every event.
        for (Class<?> type : typesOf(event.getClass())) {
            CopyOnWriteArrayList<Subscription> subscriptions = subscriptionsByEventType.get(type);
            if (subscriptions == null) {
                continue;
            }
            for (Subscription subscription : subscriptions) {
                deliver(subscription, event, onMain);
            }
        }
    }

    /**
     * POSTING calls, and BACKGROUND calls made off the main thread, run synchronously. A handler's
     * exception then reaches the poster and stops delivery to the remaining subscriptions.
     */
    private void deliver(final Subscription subscription, final Object event, boolean onMain) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                invoke(subscription, event);
            }
        };
        switch (subscription.threadMode) {
            case MAIN:
                if (onMain) {
                    call.run();
                } else {
                    mainHandler.post(call);
                }
                break;
            case BACKGROUND:
                if (onMain) {
                    executor.execute(call);
                } else {
                    call.run();
                }
                break;
            case ASYNC:
                executor.execute(call);
                break;
            default:
                call.run();
        }
    }

    private void invoke(Subscription subscription, Object event) {
        if (!subscription.active) {
            return;
        }
        try {
            subscription.method.invoke(subscription.subscriber, event);
        } catch (InvocationTargetException e) {
            // The handler's own exception becomes the cause. It is thrown on whichever thread ran
            // the call, so queued calls never fail back to the poster.
            throw new RuntimeException("Event handler " + subscription.method + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static int threadModeOf(Method method) {
        // The name must match exactly. Each overload with one parameter becomes its own
        // subscription for its parameter type.
        if (method.getParameterTypes().length != 1 || Modifier.isStatic(method.getModifiers())) {
            return -1;
        }
        switch (method.getName()) {
            case "onEvent":
                return POSTING;
            case "onEventMainThread":
                return MAIN;
            case "onEventBackgroundThread":
                return BACKGROUND;
            case "onEventAsync":
                return ASYNC;
            default:
                return -1;
        }
    }

    private static Set<Class<?>> typesOf(Class<?> eventClass) {
        Set<Class<?>> types = new LinkedHashSet<>();
        Class<?> clazz = eventClass;
        while (clazz != null) {
            types.add(clazz);
            addInterfaces(types, clazz.getInterfaces());
            clazz = clazz.getSuperclass();
        }
        return types;
    }

    private static void addInterfaces(Set<Class<?>> types, Class<?>[] interfaces) {
        for (Class<?> type : interfaces) {
            // add returns false for an interface already seen, so a shared super-interface is
            // walked only once.
            if (types.add(type)) {
                addInterfaces(types, type.getInterfaces());
            }
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final int threadMode;
        /**
         * Volatile because unregister and invoke may run on different threads.
         */
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, int threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.threadMode = threadMode;
        }
    }
}
