/*
 * Sends the action getUserOnlineStatus with the user ids written as a JSON array.
 */
package com.zalmevel.platform.xmpp.iq;

import java.util.List;

/**
 * 获取用户在线状态。
 */
public class GetUserOnLineStatusIQ extends ImQueryIQ {
    public GetUserOnLineStatusIQ(List<String> userIds) {
        super("getUserOnlineStatus");
        put("userids", userIds);
    }
}
