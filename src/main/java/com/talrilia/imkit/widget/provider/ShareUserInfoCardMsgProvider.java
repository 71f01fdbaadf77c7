/*
 * Lists a shared contact card as a labelled bubble with the card's content. A tap reads a userid
 * from the JSON extra and starts a private chat with it.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.ShareUserInfoCardMsg;

import weaver.fw.com.util.LanguageUtil;

/**
 * Shows a shared contact card; a tap opens a chat with that contact (extra's userid).
 */
@ProviderTag(messageContent = ShareUserInfoCardMsg.class)
public class ShareUserInfoCardMsgProvider extends SimpleTextMessageProvider<ShareUserInfoCardMsg> {

    @Override
    protected CharSequence getText(Context context, ShareUserInfoCardMsg content) {
        return "[" + LanguageUtil.getText(context, "person_card") + "] " + text(content.getContent());
    }

    @Override
    public void onItemClick(View view, int position, ShareUserInfoCardMsg content, UIMessage message) {
        // A missing, empty or malformed extra yields null, so the tap does nothing.
        String userId = extraValue(content.getExtra(), "userid");
        if (!TextUtils.isEmpty(userId) && RongIM.getInstance() != null) {
            // The target id is the userid, a bar, then RongContext.getRyudid(); the card's content
            // becomes the chat title.
            RongIM.getInstance().startPrivateChat(view.getContext(), userId + "|" + RongContext.getRyudid(), content.getContent());
        }
    }
}
