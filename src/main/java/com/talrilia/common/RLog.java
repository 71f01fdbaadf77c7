/*
 * Forwards each call to android.util.Log under the caller's tag and returns Log's result. The
 * message goes through String.valueOf first, so a null message is logged as the text "null"
 * instead of being passed on as null.
 */
package com.talrilia.common;

import android.util.Log;

/**
 * The IM kit's log facade: every call goes to android.util.Log under the caller's tag.
 */
public class RLog {

    public static int v(String tag, String msg) {
        return Log.v(tag, String.valueOf(msg));
    }

    public static int d(String tag, String msg) {
        return Log.d(tag, String.valueOf(msg));
    }

    public static int i(String tag, String msg) {
        return Log.i(tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg) {
        return Log.w(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg, Throwable tr) {
        return Log.e(tag, String.valueOf(msg), tr);
    }
}
