/*
 * Adds a notice plugin. A click builds a dialog around a bare EditText; the positive button wraps
 * the trimmed text in a NoticeMessage and hands it to the inherited publish.
 */
package com.talrilia.imkit.widget.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.talrilia.imkit.RongContext;
import com.talrilia.message.NoticeMessage;

import weaver.fw.com.util.LanguageUtil;

/**
 * Plugin of discussions that posts a notice: the text typed in its dialog is sent as a
 * NoticeMessage.
 */
public class NoticeInputProvider extends InputProvider.ExtendProvider {

    public NoticeInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        return android.R.drawable.ic_dialog_info + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "notice");
    }

    @Override
    public void onPluginClick(View view) {
        final Context context = view.getContext();
        // The field is created per click and captured by the listener, so each dialog reads only
        // its own text.
        final EditText input = new EditText(context);
        // Cancel has no listener, so it only dismisses the dialog and nothing is sent.
        new AlertDialog.Builder(context)
                .setTitle(LanguageUtil.getText(context, "notice"))
                .setView(input)
                .setNegativeButton(LanguageUtil.getText(context, "cancel"), null)
                .setPositiveButton(LanguageUtil.getText(context, "send"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trims first, so input of only spaces or newlines sends nothing, and the
                        // sent notice carries the trimmed text.
                        String text = input.getText().toString().trim();
                        if (text.length() > 0) {
                            NoticeMessage notice = new NoticeMessage();
                            notice.setContent(text);
                            publish(notice);
                        }
                    }
                }).show();
    }
}
