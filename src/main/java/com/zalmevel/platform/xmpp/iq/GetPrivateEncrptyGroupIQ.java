/*
 * Sends the action getGroupEncrpty whose only parameter is the groupid.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 获取群的加密类型。
 */
public class GetPrivateEncrptyGroupIQ extends ImQueryIQ {
    public GetPrivateEncrptyGroupIQ(String groupId) {
        super("getGroupEncrpty");
        put("groupid", groupId);
    }
}
