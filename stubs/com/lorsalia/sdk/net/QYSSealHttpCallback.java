/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the answer to
 * a seal-server request, on the main thread. */
package com.lorsalia.sdk.net;

public interface QYSSealHttpCallback {
    void onError(int code, String message);

    void onSuccess(Object result);
}
