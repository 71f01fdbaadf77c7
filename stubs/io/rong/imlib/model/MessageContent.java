/*
 * Stand-in for the modified IM client library (io.rong.imlib, the app maker's fork), which no
 * registry serves. MessageContent is the body of a chat message. Each concrete type carries a
 * MessageTag (its object name, e.g. "RC:TxtMsg", and its storage flag), encodes itself to the
 * UTF-8 JSON that travels as the XMPP message body and fills RCT_MESSAGE.content, and has a public
 * constructor taking those bytes back (NativeClient.renderMessageContent calls it).
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;
    /** Id of the message on the wire: the XMPP packet id and the msg_id of its extra. */
    private String uuid;
    /** Set on a received discussion message while the conversation holds an unread "@" to me. */
    private boolean atStyle;

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isAtStyle() {
        return atStyle;
    }

    public void setAtStyle(boolean atStyle) {
        this.atStyle = atStyle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the encoded form; Message reads it back through NativeClient with the object name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
