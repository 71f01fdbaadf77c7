/*
 * Sends getAllGroupNotices with the user id, and with the page number and page size as JSON
 * numbers.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 分页获取当前用户所在群的全部群公告。
 */
public class GetAllGroupNoticesIQ extends ImQueryIQ {
    public GetAllGroupNoticesIQ(String userId, int page, int pageSize) {
        super("getAllGroupNotices");
        put("userid", userId);
        put("page", page);
        put("pagesize", pageSize);
    }
}
