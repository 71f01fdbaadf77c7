package com.talrilia.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A change of a discussion: type is the server's operation code (1 members added, 2 a member
 * left, 3 renamed, 4 members removed, ...), operator who did it, extension its subject (member
 * ids separated by ",", the new name, ...).
 */
@MessageTag(value = "RC:DizNtf", flag = MessageTag.ISPERSISTED)
public class DiscussionNotificationMessage extends MessageContent {

    private int type;
    private String operator;
    private String extension;
    private String extra;

    public DiscussionNotificationMessage() {
    }

    public DiscussionNotificationMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        type = json.optInt("type");
        operator = MessageJson.optString(json, "operator");
        extension = MessageJson.optString(json, "extension");
        extra = MessageJson.optString(json, "extra");
        MessageJson.readCommon(json, this);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        MessageJson.put(json, "type", type);
        MessageJson.put(json, "operator", operator);
        MessageJson.put(json, "extension", extension);
        MessageJson.put(json, "extra", extra);
        return MessageJson.encode(json, this);
    }

    public int getType() {
        return type;
    }

    public String getOperator() {
        return operator;
    }

    public String getExtension() {
        return extension;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
