/*
 * Sends a deleteFlag query with the group id and the id of one flag.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 删除群的一个标签。
 */
public class DeleteDiscussionFlagIQ extends ImQueryIQ {
    public DeleteDiscussionFlagIQ(String groupId, String flagId) {
        super("deleteFlag");
        put("groupid", groupId);
        put("flagid", flagId);
    }
}
