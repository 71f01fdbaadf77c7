/*
 * Sends setGroupNoticeStatus with the group, the notice, and the enable and onlyweb strings as
 * given; a null onlyWeb is left out.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 启用/停用群公告。
 */
public class SetGroupNoticeStatusIQ extends ImQueryIQ {
    public SetGroupNoticeStatusIQ(String groupId, String noticeId, String enable, String onlyWeb) {
        super("setGroupNoticeStatus");
        put("groupid", groupId);
        put("noticeid", noticeId);
        put("enable", enable);
        put("onlyweb", onlyWeb);
    }
}
