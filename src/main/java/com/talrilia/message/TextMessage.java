/*
 * Carries a text message as the content, extra and reply_message_id strings, which the byte
 * constructor reads from the JSON payload and encode writes back under the same keys. Its
 * ISCOUNTED tag has the IM library store it and count it as unread. Outgoing texts start from
 * obtain and then get their other fields through the setters.
 */
package com.talrilia.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A text message: content is the text, extra its routing data (msg_id, receiverids, mentions),
 * reply_message_id the id of the message it answers, if any.
 */
@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {

    private String content;
    private String extra;
    private String reply_message_id;

    public TextMessage() {
    }

    public TextMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        content = MessageJson.optString(json, "content");
        extra = MessageJson.optString(json, "extra");
        // Read under a key spelled like the field. encode writes the same spelling, so renaming
        // only one side would drop reply links on received messages.
        reply_message_id = MessageJson.optString(json, "reply_message_id");
        MessageJson.readCommon(json, this);
    }

    /**
     * Builds an outgoing text with only content set; extra and reply_message_id stay null until
     * their setters are called.
     */
    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    @Override
    public byte[] encode() {
        // Writes all three keys read by the byte constructor, so a decoded text re-encodes with
        // its routing and reply data.
        JSONObject json = new JSONObject();
        MessageJson.put(json, "content", content);
        MessageJson.put(json, "extra", extra);
        MessageJson.put(json, "reply_message_id", reply_message_id);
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

    public String getReply_message_id() {
        return reply_message_id;
    }

    public void setReply_message_id(String reply_message_id) {
        this.reply_message_id = reply_message_id;
    }
}
