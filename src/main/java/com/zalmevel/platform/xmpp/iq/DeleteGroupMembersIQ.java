/*
 * Sends deleteGroupMembers with the group id and the member ids, which put writes as a JSON array.
 */
package com.zalmevel.platform.xmpp.iq;

import java.util.List;

/**
 * 移出群成员。
 */
public class DeleteGroupMembersIQ extends ImQueryIQ {
    public DeleteGroupMembersIQ(String groupId, List<String> members) {
        super("deleteGroupMembers");
        put("groupid", groupId);
        put("members", members);
    }
}
