/*
 * Shows one short toast for a failed task's exception and does nothing when the context or the
 * exception is null or the text is empty. The text comes from getMessage, which checks the server
 * error first, then the timeout and connection types, then the exception's own message. The toast
 * is always made on the main thread, either directly or by posting to the main looper.
 */
package com.zalmevel.platform.exception;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import weaver.fw.com.util.LanguageUtil;

/**
 * Turns a failed task's exception into a short message for the user: the server's own text for a
 * {@link ServerMessageException}, the network error text for an unreachable or silent server, and
 * the exception's message otherwise.
 */
public class ExceptionWorkAndToast {

    private ExceptionWorkAndToast() {
    }

    public static void ExceptionToast(final Context context, Exception e) {
        if (context == null || e == null) {
            return;
        }
        final String text = getMessage(context, e);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A Toast must be created on a thread with a looper, so calls from worker threads are
        // posted to the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    static String getMessage(Context context, Exception e) {
        if (e instanceof ServerMessageException) {
            return e.getMessage();
        }
        // Only a ConnectException one cause level down is matched. Other wrapped network errors
        // fall through to the message branch.
        if (e instanceof TimeOutException || e instanceof SocketTimeoutException
                || e instanceof UnknownHostException || e instanceof ConnectException
                || e instanceof SSLException || e.getCause() instanceof ConnectException) {
            return LanguageUtil.getText(context, "net_error");
        }
        String message = e.getMessage();
        // With no message the class name is shown, for example "java.lang.IllegalStateException".
        return TextUtils.isEmpty(message) ? e.toString() : message;
    }
}
