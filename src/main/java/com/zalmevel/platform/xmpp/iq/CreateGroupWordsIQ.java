/*
 * Sends a group-creation request under the action name createGroupWords, reusing CreateGroupIQ's
 * handling of the given CreateGroupParams.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.xmpp.params.CreateGroupParams;

/**
 * 建群，并由服务端向群内发送群助手的提示消息。参数与答复同 CreateGroupIQ。
 */
public class CreateGroupWordsIQ extends CreateGroupIQ {
    public CreateGroupWordsIQ(CreateGroupParams params) {
        super("createGroupWords", params);
    }
}
