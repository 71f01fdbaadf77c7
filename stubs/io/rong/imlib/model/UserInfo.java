/*
 * Stand-in for the modified IM client library (io.rong.imlib, the app maker's fork), which no
 * registry serves. The fork's UserInfo is both the IM user (id, name, portrait) and a row of the
 * member pickers (pinyin, first letter, checked state, avatar JSON), plus the unread-count rules
 * of a service account (count_type, count_clear_type).
 */
package io.rong.imlib.model;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String userId;
    private String name;
    private String portraitUri;
    private String username;
    private String pinyin;
    private String firstLetter;
    private String baseUserId;
    private String avatar;
    private boolean checked;
    /** "2" marks an account whose unread count is kept by the server. */
    public String count_type;
    /** "0" means opening the conversation does not clear the unread count. */
    public String count_clear_type;

    public UserInfo() {
    }

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri == null ? null : portraitUri.toString();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getPortraitUri() {
        return portraitUri == null ? null : Uri.parse(portraitUri);
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri == null ? null : portraitUri.toString();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getBaseUserId() {
        return baseUserId;
    }

    public void setBaseUserId(String baseUserId) {
        this.baseUserId = baseUserId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The "user" object a message body carries: id, name and portrait. */
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("id", userId);
            json.putOpt("name", name);
            json.putOpt("portrait", portraitUri);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static UserInfo fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.userId = json.optString("id", null);
        info.name = json.optString("name", null);
        info.portraitUri = json.optString("portrait", null);
        return info;
    }
}
