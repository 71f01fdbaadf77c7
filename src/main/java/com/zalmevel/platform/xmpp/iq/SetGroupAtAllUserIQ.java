/*
 * Sends setGroupAtAllUsers with the group id and with the names and ids as two separate JSON
 * arrays, each left out when it is null.
 */
package com.zalmevel.platform.xmpp.iq;

import java.util.List;

/**
 * 设置可以 @所有人 的成员。
 */
public class SetGroupAtAllUserIQ extends ImQueryIQ {
    public SetGroupAtAllUserIQ(String groupId, List<String> userNames, List<String> userIds) {
        super("setGroupAtAllUsers");
        put("groupid", groupId);
        put("usernames", userNames);
        put("userids", userIds);
    }
}
