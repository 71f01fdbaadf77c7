/*
 * Sends requestAllHistoryMessage for one conversation with paging; time goes out as a JSON string
 * while endtime, page and pagesize go out as numbers, and null strings are omitted.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 分页获取某会话的聊天记录。
 */
public class RequestAllHistoryMessageIQ extends ImQueryIQ {
    public RequestAllHistoryMessageIQ(String targetId, String objectName, String time, long endTime, int page, int pageSize, String messageId) {
        super("requestAllHistoryMessage");
        put("targetid", targetId);
        put("objectname", objectName);
        put("time", time);
        put("endtime", endTime);
        put("page", page);
        put("pagesize", pageSize);
        put("messageid", messageId);
    }
}
