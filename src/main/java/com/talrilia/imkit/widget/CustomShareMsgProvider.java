/*
 * Renders a shared-content message as one line of text and opens its link on tap. The link is
 * taken from the message's extra data: the url key first, falling back to linkurl.
 */
package com.talrilia.imkit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.provider.SimpleTextMessageProvider;
import com.talrilia.message.CustomShareMessage;

import weaver.fw.com.util.LanguageUtil;

/**
 * Shows content shared from another app or page by its title; a tap opens its link (extra's url
 * or linkurl).
 */
@ProviderTag(messageContent = CustomShareMessage.class)
public class CustomShareMsgProvider extends SimpleTextMessageProvider<CustomShareMessage> {

    @Override
    protected CharSequence getText(Context context, CustomShareMessage content) {
        // The localised word for share is looked up on every call. If it is Share, the line starts
        // with "[Share] " followed by whatever text() makes of the content.
        return "[" + LanguageUtil.getText(context, "share") + "] " + text(content.getContent());
    }

    @Override
    public void onItemClick(View view, int position, CustomShareMessage content, UIMessage message) {
        String url = extraValue(content.getExtra(), "url");
        // linkurl is consulted only when url is null or empty; when both are, openUrl still
        // receives that empty value.
        if (TextUtils.isEmpty(url)) {
            url = extraValue(content.getExtra(), "linkurl");
        }
        openUrl(view.getContext(), url);
    }
}
