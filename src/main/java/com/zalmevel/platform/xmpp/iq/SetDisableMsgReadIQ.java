/*
 * Sends setDisableMsgRead with the group id and the isdisable string as given.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 是否禁止随意查看消息已读情况。
 */
public class SetDisableMsgReadIQ extends ImQueryIQ {
    public SetDisableMsgReadIQ(String groupId, String isdisable) {
        super("setDisableMsgRead");
        put("groupid", groupId);
        put("isdisable", isdisable);
    }
}
