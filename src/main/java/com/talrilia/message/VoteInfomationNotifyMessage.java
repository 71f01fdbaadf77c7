/*
 * Carries a vote notice as a content and an extra string, which the byte constructor reads from
 * the JSON payload and encode writes back under the same keys. Its ISPERSISTED tag has the IM
 * library store it without counting it as unread.
 */
package com.talrilia.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A notice about a vote: content is the text shown, extra holds notiType, senderid, sharer, ...
 */
@MessageTag(value = "FW:VoteNtf", flag = MessageTag.ISPERSISTED)
public class VoteInfomationNotifyMessage extends MessageContent {

    private String content;
    private String extra;

    public VoteInfomationNotifyMessage() {
    }

    /**
     * Reads the shown text and the notice data from keys named like the fields, then passes the
     * parsed object and this instance to readCommon.
     */
    public VoteInfomationNotifyMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        content = MessageJson.optString(json, "content");
        extra = MessageJson.optString(json, "extra");
        MessageJson.readCommon(json, this);
    }

    @Override
    public byte[] encode() {
        // Keeps the byte constructor's key names, so notiType and the other entries in extra
        // survive a round trip.
        JSONObject json = new JSONObject();
        MessageJson.put(json, "content", content);
        MessageJson.put(json, "extra", extra);
        return MessageJson.encode(json, this);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
