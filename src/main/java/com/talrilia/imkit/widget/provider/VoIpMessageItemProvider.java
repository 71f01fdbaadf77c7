package com.talrilia.imkit.widget.provider;

import android.content.Context;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.VoIpMessage;

/**
 * Shows the record of a voice or video call (its text says how long it lasted).
 */
@ProviderTag(messageContent = VoIpMessage.class)
public class VoIpMessageItemProvider extends SimpleTextMessageProvider<VoIpMessage> {

    @Override
    protected CharSequence getText(Context context, VoIpMessage content) {
        return text(content.getContent());
    }
}
