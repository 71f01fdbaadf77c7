/*
 * Holds a link card as a title string and one opaque extra string. The url, description and image
 * inside extra are not split out here. Both strings go through MessageJson to UTF-8 JSON.
 */
package com.talrilia.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A link card: content is the link's title, extra holds url, description and image.
 */
@MessageTag(value = "FW:LinkMsg", flag = MessageTag.ISCOUNTED)
public class LinkMessage extends MessageContent {

    private String content;
    private String extra;

    public LinkMessage() {
    }

    public LinkMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        // An absent or JSON-null key yields null, so a card decoded without extra has a null
        // extra, not an empty one.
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
