package com.zalmevel.platform.xmpp.iq;

/**
 * 分页获取我创建的群和我参与的讨论组；带 name 等条件时为按条件筛选。
 */
public class GetMyConversationAllIQ extends ImQueryIQ {
    public GetMyConversationAllIQ(String userId, int page, int pageSize) {
        super("getMyConversations");
        put("userid", userId);
        put("page", page);
        put("pagesize", pageSize);
    }

    /**
     * @param name          群名关键字
     * @param chartType     会话类型
     * @param chartcategory 群分类
     * @param time          创建时间下限（毫秒）
     * @param time2         创建时间上限（毫秒）
     */
    public GetMyConversationAllIQ(String userId, int page, int pageSize, String name, String chartType,
                                  String chartcategory, long time, long time2) {
        this(userId, page, pageSize);
        put("name", name);
        put("charttype", chartType);
        put("chartcategory", chartcategory);
        put("time", time);
        put("time2", time2);
    }
}
