/*
 * Holds an ordered list of conversation types given at creation. hasFilter tests membership, and
 * getConversationTypes returns the types as a new array.
 */
package com.talrilia.imkit.model;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Which conversation types a counter or listener cares about.
 */
public class ConversationTypeFilter {

    private final List<Conversation.ConversationType> types = new ArrayList<>();

    private ConversationTypeFilter(Conversation.ConversationType... conversationTypes) {
        // Duplicates are kept, and obtain() with no arguments gives a filter that matches no type.
        types.addAll(Arrays.asList(conversationTypes));
    }

    public static ConversationTypeFilter obtain(Conversation.ConversationType... conversationTypes) {
        return new ConversationTypeFilter(conversationTypes);
    }

    public Conversation.ConversationType[] getConversationTypes() {
        return types.toArray(new Conversation.ConversationType[0]);
    }

    public boolean hasFilter(Conversation.ConversationType type) {
        return types.contains(type);
    }
}
