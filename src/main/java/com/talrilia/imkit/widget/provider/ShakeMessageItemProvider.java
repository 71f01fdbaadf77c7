/*
 * Lists a ShakeMessage as a bubble holding only the bracketed localised "shake" label.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.ShakeMessage;

import weaver.fw.com.util.LanguageUtil;

/**
 * Shows a shake (nudge).
 */
@ProviderTag(messageContent = ShakeMessage.class)
public class ShakeMessageItemProvider extends SimpleTextMessageProvider<ShakeMessage> {

    @Override
    protected CharSequence getText(Context context, ShakeMessage content) {
        // The message content is ignored, so every shake looks the same.
        return "[" + LanguageUtil.getText(context, "shake") + "]";
    }
}
