/*
 * Shows a search-result message as text taken from its content. A tap reads the url key from the
 * message's extra and hands it to the shared opener.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.ESearchMessage;

/**
 * Shows a search result card; a tap opens it (extra's url).
 */
@ProviderTag(messageContent = ESearchMessage.class)
public class ESearchMessageItemProvider extends SimpleTextMessageProvider<ESearchMessage> {

    @Override
    protected CharSequence getText(Context context, ESearchMessage content) {
        return text(content.getContent());
    }

    @Override
    public void onItemClick(View view, int position, ESearchMessage content, UIMessage message) {
        // The address is read from extra on each tap, so the shown text and the opened link live
        // in separate fields.
        openUrl(view.getContext(), extraValue(content.getExtra(), "url"));
    }
}
