/*
 * Sends setPush with the device id, the token and the ispush flag as a JSON number.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 设置设备是否接收推送（isPush 1 接收 0 不接收）。
 */
public class PushSettingIQ extends ImQueryIQ {
    public PushSettingIQ(String deviceId, String token, int isPush) {
        super("setPush");
        put("deviceid", deviceId);
        put("token", token);
        put("ispush", isPush);
    }
}
