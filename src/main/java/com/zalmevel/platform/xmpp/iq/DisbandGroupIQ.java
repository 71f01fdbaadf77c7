/*
 * Sends a disbandGroup query whose only parameter is the groupid.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 解散群。
 */
public class DisbandGroupIQ extends ImQueryIQ {
    public DisbandGroupIQ(String groupId) {
        super("disbandGroup");
        put("groupid", groupId);
    }
}
