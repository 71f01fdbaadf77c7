/*
 * Sends getHistoryMessages for one conversation; time goes out as a JSON string and endtime as a
 * JSON number, so callers pass them in different forms.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 从消息服务器获取某会话 time 之后、endTime 之前的历史消息。
 */
public class GetHistoryMessagesIQ extends ImQueryIQ {
    /**
     * A null messageId or objectName is dropped from the JSON rather than sent as null.
     */
    public GetHistoryMessagesIQ(String targetId, String objectName, String time, long endTime, String messageId) {
        super("getHistoryMessages");
        put("targetid", targetId);
        put("objectname", objectName);
        put("time", time);
        put("endtime", endTime);
        put("messageid", messageId);
    }
}
