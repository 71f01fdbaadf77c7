/* Stand-in for the Alipay SDK's authorisation task (com.alipay.sdk.app.OpenAuthTask), which no
 * registry serves: it never authorises. execute answers the callback on the main thread with
 * NOT_INSTALLED when the Alipay app is absent, else USER_CANCEL (this stand-in cannot hand over to
 * Alipay), with an empty result Bundle. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class OpenAuthTask {

    public static final int NOT_INSTALLED = 4001;
    public static final int USER_CANCEL = 6001;

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public enum BizType {
        Invoice
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle result);
    }

    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, final Callback callback,
                        boolean isShowLoading) {
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        final int code = installed ? USER_CANCEL : NOT_INSTALLED;
        final String memo = installed ? "user cancelled" : "Alipay is not installed";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(code, memo, new Bundle());
            }
        });
    }
}
