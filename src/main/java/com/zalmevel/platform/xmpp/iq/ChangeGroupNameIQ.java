/*
 * Builds a changeGroupName query carrying the group id and its new name.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 修改群名。
 */
public class ChangeGroupNameIQ extends ImQueryIQ {
    public ChangeGroupNameIQ(String groupId, String groupName) {
        super("changeGroupName");
        put("groupid", groupId);
        put("groupname", groupName);
    }
}
