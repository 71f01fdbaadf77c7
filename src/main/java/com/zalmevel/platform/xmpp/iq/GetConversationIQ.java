/*
 * Sends getConversation with the user id and the chat type, both as strings.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 从消息服务器获取会话。
 */
public class GetConversationIQ extends ImQueryIQ {
    public GetConversationIQ(String userId, String chatType) {
        super("getConversation");
        put("userid", userId);
        put("chattype", chatType);
    }
}
