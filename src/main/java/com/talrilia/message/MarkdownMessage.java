/*
 * Holds Markdown text and an extra string, encoded to and decoded from a UTF-8 JSON body through
 * MessageJson, with null fields left out.
 */
package com.talrilia.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A message written in Markdown: content is the Markdown text.
 */
@MessageTag(value = "FW:MarkdownMsg", flag = MessageTag.ISCOUNTED)
public class MarkdownMessage extends MessageContent {

    private String content;
    private String extra;

    public MarkdownMessage() {
    }

    public MarkdownMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        // The Markdown is kept exactly as received; nothing here parses or renders it.
        content = MessageJson.optString(json, "content");
        extra = MessageJson.optString(json, "extra");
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
