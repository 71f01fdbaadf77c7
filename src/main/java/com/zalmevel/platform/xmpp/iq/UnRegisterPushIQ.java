/*
 * Sends unRegisterPush with no parameters, so its JSON body is an empty object.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 注销当前设备的推送。
 */
public class UnRegisterPushIQ extends ImQueryIQ {
    public UnRegisterPushIQ() {
        super("unRegisterPush");
    }
}
