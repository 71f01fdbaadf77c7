/*
 * Sends deleteGroupManager with the group id and the user ids, which put writes as a JSON array.
 */
package com.zalmevel.platform.xmpp.iq;

import java.util.List;

/**
 * 取消群管理员。
 */
public class DeleteGroupManagerIQ extends ImQueryIQ {
    public DeleteGroupManagerIQ(String groupId, List<String> userIds) {
        super("deleteGroupManager");
        put("groupid", groupId);
        put("userids", userIds);
    }
}
