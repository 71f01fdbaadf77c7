package com.ecology.view.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a piece of work off the main thread and hands its result (or the exception it threw) back
 * on the main thread. While it runs, a progress dialog with the given title and message covers the
 * calling screen: in the short forms only when a title or message is given, in the long form when
 * showProgress is true.
 */
public class EMobileTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private EMobileTask() {
    }

    public static <T> void doAsync(Context context, CharSequence title, CharSequence message, Callable<T> callable,
                                   Callback<T> callback) {
        doAsync(context, title, message, callable, callback, null);
    }

    public static <T> void doAsync(Context context, CharSequence title, CharSequence message, Callable<T> callable,
                                   Callback<T> callback, Callback<Exception> exceptionCallback) {
        doAsync(context, title, message, callable, callback, exceptionCallback, false,
                !TextUtils.isEmpty(title) || !TextUtils.isEmpty(message));
    }

    /**
     * @param cancelable   whether back dismisses the progress dialog (the task goes on; its result is
     *                     still delivered)
     * @param showProgress whether the progress dialog is shown at all
     */
    public static <T> void doAsync(final Context context, CharSequence title, CharSequence message,
                                   final Callable<T> callable, final Callback<T> callback,
                                   final Callback<Exception> exceptionCallback, boolean cancelable,
                                   boolean showProgress) {
        final ProgressDialog dialog = showProgress ? showDialog(context, title, message, cancelable) : null;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Exception error = null;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e;
                }
                final T finalResult = result;
                final Exception finalError = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(dialog);
                        if (finalError != null) {
                            if (exceptionCallback != null) {
                                exceptionCallback.onCallback(finalError);
                            }
                        } else if (callback != null) {
                            callback.onCallback(finalResult);
                        }
                    }
                });
            }
        });
    }

    private static ProgressDialog showDialog(Context context, CharSequence title, CharSequence message, boolean cancelable) {
        // A dialog needs a live activity window; other contexts run the task without one.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        try {
            ProgressDialog dialog = new ProgressDialog(context);
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void dismiss(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
