/* Stand-in for the Tencent map search SDK (com.tencent.lbssearch), which no registry serves:
 * the callback of a search (onSuccess gets the result object; called on the main Looper). */
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener {
    void onSuccess(int statusCode, Object result);

    void onFailure(int statusCode, String message, Throwable throwable);
}
