/*
 * Holds the values a group-creation request reads, as public fields set directly by the caller.
 * Each field starts as null except the encryption type.
 */
package com.zalmevel.platform.xmpp.params;

import com.zalmevel.platform.xmpp.iq.SetEncrptyGroupIQ.GroupEncrptyType;

import java.util.List;

/**
 * 建群参数（CreateGroupIQ / CreateGroupWordsIQ）。
 */
public class CreateGroupParams {
    public String groupName;
    /** 群头像的媒体 id。 */
    public String iconId;
    /** 成员 id（userId|udid），含创建者。 */
    public List<String> members;
    /** 新成员可查看的历史消息条数，"0" 为不可查看。 */
    public String seeHistory;
    /** 建群时的禁言状态（"true"/其他）。 */
    public String disableWords;
    /** 是否禁止随意查看消息已读情况（"true"/"false"）。 */
    public String disableMsgRead;
    /**
     * Defaults to the unencrypted type, so a caller that never sets it creates an unencrypted
     * group.
     */
    public GroupEncrptyType encrptyString = GroupEncrptyType.UNENCRPTY_GROUP;
}
