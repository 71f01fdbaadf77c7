/*
 * Sends getPushSetting with the device id and the push token.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 获取设备的推送设置。
 */
public class GetPushSettingIQ extends ImQueryIQ {
    public GetPushSettingIQ(String deviceId, String token) {
        super("getPushSetting");
        put("deviceid", deviceId);
        put("token", token);
    }
}
