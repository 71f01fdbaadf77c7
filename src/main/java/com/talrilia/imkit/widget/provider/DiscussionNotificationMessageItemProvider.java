/*
 * Builds the grey, centred line for a discussion change from three fields: the operator id, the
 * extension text and a type code. User ids become display names through the shared user-info
 * cache, falling back to the id itself. The verbs come from LanguageUtil by key. Types outside 1
 * to 4 show the message's extra text instead.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.message.DiscussionNotificationMessage;

import io.rong.imlib.model.UserInfo;

import weaver.fw.com.util.LanguageUtil;

/**
 * Shows a change of a discussion as a grey line: who did what (added, left, renamed, removed).
 */
@ProviderTag(messageContent = DiscussionNotificationMessage.class, centerInHorizontal = true)
public class DiscussionNotificationMessageItemProvider extends SimpleTextMessageProvider<DiscussionNotificationMessage> {

    @Override
    protected CharSequence getText(Context context, DiscussionNotificationMessage content) {
        String operator = nameOf(content.getOperator());
        String subject = text(content.getExtension());
        // Codes 1 and 4 name the operator and the users listed in extension. Code 2 names only
        // those users. Code 3 shows extension unchanged as the new name, so extension "Team" gives
        // "<operator> <rename text> Team".
        switch (content.getType()) {
            case 1:
                return operator + " " + LanguageUtil.getText(context, "discussion_add_member") + " " + namesOf(subject);
            case 2:
                return namesOf(subject) + " " + LanguageUtil.getText(context, "discussion_member_quit");
            case 3:
                return operator + " " + LanguageUtil.getText(context, "discussion_rename") + " " + subject;
            case 4:
                return operator + " " + LanguageUtil.getText(context, "discussion_remove_member") + " " + namesOf(subject);
            default:
                return text(content.getExtra());
        }
    }

    /** The cached name of a user id, else the id itself. */
    private static String nameOf(String userId) {
        // A cached user whose name is null also falls back to the id.
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(userId);
        return user != null && user.getName() != null ? user.getName() : text(userId);
    }

    /** The names of user ids separated by ",", joined the same way. */
    private static String namesOf(String userIds) {
        StringBuilder names = new StringBuilder();
        // "a,b" gives two lookups joined as "NameA,NameB". An empty subject still yields one
        // element, so it makes a single lookup of the empty id.
        for (String id : userIds.split(",")) {
            if (names.length() > 0) {
                names.append(",");
            }
            names.append(nameOf(id));
        }
        return names.toString();
    }
}
