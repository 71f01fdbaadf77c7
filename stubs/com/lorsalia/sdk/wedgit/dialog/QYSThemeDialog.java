/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: a message
 * dialog (title, content, one confirm button that runs its listener, cancelable or not). */
package com.lorsalia.sdk.wedgit.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class QYSThemeDialog extends DialogFragment {

    public interface OnButtonClickListener {
        void onClick();
    }

    public static class Builder {
        public String title;
        public String content;
        public boolean cancelable = true;
        private String positiveText;
        private OnButtonClickListener positiveListener;

        public Builder setPositiveButton(String text, OnButtonClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }
    }

    private Builder builder = new Builder();

    public static QYSThemeDialog newInstance(Builder builder) {
        QYSThemeDialog dialog = new QYSThemeDialog();
        dialog.builder = builder;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(builder.cancelable);
        return new AlertDialog.Builder(getActivity())
                .setTitle(builder.title)
                .setMessage(builder.content)
                .setPositiveButton(builder.positiveText, (dialog, which) -> {
                    if (builder.positiveListener != null) {
                        builder.positiveListener.onClick();
                    }
                })
                .create();
    }
}
