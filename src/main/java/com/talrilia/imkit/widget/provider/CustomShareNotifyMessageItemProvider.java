/*
 * Gives the grey, centred line for a shared-content notice, using the message's content passed
 * through the shared text helper.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.CustomShareNotifyMessage;

/**
 * Shows a notice about shared content as a grey line.
 */
@ProviderTag(messageContent = CustomShareNotifyMessage.class, centerInHorizontal = true)
public class CustomShareNotifyMessageItemProvider extends SimpleTextMessageProvider<CustomShareNotifyMessage> {

    @Override
    protected CharSequence getText(Context context, CustomShareNotifyMessage content) {
        return text(content.getContent());
    }
}
