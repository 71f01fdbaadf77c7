/*
 * Lists UnknownMessage with the small grey centred style, because its ProviderTag sets
 * centerInHorizontal, and shows one fixed localised line.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;

import com.talrilia.imkit.model.ProviderTag;

import io.rong.imlib.model.UnknownMessage;

import weaver.fw.com.util.LanguageUtil;

/**
 * Shows a message of a type this version does not know.
 */
@ProviderTag(messageContent = UnknownMessage.class, centerInHorizontal = true)
public class UnknownMessageItemProvider extends SimpleTextMessageProvider<UnknownMessage> {

    @Override
    protected CharSequence getText(Context context, UnknownMessage content) {
        // The content is never read, so every unknown message looks the same.
        return LanguageUtil.getText(context, "rc_message_unknown");
    }
}
