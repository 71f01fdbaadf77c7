/*
 * Binds VoteMessage to a provider that shows the vote's text after a localized label, and on tap
 * opens a URL taken from the message's extra string.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.VoteMessage;

import weaver.fw.com.util.LanguageUtil;

/**
 * Shows a vote; a tap opens the vote's page (extra's url).
 */
@ProviderTag(messageContent = VoteMessage.class)
public class VoteMessageProvider extends SimpleTextMessageProvider<VoteMessage> {

    @Override
    protected CharSequence getText(Context context, VoteMessage content) {
        // The label comes from LanguageUtil under the key "vote" and is wrapped as "[<label>] ",
        // then followed by text() applied to the content.
        return "[" + LanguageUtil.getText(context, "vote") + "] " + text(content.getContent());
    }

    @Override
    public void onItemClick(View view, int position, VoteMessage content, UIMessage message) {
        // The URL is the "url" entry that extraValue looks up in the extra string, and it is
        // opened with the tapped view's own context.
        openUrl(view.getContext(), extraValue(content.getExtra(), "url"));
    }
}
