/*
 * Sends the action getFlags whose only parameter is the groupid.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 获取群标签。
 */
public class GetDiscussionFlagIQ extends ImQueryIQ {
    public GetDiscussionFlagIQ(String groupId) {
        super("getFlags");
        put("groupid", groupId);
    }
}
