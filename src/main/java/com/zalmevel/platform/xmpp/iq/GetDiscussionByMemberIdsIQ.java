/*
 * Sends the action getGroupByMembers with the member ids written as one JSON array.
 */
package com.zalmevel.platform.xmpp.iq;

import java.util.List;

/**
 * 查找由这些成员组成的群。
 */
public class GetDiscussionByMemberIdsIQ extends ImQueryIQ {
    public GetDiscussionByMemberIdsIQ(List<String> members) {
        super("getGroupByMembers");
        put("members", members);
    }
}
