/*
 * Lists a NoticeMessage as a bubble whose text is the localised "notice" label in brackets before
 * the content.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.NoticeMessage;

import weaver.fw.com.util.LanguageUtil;

/**
 * Shows a discussion notice with its title.
 */
@ProviderTag(messageContent = NoticeMessage.class)
public class NoticeMessageItemProvider extends SimpleTextMessageProvider<NoticeMessage> {

    @Override
    protected CharSequence getText(Context context, NoticeMessage content) {
        // If the label resolves to Notice, content "Meeting at 3" gives "[Notice] Meeting at 3";
        // null content leaves only the prefix.
        return "[" + LanguageUtil.getText(context, "notice") + "] " + text(content.getContent());
    }
}
