/* Stand-in for the Baidu face SDK (com.baidu.idl.face.platform), which no registry serves.
 * initialize is a licence check, and the stand-in holds no licence: it always answers, on the
 * main thread, initFailure with LICENSE_REFUSED (the code the app takes as "face SDK unusable"). */
package com.baidu.idl.face.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.idl.face.platform.listener.IInitCallback;

public final class FaceSDKManager {
    public static final int LICENSE_REFUSED = 11;
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceSDKManager() {
    }

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, final String licenseId, String licenseFileName, final IInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.initFailure(LICENSE_REFUSED, "licence " + licenseId + " is not authorised");
            }
        });
    }
}
