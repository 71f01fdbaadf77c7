/* Stand-in for com.yanzhenjie.loading, which no registry serves: dp to pixels. */
package com.yanzhenjie.loading;

import android.content.Context;

public final class Utils {
    private Utils() {
    }

    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
