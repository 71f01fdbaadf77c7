/*
 * Carries a voice clip as a local file uri, a duration in seconds and an extra string. encode puts
 * the clip's Base64 text from readBase64 under "content" and the uri text under "localUri". The
 * byte constructor first tries to save "content" back as an ".amr" file and falls back to
 * "localUri" only when that yields no uri. Its ISCOUNTED tag has the IM library store it and count
 * it as unread.
 */
package com.talrilia.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A voice clip of duration seconds: the AMR audio travels inline as Base64 ("content") unless it
 * was uploaded (fileId in extra); uri is the clip's local file.
 */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {

    private Uri uri;
    private int duration;
    private String extra;

    public VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        uri = MessageJson.saveBase64(MessageJson.optString(json, "content"), "voice", ".amr");
        if (uri == null) {
            // Reached only when saveBase64 returns null; an absent or empty "localUri" leaves uri
            // null.
            String local = MessageJson.optString(json, "localUri");
            if (local != null && local.length() > 0) {
                uri = Uri.parse(local);
            }
        }
        // optInt gives 0 when "duration" is missing or not a number, so such a payload decodes as
        // a 0-second clip.
        duration = json.optInt("duration");
        extra = MessageJson.optString(json, "extra");
        MessageJson.readCommon(json, this);
    }

    /**
     * Builds an outgoing clip from a recorded file; extra stays unset until setExtra is called.
     */
    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        MessageJson.put(json, "content", MessageJson.readBase64(uri));
        // Sent alongside the Base64 text, so a decoder whose saveBase64 yields nothing still gets
        // a path; a null uri writes null here.
        MessageJson.put(json, "localUri", uri == null ? null : uri.toString());
        MessageJson.put(json, "duration", duration);
        MessageJson.put(json, "extra", extra);
        return MessageJson.encode(json, this);
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
