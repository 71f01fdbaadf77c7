/*
 * Sends a getUniteMessage query whose only parameter is the userid.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 获取合并转发的消息。
 */
public class GetUniteMessageIQ extends ImQueryIQ {
    public GetUniteMessageIQ(String userId) {
        super("getUniteMessage");
        put("userid", userId);
    }
}
