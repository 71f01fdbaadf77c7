/*
 * Carries a call record as a content and an extra string, which the byte constructor reads from
 * the JSON payload and encode writes back under the same keys. Its ISCOUNTED tag has the IM
 * library store it and count it as unread.
 */
package com.talrilia.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The record of a voice or video call in the chat: content is the text shown, extra holds voip_type and voip_duration.
 */
@MessageTag(value = "FW:VoIPMsg", flag = MessageTag.ISCOUNTED)
public class VoIpMessage extends MessageContent {

    private String content;
    private String extra;

    public VoIpMessage() {
    }

    /**
     * Reads the shown text and the call data from keys of the same names, then hands the parsed
     * object and this instance to readCommon.
     */
    public VoIpMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        content = MessageJson.optString(json, "content");
        extra = MessageJson.optString(json, "extra");
        MessageJson.readCommon(json, this);
    }

    @Override
    public byte[] encode() {
        // Mirrors the byte constructor's keys, so voip_type and voip_duration inside extra
        // round-trip unchanged.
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
