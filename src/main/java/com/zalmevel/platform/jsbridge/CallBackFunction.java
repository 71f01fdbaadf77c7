package com.zalmevel.platform.jsbridge;

/**
 * Sends an answer back to the web page that called a native function.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
