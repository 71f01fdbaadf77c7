/*
 * Carries an unread-clearing instruction as content and extra strings, serialized to and from a
 * UTF-8 JSON body by MessageJson. encode() skips null fields, and the byte[] constructor turns
 * absent or JSON-null keys into null, so a null field comes back as null.
 */
package com.talrilia.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Another device read messages: content names the conversations to clear ("clearAll", target ids separated by ",", or "update" with new counts in extra).
 */
@MessageTag(value = "FW:ClearUnreadCount", flag = MessageTag.NONE)
public class ClearUnReadCountMessage extends MessageContent {

    private String content;
    private String extra;

    public ClearUnReadCountMessage() {
    }

    public ClearUnReadCountMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        content = MessageJson.optString(json, "content");
        extra = MessageJson.optString(json, "extra");
        // Runs last and calls setUserInfo only when the body has a "user" object; without one,
        // user info is not touched.
        MessageJson.readCommon(json, this);
    }

    @Override
    public byte[] encode() {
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
