/* Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves: short toasts,
 * shown on the main thread whichever thread asks. */
package com.luck.picture.lib.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void s(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Context context, String text) {
        s(context, text);
    }
}
