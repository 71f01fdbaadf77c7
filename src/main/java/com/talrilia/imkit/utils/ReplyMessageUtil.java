package com.talrilia.imkit.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What replies need: which message types cannot be replied to, and the colours of a quoted
 * message inside a bubble.
 */
public class ReplyMessageUtil {

    /** Per content class, whether it can be quoted in a reply, worked out on first use. */
    private static final Map<Class<?>, Boolean> replyable = new ConcurrentHashMap<>();

    /** Starts the reply rules afresh, e.g. after the message types were registered again. */
    public static void initReplyMessageData(Context context) {
        replyable.clear();
    }

    /**
     * Whether a message with this content can be replied to: only chat messages (MessageTag
     * ISCOUNTED) that a registered provider shows, not notices, commands or status messages.
     */
    public static boolean canReply(MessageContent content) {
        if (content == null) {
            return false;
        }
        Boolean known = replyable.get(content.getClass());
        if (known == null) {
            MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
            known = tag != null && tag.flag() == MessageTag.ISCOUNTED
                    && RongContext.getInstance().getMessageTemplate(content.getClass()) != null;
            replyable.put(content.getClass(), known);
        }
        return known;
    }

    /**
     * Colours the quoted sender name and text: color when it is given ("#rrggbb"), else dark on
     * a sent (green) bubble and grey on a received (white) one.
     */
    public static void setReplyTextViewColor(Message.MessageDirection direction, String color, TextView name, TextView content) {
        int value = direction == Message.MessageDirection.SEND ? Color.parseColor("#4A4A4A") : Color.parseColor("#8A8A8A");
        if (!TextUtils.isEmpty(color)) {
            try {
                value = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (name != null) {
            name.setTextColor(value);
        }
        if (content != null) {
            content.setTextColor(value);
        }
    }
}
