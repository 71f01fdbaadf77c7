package com.talrilia.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Something shared into the chat from another app or page: content is its title, extra its link
 * and data (shareid once an attached file is uploaded, isEncrpty for an encrypted file), filePath
 * the local file shared along, if any.
 */
@MessageTag(value = "FW:CustomShareMsg", flag = MessageTag.ISCOUNTED)
public class CustomShareMessage extends MessageContent {

    private String content;
    private String extra;
    private String filePath;

    public CustomShareMessage() {
    }

    public CustomShareMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        content = MessageJson.optString(json, "content");
        extra = MessageJson.optString(json, "extra");
        filePath = MessageJson.optString(json, "filePath");
        MessageJson.readCommon(json, this);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        MessageJson.put(json, "content", content);
        MessageJson.put(json, "extra", extra);
        MessageJson.put(json, "filePath", filePath);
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
