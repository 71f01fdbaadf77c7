/*
 * Adds an input-bar plugin whose click takes the plain user id from the open conversation's target
 * and looks up that user's display name. It then calls RongIM.startEncrptyConversation with the
 * prefixed target id, the title and the plain id.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import weaver.fw.com.util.LanguageUtil;

/**
 * Plugin of private chats that opens the secret chat with the same user: a private conversation
 * whose target id is "private_" followed by the user's id.
 */
public class MiConversationInputProvider extends InputProvider.ExtendProvider {

    private static final String PREFIX = "private_";

    public MiConversationInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        return android.R.drawable.ic_lock_lock + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "mi_conversation");
    }

    @Override
    public void onPluginClick(View view) {
        String targetId = getCurrentTargetId();
        // With no open conversation or no RongIM instance, the click does nothing.
        if (targetId == null || RongIM.getInstance() == null) {
            return;
        }
        // Strips the prefix when the plugin is used inside an already prefixed conversation, so
        // "private_42" and "42" both yield 42 and the new target never becomes
        // "private_private_42".
        String realTarget = targetId.startsWith(PREFIX) ? targetId.substring(PREFIX.length()) : targetId;
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(realTarget);
        // Falls back to the raw id as the title when the cache has no user or no name.
        String title = user != null && user.getName() != null ? user.getName() : realTarget;
        RongIM.getInstance().startEncrptyConversation(view.getContext(), Conversation.ConversationType.PRIVATE,
                PREFIX + realTarget, title, realTarget);
    }
}
