/*
 * Stand-in for the modified IM client library (io.rong.imlib, the app maker's fork), which no
 * registry serves: the callback interfaces of RongIMClient's newer send methods.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    /**
     * onAttached once the message is stored (it then has its id), then exactly one of onSuccess
     * or onError when the server acknowledges or the send fails.
     */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
