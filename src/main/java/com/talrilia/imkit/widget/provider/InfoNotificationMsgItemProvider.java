package com.talrilia.imkit.widget.provider;

import android.content.Context;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.InformationNotificationMessage;

/**
 * Shows a notice (a withdrawal, a red packet opened, ...) as a grey line.
 */
@ProviderTag(messageContent = InformationNotificationMessage.class, centerInHorizontal = true)
public class InfoNotificationMsgItemProvider extends SimpleTextMessageProvider<InformationNotificationMessage> {

    @Override
    protected CharSequence getText(Context context, InformationNotificationMessage content) {
        return text(content.getMessage());
    }
}
