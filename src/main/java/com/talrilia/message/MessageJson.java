package com.talrilia.message;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.talrilia.imkit.RongContext;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The JSON body shared by the message types: UTF-8 text, with the sender's user info under
 * "user" when the content carries it.
 */
final class MessageJson {

    private MessageJson() {
    }

    /** The JSON of an encoded body; an unreadable body gives an empty object. */
    static JSONObject parse(byte[] data) {
        if (data == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Reads the common fields of json into content. */
    static void readCommon(JSONObject json, MessageContent content) {
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            content.setUserInfo(UserInfo.fromJSON(user));
        }
    }

    /** Writes the common fields of content into json and returns the encoded body. */
    static byte[] encode(JSONObject json, MessageContent content) {
        try {
            if (content.getUserInfo() != null) {
                json.put("user", content.getUserInfo().toJSON());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** json's string value for key, null when absent. */
    static String optString(JSONObject json, String key) {
        return json.has(key) && !json.isNull(key) ? json.optString(key) : null;
    }

    static void put(JSONObject json, String key, Object value) {
        try {
            if (value != null) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a Base64 body (a thumbnail, a voice clip) to the kit's cache folder dir and returns
     * its file: URI; the file is named after the body, so the same body is written once. Null
     * when there is no body or nothing to write it with.
     */
    static Uri saveBase64(String base64, String dir, String suffix) {
        Context context = RongContext.getInstance();
        if (TextUtils.isEmpty(base64) || context == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            File folder = new File(context.getCacheDir(), dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, Integer.toHexString(base64.hashCode()) + "_" + base64.length() + suffix);
            if (!file.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The Base64 text of the local file uri points at, null when it cannot be read. */
    static String readBase64(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        File file = new File(uri.getPath());
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
