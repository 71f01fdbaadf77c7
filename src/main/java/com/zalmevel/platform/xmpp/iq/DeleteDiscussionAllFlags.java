/*
 * Sends a deleteAllFlags query that names the group only by its groupid.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 删除群的全部标签。
 */
public class DeleteDiscussionAllFlags extends ImQueryIQ {
    public DeleteDiscussionAllFlags(String groupId) {
        super("deleteAllFlags");
        put("groupid", groupId);
    }
}
