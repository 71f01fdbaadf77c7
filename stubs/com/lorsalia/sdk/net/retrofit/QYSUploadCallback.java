/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: upload
 * progress in percent. */
package com.lorsalia.sdk.net.retrofit;

public interface QYSUploadCallback {
    void onProgress(int progress);
}
