/*
 * Sends a setAppPush query whose only parameter is the token.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 设置应用消息是否推送。
 */
public class SetAppPushIQ extends ImQueryIQ {
    public SetAppPushIQ(String token) {
        super("setAppPush");
        put("token", token);
    }
}
