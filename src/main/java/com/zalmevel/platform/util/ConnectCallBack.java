package com.zalmevel.platform.util;

import io.rong.imlib.RongIMClient;

/**
 * The result of a message-server login: the user id once logged in, or why it failed.
 */
public interface ConnectCallBack {

    void onSuccess(String userId);

    void onFail(RongIMClient.ErrorCode errorCode);
}
