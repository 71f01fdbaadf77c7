/*
 * Sends an exitGroup query whose only parameter is the groupid.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 退出群。
 */
public class ExitGroupIQ extends ImQueryIQ {
    public ExitGroupIQ(String groupId) {
        super("exitGroup");
        put("groupid", groupId);
    }
}
