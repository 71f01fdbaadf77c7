/*
 * Renders a link message as its title text above the URL taken from extra, and opens that same URL
 * on a tap.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.LinkMessage;

/**
 * Shows a link card; a tap opens the link.
 */
@ProviderTag(messageContent = LinkMessage.class)
public class LinkMessageItemProvider extends SimpleTextMessageProvider<LinkMessage> {

    @Override
    protected CharSequence getText(Context context, LinkMessage content) {
        // The shown URL is read from the same extra key that onItemClick opens, so what the user
        // sees and what opens stay the same.
        return text(content.getContent()) + "\n" + text(extraValue(content.getExtra(), "url"));
    }

    @Override
    public void onItemClick(View view, int position, LinkMessage content, UIMessage message) {
        openUrl(view.getContext(), extraValue(content.getExtra(), "url"));
    }
}
