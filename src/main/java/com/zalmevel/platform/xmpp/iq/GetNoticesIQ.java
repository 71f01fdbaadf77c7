/*
 * Sends a getNotices query whose only parameter is the groupid.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 获取群公告。
 */
public class GetNoticesIQ extends ImQueryIQ {
    public GetNoticesIQ(String groupId) {
        super("getNotices");
        put("groupid", groupId);
    }
}
