package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.ExtensionMessage;

/**
 * Shows a card sent by an app extension; a tap opens its link (extra's url).
 */
@ProviderTag(messageContent = ExtensionMessage.class)
public class ExtensionMessageProvider extends SimpleTextMessageProvider<ExtensionMessage> {

    @Override
    protected CharSequence getText(Context context, ExtensionMessage content) {
        return text(content.getContent());
    }

    @Override
    public void onItemClick(View view, int position, ExtensionMessage content, UIMessage message) {
        openUrl(view.getContext(), extraValue(content.getExtra(), "url"));
    }
}
