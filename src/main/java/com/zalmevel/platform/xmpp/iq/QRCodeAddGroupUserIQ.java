/*
 * Sends the action setQRCodeAddUser with the group id and the isenable string as given.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 是否允许扫群二维码入群。
 */
public class QRCodeAddGroupUserIQ extends ImQueryIQ {
    public QRCodeAddGroupUserIQ(String groupId, String isenable) {
        super("setQRCodeAddUser");
        put("groupid", groupId);
        put("isenable", isenable);
    }
}
