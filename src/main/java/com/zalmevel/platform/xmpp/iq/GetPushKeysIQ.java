/*
 * Sends getPushKeys with the locally held version as a JSON number.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 获取推送关键字与规则（version 为本地已有版本）。
 */
public class GetPushKeysIQ extends ImQueryIQ {
    public GetPushKeysIQ(int version) {
        super("getPushKeys");
        put("version", version);
    }
}
