/*
 * Holds an image as three URIs, an extra string and a full-size flag. The byte[] constructor
 * decodes the inline Base64 thumbnail into a cache file and parses the remote and local URI
 * strings; encode() reverses this by reading the thumbnail file back into Base64. The thumbnail is
 * therefore only sent when thumUri points to a readable local file.
 */
package com.talrilia.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * An image: the thumbnail travels inline as Base64 ("content"), the full image by its remote URI
 * ("imageUri", or imgUrl/thumbnailId in extra once uploaded); localUri is the sender's own file.
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {

    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String extra;
    private boolean isFull;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        // The thumbnail is written to the cache folder "image" as <hex of the Base64
        // hashCode>_<length>.jpg, so a 4-character body gives a name ending in _4.jpg; an empty
        // body or a missing kit context leaves thumUri null.
        thumUri = MessageJson.saveBase64(MessageJson.optString(json, "content"), "image", ".jpg");
        String imageUri = MessageJson.optString(json, "imageUri");
        // An empty string counts as absent, so remoteUri stays null instead of becoming an empty
        // Uri.
        if (imageUri != null && imageUri.length() > 0) {
            remoteUri = Uri.parse(imageUri);
        }
        String local = MessageJson.optString(json, "localUri");
        if (local != null && local.length() > 0) {
            localUri = Uri.parse(local);
        }
        extra = MessageJson.optString(json, "extra");
        isFull = json.optBoolean("isFull");
        MessageJson.readCommon(json, this);
    }

    /**
     * Leaves remoteUri and extra null and isFull false until their setters are called.
     */
    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        MessageJson.put(json, "content", MessageJson.readBase64(thumUri));
        MessageJson.put(json, "imageUri", remoteUri == null ? null : remoteUri.toString());
        MessageJson.put(json, "localUri", localUri == null ? null : localUri.toString());
        MessageJson.put(json, "extra", extra);
        MessageJson.put(json, "isFull", isFull);
        return MessageJson.encode(json, this);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** Sent as the original image rather than a compressed one. */
    public boolean isFull() {
        return isFull;
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
    }
}
