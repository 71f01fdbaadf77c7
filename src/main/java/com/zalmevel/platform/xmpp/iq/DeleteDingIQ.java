/*
 * Sends a deleteDing query whose only parameter is the dingid.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 删除必达消息。
 */
public class DeleteDingIQ extends ImQueryIQ {
    public DeleteDingIQ(String dingId) {
        super("deleteDing");
        put("dingid", dingId);
    }
}
