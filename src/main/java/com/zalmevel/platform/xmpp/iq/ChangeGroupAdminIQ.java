/*
 * Builds a changeGroupAdmin query naming the group and the user who becomes owner.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 把群主转给另一位成员。
 */
public class ChangeGroupAdminIQ extends ImQueryIQ {
    public ChangeGroupAdminIQ(String groupId, String userId) {
        super("changeGroupAdmin");
        put("groupid", groupId);
        put("userid", userId);
    }
}
