/* Stand-in for Tencent X5's QbSdk (com.tencent.smtt.sdk), which no registry serves: there is no X5
 * core to download or load, so initX5Environment reports, on the main thread, core init finished
 * and view init false (pages use Android's own WebView, as the real SDK falls back to). */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void setDownloadWithoutWifi(boolean allowed) {
        // Nothing is downloaded: there is no X5 core to fetch.
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
