package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.SystemMessage;

/**
 * Shows a message of the system account; a tap opens its link (extra's url), if any.
 */
@ProviderTag(messageContent = SystemMessage.class)
public class SystemMessageItemProvider extends SimpleTextMessageProvider<SystemMessage> {

    @Override
    protected CharSequence getText(Context context, SystemMessage content) {
        return text(content.getContent());
    }

    @Override
    public void onItemClick(View view, int position, SystemMessage content, UIMessage message) {
        openUrl(view.getContext(), extraValue(content.getExtra(), "url"));
    }
}
