/*
 * Lists a NewRichContentMessage as its title and summary on two lines, and sends a tap to the
 * in-app web screen.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.NewRichContentMessage;

/**
 * Shows a rich card (title and summary); a tap opens its link.
 */
@ProviderTag(messageContent = NewRichContentMessage.class)
public class NewRichContentMessageProvider extends SimpleTextMessageProvider<NewRichContentMessage> {

    @Override
    protected CharSequence getText(Context context, NewRichContentMessage content) {
        // A null title or content becomes empty, so a card with only a title shows the title
        // followed by an empty line.
        return text(content.getTitle()) + "\n" + text(content.getContent());
    }

    @Override
    public void onItemClick(View view, int position, NewRichContentMessage content, UIMessage message) {
        // An empty or null url makes openUrl do nothing.
        openUrl(view.getContext(), content.getUrl());
    }
}
