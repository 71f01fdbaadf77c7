/*
 * Sends searchMessage for one conversation with the same keys as a paged history request, under
 * its own action; time is a string and endtime, page and pagesize are numbers.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 在某会话中搜索消息。
 */
public class SearchMessageIQ extends ImQueryIQ {
    public SearchMessageIQ(String targetId, String objectName, String time, long endTime, int page, int pageSize, String messageId) {
        super("searchMessage");
        put("targetid", targetId);
        put("objectname", objectName);
        put("time", time);
        put("endtime", endTime);
        put("page", page);
        put("pagesize", pageSize);
        put("messageid", messageId);
    }
}
