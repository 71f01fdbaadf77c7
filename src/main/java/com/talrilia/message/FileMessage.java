package com.talrilia.message;

import android.graphics.Bitmap;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A file: content is the file's name, extra its upload data (fileid, fileSize, msg_id, and for a
 * video thumbnail, thumbnailId, thumbnailSize, duration), filepath the sender's local copy.
 * videoThumb is a frame of a video being sent, kept in memory only.
 */
@MessageTag(value = "FW:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {

    private String content;
    private String extra;
    private String filepath;
    private transient Bitmap videoThumb;

    public FileMessage() {
    }

    public FileMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        content = MessageJson.optString(json, "content");
        extra = MessageJson.optString(json, "extra");
        filepath = MessageJson.optString(json, "filepath");
        MessageJson.readCommon(json, this);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        MessageJson.put(json, "content", content);
        MessageJson.put(json, "extra", extra);
        MessageJson.put(json, "filepath", filepath);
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

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public Bitmap getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(Bitmap videoThumb) {
        this.videoThumb = videoThumb;
    }
}
