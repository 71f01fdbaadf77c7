/*
 * Sends the action setFlag with the group id and the name of the new flag.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 给群添加标签。
 */
public class SetDiscussionFlagIQ extends ImQueryIQ {
    public SetDiscussionFlagIQ(String groupId, String flagName) {
        super("setFlag");
        put("groupid", groupId);
        put("flagname", flagName);
    }
}
