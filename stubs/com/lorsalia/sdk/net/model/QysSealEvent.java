/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: an event on
 * QysSealEventBus, a code and its data. */
package com.lorsalia.sdk.net.model;

public class QysSealEvent<T> {
    public final int code;
    public final T data;

    public QysSealEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
