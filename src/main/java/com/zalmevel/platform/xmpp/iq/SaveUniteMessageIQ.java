/*
 * Sends saveUniteMessage with the message ids written as a JSON array.
 */
package com.zalmevel.platform.xmpp.iq;

import java.util.List;

/**
 * 保存合并转发的消息。
 */
public class SaveUniteMessageIQ extends ImQueryIQ {
    public SaveUniteMessageIQ(List<String> messageIds) {
        super("saveUniteMessage");
        put("msgids", messageIds);
    }
}
