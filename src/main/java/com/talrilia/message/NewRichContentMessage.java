/*
 * Carries a rich card as five strings, which the byte constructor reads from the JSON payload and
 * encode writes back under the same keys. Its ISCOUNTED tag has the IM library store it and count
 * it as unread. Title, content, image and link are set only by decoding, while extra can also be
 * changed afterwards through setExtra.
 */
package com.talrilia.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A rich card: title, summary text (content), image and the link it opens.
 */
@MessageTag(value = "FW:NewRichMsg", flag = MessageTag.ISCOUNTED)
public class NewRichContentMessage extends MessageContent {

    private String title;
    private String content;
    /**
     * Travels under the key "imageUri", not under its field name, both when read and when written.
     */
    private String imgUrl;
    private String url;
    private String extra;

    public NewRichContentMessage() {
    }

    /**
     * Fills all five fields from the payload, then passes the parsed object and this instance to
     * readCommon.
     */
    public NewRichContentMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        title = MessageJson.optString(json, "title");
        content = MessageJson.optString(json, "content");
        imgUrl = MessageJson.optString(json, "imageUri");
        url = MessageJson.optString(json, "url");
        extra = MessageJson.optString(json, "extra");
        MessageJson.readCommon(json, this);
    }

    @Override
    public byte[] encode() {
        // Key names must match the byte constructor's exactly; any mismatch would make a decode
        // and re-encode drop that field.
        JSONObject json = new JSONObject();
        MessageJson.put(json, "title", title);
        MessageJson.put(json, "content", content);
        MessageJson.put(json, "imageUri", imgUrl);
        MessageJson.put(json, "url", url);
        MessageJson.put(json, "extra", extra);
        return MessageJson.encode(json, this);
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
