/*
 * Gives the centred "new messages below" line its text: the message's content passed through the
 * shared text helper.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.HistoryDividerMessage;

/**
 * Shows the "new messages below" line.
 */
@ProviderTag(messageContent = HistoryDividerMessage.class, centerInHorizontal = true)
public class HistoryDividerMessageProvider extends SimpleTextMessageProvider<HistoryDividerMessage> {

    @Override
    protected CharSequence getText(Context context, HistoryDividerMessage content) {
        return text(content.getContent());
    }
}
