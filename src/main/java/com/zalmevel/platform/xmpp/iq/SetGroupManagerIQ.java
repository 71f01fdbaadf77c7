/*
 * Sends setGroupManager with the group id and the user ids written as a JSON array.
 */
package com.zalmevel.platform.xmpp.iq;

import java.util.List;

/**
 * 设置群管理员。
 */
public class SetGroupManagerIQ extends ImQueryIQ {
    public SetGroupManagerIQ(String groupId, List<String> userIds) {
        super("setGroupManager");
        put("groupid", groupId);
        put("userids", userIds);
    }
}
