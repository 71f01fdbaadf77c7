/*
 * Sends setFlagsById with the comma-separated id string passed as flagids without splitting.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 按标签 id 设置群标签（ids 以逗号分隔）。
 */
public class SetFlagsByIdIQ extends ImQueryIQ {
    public SetFlagsByIdIQ(String groupId, String ids) {
        super("setFlagsById");
        put("groupid", groupId);
        put("flagids", ids);
    }
}
