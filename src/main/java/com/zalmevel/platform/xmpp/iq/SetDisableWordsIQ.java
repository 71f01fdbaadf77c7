/*
 * Sends setDisableWords with the group id and the isdisablewords string as given.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 群禁言。
 */
public class SetDisableWordsIQ extends ImQueryIQ {
    public SetDisableWordsIQ(String groupId, String isdisablewords) {
        super("setDisableWords");
        put("groupid", groupId);
        put("isdisablewords", isdisablewords);
    }
}
