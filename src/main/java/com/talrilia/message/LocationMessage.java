/*
 * Holds a location as latitude, longitude, a place string, a map snapshot URI and extra. The
 * byte[] constructor reads the coordinates from "latitude" and "longitude" and stores the inline
 * Base64 snapshot as a cache file under "location". encode() reads that file back into Base64.
 */
package com.talrilia.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A place: its position, its name and address (poi) and a map snapshot (imgUri), which travels
 * inline as Base64 ("content").
 */
@MessageTag(value = "RC:LBSMsg", flag = MessageTag.ISCOUNTED)
public class LocationMessage extends MessageContent {

    private double lat;
    private double lng;
    private String poi;
    private Uri imgUri;
    private String extra;

    public LocationMessage() {
    }

    public LocationMessage(byte[] data) {
        JSONObject json = MessageJson.parse(data);
        // A missing or non-numeric coordinate becomes 0, so a broken body decodes to 0,0 rather
        // than failing.
        lat = json.optDouble("latitude", 0);
        lng = json.optDouble("longitude", 0);
        poi = MessageJson.optString(json, "poi");
        imgUri = MessageJson.saveBase64(MessageJson.optString(json, "content"), "location", ".jpg");
        extra = MessageJson.optString(json, "extra");
        MessageJson.readCommon(json, this);
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        LocationMessage message = new LocationMessage();
        message.lat = lat;
        message.lng = lng;
        message.poi = poi;
        message.imgUri = imgUri;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        // When imgUri is null or is not a readable local file, readBase64 returns null and
        // "content" is left out.
        MessageJson.put(json, "content", MessageJson.readBase64(imgUri));
        // The doubles are boxed and always written; a NaN or infinite value makes JSONObject.put
        // throw, and MessageJson.put catches that, so only that key is dropped.
        MessageJson.put(json, "latitude", lat);
        MessageJson.put(json, "longitude", lng);
        MessageJson.put(json, "poi", poi);
        MessageJson.put(json, "extra", extra);
        return MessageJson.encode(json, this);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }

    public Uri getImgUri() {
        return imgUri;
    }

    public void setImgUri(Uri imgUri) {
        this.imgUri = imgUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
