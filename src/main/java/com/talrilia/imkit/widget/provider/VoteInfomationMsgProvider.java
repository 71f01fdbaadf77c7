/*
 * Renders a VoteInfomationNotifyMessage by passing its content string through the text() helper of
 * SimpleTextMessageProvider; the ProviderTag binds this provider to that message class.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.VoteInfomationNotifyMessage;

/**
 * Shows a notice about a vote as a grey line.
 */
@ProviderTag(messageContent = VoteInfomationNotifyMessage.class, centerInHorizontal = true)
public class VoteInfomationMsgProvider extends SimpleTextMessageProvider<VoteInfomationNotifyMessage> {

    @Override
    protected CharSequence getText(Context context, VoteInfomationNotifyMessage content) {
        return text(content.getContent());
    }
}
