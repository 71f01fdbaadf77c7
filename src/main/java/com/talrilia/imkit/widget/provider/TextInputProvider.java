package com.talrilia.imkit.widget.provider;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;
import com.talrilia.message.TextMessage;

/**
 * The text input of the conversation screen: an edit field whose text is sent as a TextMessage to
 * the open conversation when the keyboard's send key is pressed.
 */
public class TextInputProvider extends InputProvider {

    private EditText editText;

    public TextInputProvider(RongContext context) {
        super(context);
    }

    /** Makes the edit field; the screen places it in its input bar. */
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        editText = new EditText(inflater.getContext());
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setSingleLine(true);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
        return editText;
    }

    /** Sends the typed text (if any) and empties the field. */
    public void send() {
        if (editText == null) {
            return;
        }
        String text = editText.getText().toString();
        if (text.trim().length() == 0) {
            return;
        }
        publish(TextMessage.obtain(text));
        editText.setText("");
    }

    /** Puts text in the field (e.g. a draft), with the cursor at its end. */
    public void setEditTextContent(String text) {
        if (editText == null) {
            return;
        }
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }
}
