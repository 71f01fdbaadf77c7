/* Stand-in for Tencent Soter (com.tencent.soter.wrapper.SoterWrapperApi), the TEE-backed
 * fingerprint/biometric service, which no registry serves: the device does not support Soter unless
 * the system property "stub.soter.supported" is "true". init answers the callback on the main thread
 * with code 0 when supported, else ERR_SOTER_NOT_SUPPORTED. */
package com.tencent.soter.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;

public class SoterWrapperApi {

    public static final int ERR_SOTER_NOT_SUPPORTED = 2;

    public static void init(Context context, final SoterProcessCallback<SoterProcessNoExtResult> callback,
                            InitializeParam param) {
        final boolean supported = Boolean.parseBoolean(System.getProperty("stub.soter.supported", "false"));
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(supported ? new SoterProcessNoExtResult(0, "ok")
                        : new SoterProcessNoExtResult(ERR_SOTER_NOT_SUPPORTED, "device does not support soter"));
            }
        });
    }
}
