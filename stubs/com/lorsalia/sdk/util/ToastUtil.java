/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: shows a short
 * toast. */
package com.lorsalia.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
