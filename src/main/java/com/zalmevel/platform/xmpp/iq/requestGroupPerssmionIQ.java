/*
 * Sends getGroupPermission with no parameters, so its JSON body is an empty object.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 获取当前用户建群、讨论组的权限。
 */
public class requestGroupPerssmionIQ extends ImQueryIQ {
    public requestGroupPerssmionIQ() {
        super("getGroupPermission");
    }
}
