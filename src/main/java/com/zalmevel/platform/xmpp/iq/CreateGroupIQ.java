/*
 * Builds a group-creation query by copying each CreateGroupParams field under its server key.
 * Subclasses reuse the same fields with another action name.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.xmpp.params.CreateGroupParams;

/**
 * 建群。答复为新群的 JSON（至少含 groupid）。
 */
public class CreateGroupIQ extends ImQueryIQ {
    public CreateGroupIQ(CreateGroupParams params) {
        this("createGroup", params);
    }

    protected CreateGroupIQ(String action, CreateGroupParams params) {
        super(action);
        put("groupname", params.groupName);
        put("iconid", params.iconId);
        put("members", params.members);
        put("seehistory", params.seeHistory);
        put("isdisablewords", params.disableWords);
        put("isdisablemsgread", params.disableMsgRead);
        // A null encryption setting is sent as null instead of calling getValue.
        put("encrpty", params.encrptyString == null ? null : params.encrptyString.getValue());
    }
}
