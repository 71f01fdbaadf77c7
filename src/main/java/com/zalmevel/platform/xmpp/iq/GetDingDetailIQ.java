/*
 * Sends a getDingDetail query whose only parameter is the dingid.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 获取必达消息详情。
 */
public class GetDingDetailIQ extends ImQueryIQ {
    public GetDingDetailIQ(String dingId) {
        super("getDingDetail");
        put("dingid", dingId);
    }
}
