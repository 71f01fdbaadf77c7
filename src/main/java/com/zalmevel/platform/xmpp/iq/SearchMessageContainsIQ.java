/*
 * Sends searchMessageContains with the user id, the keyword and the paging values; a null keyword
 * is left out.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 全局搜索消息。
 */
public class SearchMessageContainsIQ extends ImQueryIQ {
    public SearchMessageContainsIQ(String userId, String keyword, int page, int pageSize) {
        super("searchMessageContains");
        put("userid", userId);
        put("keyword", keyword);
        put("page", page);
        put("pagesize", pageSize);
    }
}
