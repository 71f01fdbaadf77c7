/*
 * Builds a setMembersAddUser query. The isdisable flag is sent exactly as given, as a string.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 是否允许普通成员拉人入群。
 */
public class CommonMembersAddGroupUserIQ extends ImQueryIQ {
    public CommonMembersAddGroupUserIQ(String groupId, String isdisable) {
        super("setMembersAddUser");
        put("groupid", groupId);
        put("isdisable", isdisable);
    }
}
