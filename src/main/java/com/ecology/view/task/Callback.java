package com.ecology.view.task;

/**
 * Result hook of {@link EMobileTask#doAsync}: called on the main thread with the task's value or,
 * for the error hook, with the exception the task threw.
 */
public interface Callback<T> {
    void onCallback(T t);
}
