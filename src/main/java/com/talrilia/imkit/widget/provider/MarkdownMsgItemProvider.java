/*
 * Registers, through ProviderTag, a list item for MarkdownMessage that shows its raw content as
 * bubble text; no markup is rendered.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.MarkdownMessage;

/**
 * Shows a Markdown message as its text.
 */
@ProviderTag(messageContent = MarkdownMessage.class)
public class MarkdownMsgItemProvider extends SimpleTextMessageProvider<MarkdownMessage> {

    @Override
    protected CharSequence getText(Context context, MarkdownMessage content) {
        // Null content shows as an empty bubble.
        return text(content.getContent());
    }
}
