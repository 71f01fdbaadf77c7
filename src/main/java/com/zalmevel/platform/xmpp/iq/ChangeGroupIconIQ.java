/*
 * Builds a changeGroupIcon query, sending the image id under the key iconid.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 修改群头像（imgId 为上传后的媒体 id）。
 */
public class ChangeGroupIconIQ extends ImQueryIQ {
    public ChangeGroupIconIQ(String groupId, String imgId) {
        super("changeGroupIcon");
        put("groupid", groupId);
        put("iconid", imgId);
    }
}
