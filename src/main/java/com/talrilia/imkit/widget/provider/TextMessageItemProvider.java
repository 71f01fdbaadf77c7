/*
 * Lists a TextMessage like the other text bubbles, then scans the bound text for web URLs and
 * turns them into tappable links.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.TextMessage;

/**
 * Shows a text message; web links in it can be tapped.
 */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends SimpleTextMessageProvider<TextMessage> {

    @Override
    protected CharSequence getText(Context context, TextMessage content) {
        return text(content.getContent());
    }

    @Override
    public View bindView(View v, int position, TextMessage content, UIMessage message) {
        super.bindView(v, position, content, message);
        // Must run after super.bindView has set the text: Linkify works on the text already in the
        // view, and a later setText would drop the links.
        Linkify.addLinks((TextView) v, Linkify.WEB_URLS);
        return v;
    }
}
