/*
 * Builds an addGroupMembers query carrying the group id and the list of member ids.
 */
package com.zalmevel.platform.xmpp.iq;

import java.util.List;

/**
 * 添加群成员。
 */
public class AddGroupMembersIQ extends ImQueryIQ {
    public AddGroupMembersIQ(String groupId, List<String> members) {
        super("addGroupMembers");
        put("groupid", groupId);
        put("members", members);
    }
}
