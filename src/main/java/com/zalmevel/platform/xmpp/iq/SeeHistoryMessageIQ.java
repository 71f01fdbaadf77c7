/*
 * Sends the action setSeeHistory with the group id and the ishis string passed through unchanged.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 新成员可查看的历史消息条数。
 */
public class SeeHistoryMessageIQ extends ImQueryIQ {
    public SeeHistoryMessageIQ(String groupId, String isHis) {
        super("setSeeHistory");
        put("groupid", groupId);
        put("ishis", isHis);
    }
}
