/*
 * Sends getMessageReadInfo with the message ids written as a JSON array.
 */
package com.zalmevel.platform.xmpp.iq;

import java.util.List;

/**
 * 获取消息的已读/未读成员。
 */
public class GetMessageReadInfoIQ extends ImQueryIQ {
    public GetMessageReadInfoIQ(List<String> msgIds) {
        super("getMessageReadInfo");
        put("msgids", msgIds);
    }
}
