package com.talrilia.voice;

/**
 * The answer to a request made for a call (e.g. the permissions it needs).
 */
public interface VideoCallback {

    void onSuccess(Object obj);

    void onFail(Object obj);
}
