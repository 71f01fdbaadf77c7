/*
 * Sends getReplyMessage with the uuids of the replied messages written as a JSON array.
 */
package com.zalmevel.platform.xmpp.iq;

import java.util.List;

/**
 * 获取被回复的原消息。
 */
public class getReplyMessageIQ extends ImQueryIQ {
    public getReplyMessageIQ(List<String> messageUuids) {
        super("getReplyMessage");
        put("msgids", messageUuids);
    }
}
