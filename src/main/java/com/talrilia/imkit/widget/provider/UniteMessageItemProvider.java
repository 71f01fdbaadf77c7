/*
 * Lists a UniteMessage as one bubble: the localised "chat_record" label in brackets, then the
 * message content.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.UniteMessage;

import weaver.fw.com.util.LanguageUtil;

/**
 * Shows several forwarded messages as one record with its title.
 */
@ProviderTag(messageContent = UniteMessage.class)
public class UniteMessageItemProvider extends SimpleTextMessageProvider<UniteMessage> {

    @Override
    protected CharSequence getText(Context context, UniteMessage content) {
        // Null content leaves only the bracketed label followed by a space.
        return "[" + LanguageUtil.getText(context, "chat_record") + "] " + text(content.getContent());
    }
}
