/*
 * Holds a grey notice line as a text string and an extra string, serialized to and from UTF-8 JSON
 * through MessageJson, with sender user info under "user" when set.
 */
package com.talrilia.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A grey notice line in a conversation (a withdrawal, a red packet opened, not in the
 * discussion, ...): message is its text, extra its data (notiType, withdrawId, ...).
 */
@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {

    private String message;
    private String extra;

    public InformationNotificationMessage() {
    }

    public InformationNotificationMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        // This type reads its text from the key "message", not "content" like the other types
        // here, so both ends must use that key.
        message = MessageJson.optString(json, "message");
        extra = MessageJson.optString(json, "extra");
        MessageJson.readCommon(json, this);
    }

    /**
     * Sets only the text; extra stays null and is left out of the encoded body.
     */
    public static InformationNotificationMessage obtain(String message) {
        InformationNotificationMessage content = new InformationNotificationMessage();
        content.message = message;
        return content;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        MessageJson.put(json, "message", message);
        MessageJson.put(json, "extra", extra);
        return MessageJson.encode(json, this);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
