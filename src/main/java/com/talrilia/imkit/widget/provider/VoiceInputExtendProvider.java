/*
 * Adds a dictation plugin. A click launches the system speech recogniser for a result from an
 * activity context. onActivityResult takes the first result and writes it into the primary input
 * provider's text field, replacing whatever was typed.
 */
package com.talrilia.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Toast;

import com.talrilia.imkit.RongContext;

import java.util.ArrayList;

import weaver.fw.com.util.LanguageUtil;

/**
 * Plugin for dictation: the system speech recogniser turns speech into text, which goes into the
 * conversation's text input. The result comes back to the conversation screen under
 * VoiceInputExtendProvider_Open_req, which hands it to onActivityResult.
 */
public class VoiceInputExtendProvider extends InputProvider.ExtendProvider {

    /**
     * Request code that onActivityResult must see; any other code is ignored.
     */
    public static final int VoiceInputExtendProvider_Open_req = 1016;

    private Context context;

    public VoiceInputExtendProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        // Remembers the context given when the icon is requested, for launching from an activity
        // later.
        this.context = context;
        return android.R.drawable.ic_btn_speak_now + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "voice_input");
    }

    @Override
    public void onPluginClick(View view) {
        // Prefers that stored context and falls back to the clicked view's.
        Context from = context != null ? context : view.getContext();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // startActivityForResult needs an Activity, and a null resolveActivity means no recogniser
        // is installed; either case shows a toast instead of throwing.
        if (!(from instanceof Activity) || intent.resolveActivity(from.getPackageManager()) == null) {
            Toast.makeText(from, LanguageUtil.getText(from, "no_app"), Toast.LENGTH_SHORT).show();
            return;
        }
        ((Activity) from).startActivityForResult(intent, VoiceInputExtendProvider_Open_req);
    }

    /** Puts the best recognised text into the text input. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled, failed or foreign results leave the field untouched.
        if (requestCode != VoiceInputExtendProvider_Open_req || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        // The first result is used; the primary input provider must be a TextInputProvider, or the
        // cast throws.
        if (results != null && !results.isEmpty()) {
            ((TextInputProvider) mContext.getPrimaryInputProvider()).setEditTextContent(results.get(0));
        }
    }
}
