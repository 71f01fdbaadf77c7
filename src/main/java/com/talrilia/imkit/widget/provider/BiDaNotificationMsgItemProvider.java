/*
 * Gives the grey, centred line of a must-read notice its text: the message's content is passed
 * through the shared text helper, and the base provider does the layout.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.BiDaNotificationMessage;

/**
 * Shows a ding (must-read) notice as a grey line.
 */
@ProviderTag(messageContent = BiDaNotificationMessage.class, centerInHorizontal = true)
public class BiDaNotificationMsgItemProvider extends SimpleTextMessageProvider<BiDaNotificationMessage> {

    @Override
    protected CharSequence getText(Context context, BiDaNotificationMessage content) {
        return text(content.getContent());
    }
}
