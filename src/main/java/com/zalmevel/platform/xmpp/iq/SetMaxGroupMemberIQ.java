/*
 * Sends setMaxGroupMember with the group id and the limit as a JSON number.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 设置群人数上限。
 */
public class SetMaxGroupMemberIQ extends ImQueryIQ {
    public SetMaxGroupMemberIQ(String groupId, int maxMember) {
        super("setMaxGroupMember");
        put("groupid", groupId);
        put("maxmember", maxMember);
    }
}
