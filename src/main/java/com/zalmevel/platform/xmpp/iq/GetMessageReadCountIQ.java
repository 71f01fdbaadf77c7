/*
 * Sends getMessageReadCount with the message ids written as a JSON array.
 */
package com.zalmevel.platform.xmpp.iq;

import java.util.List;

/**
 * 获取消息的未读人数。
 */
public class GetMessageReadCountIQ extends ImQueryIQ {
    public GetMessageReadCountIQ(List<String> msgIds) {
        super("getMessageReadCount");
        put("msgids", msgIds);
    }
}
