/*
 * Sends getMessageByType with the conversation, the type filter value, a time as a number, the
 * paging values and a uuid; null strings are omitted.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 按消息类型分页获取某会话的消息。
 */
public class GetMessageByTypeIQ extends ImQueryIQ {
    public GetMessageByTypeIQ(String targetId, String objectName, String value, long time, int page, int pageSize, String uuid) {
        super("getMessageByType");
        put("targetid", targetId);
        put("objectname", objectName);
        put("value", value);
        put("time", time);
        put("page", page);
        put("pagesize", pageSize);
        put("uuid", uuid);
    }
}
