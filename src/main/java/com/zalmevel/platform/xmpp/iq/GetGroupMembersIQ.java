/*
 * Sends getGroupMembers with only the groupid; the reply fields listed below come back as JSON
 * text.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 获取群信息与成员（答复：groupid、groupname、creator、admins、members、atall、maxmember、disablewords、disablemsgread、encrpty）。
 */
public class GetGroupMembersIQ extends ImQueryIQ {
    public GetGroupMembersIQ(String groupId) {
        super("getGroupMembers");
        put("groupid", groupId);
    }
}
