package com.talrilia.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Identifies a conversation by target id and type, as a cache key: two keys are equal when both
 * parts are.
 */
public class ConversationKey {

    private static final String SEPARATOR = "\u0001";

    private String key;

    private ConversationKey() {
    }

    public static ConversationKey obtain(String targetId, Conversation.ConversationType type) {
        if (targetId == null || type == null) {
            return null;
        }
        ConversationKey conversationKey = new ConversationKey();
        conversationKey.key = targetId + SEPARATOR + type.getName();
        return conversationKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConversationKey && key.equals(((ConversationKey) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
