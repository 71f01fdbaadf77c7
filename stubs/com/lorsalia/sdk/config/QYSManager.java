/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the SDK entry
 * point; init keeps the application context for the SDK. */
package com.lorsalia.sdk.config;

import android.content.Context;

public class QYSManager {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
