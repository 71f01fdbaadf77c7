/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: a small event
 * bus; post hands the event, on the caller's thread, to every public @QysSealSubscribe method of the
 * registered objects whose one parameter accepts it. */
package com.lorsalia.sdk.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QysSealEventBus {
    private static final QysSealEventBus DEFAULT = new QysSealEventBus();

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public static QysSealEventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (method.isAnnotationPresent(QysSealSubscribe.class) && types.length == 1 && types[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
