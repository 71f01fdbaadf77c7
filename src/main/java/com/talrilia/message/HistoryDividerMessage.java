package com.talrilia.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The "new messages below" line the conversation screen puts above the first unread message;
 * never sent or stored. content is the line's text.
 */
@MessageTag(value = "RC:HistoryDivider", flag = MessageTag.NONE)
public class HistoryDividerMessage extends MessageContent {

    private String content;

    public HistoryDividerMessage() {
    }

    public HistoryDividerMessage(byte[] data) {
        content = MessageJson.optString(MessageJson.parse(data), "content");
    }

    public static HistoryDividerMessage obtain(String content) {
        HistoryDividerMessage message = new HistoryDividerMessage();
        message.content = content;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        MessageJson.put(json, "content", content);
        return MessageJson.encode(json, this);
    }

    public String getContent() {
        return content;
    }
}
