/*
 * Stand-in for the modified IM client library (io.rong.imlib, the app maker's fork), which no
 * registry serves. A Message is one stored or transmitted chat message: conversation, direction,
 * sender, states, times, object name and content, plus the fork's extras (uid, push link, the real
 * target of an encrypted discussion).
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.NativeClient;

public class Message implements Parcelable {

    public enum MessageDirection {
        SEND(1), RECEIVE(2);

        private final int value;

        MessageDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static MessageDirection setValue(int code) {
            for (MessageDirection direction : values()) {
                if (direction.value == code) {
                    return direction;
                }
            }
            return SEND;
        }
    }

    public enum SentStatus {
        SENDING(10), FAILED(20), SENT(30), RECEIVED(40), READ(50);

        private final int value;

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static SentStatus setValue(int code) {
            for (SentStatus status : values()) {
                if (status.value == code) {
                    return status;
                }
            }
            return SENDING;
        }
    }

    /**
     * Read state of a received message as a bit flag: bit 0 set means read.
     */
    public static class ReceivedStatus {
        /**
         * Only the read bit (value 1) has accessors in this stub. The published io.rong.imlib
         * ReceivedStatus also reads and sets listened, downloaded, retrieved and multiple-receive
         * bits kept in the same flag.
         */
        private int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }

        public boolean isRead() {
            return (flag & 1) == 1;
        }

        public void setRead() {
            flag |= 1;
        }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private SentStatus sentStatus;
    private long receivedTime;
    private long sentTime;
    private String objectName;
    private MessageContent content;
    private String extra;
    private String UId;
    private String pushLink;
    private String encrpty_targetId;

    public Message() {
    }

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.setTargetId(targetId);
        message.setConversationType(type);
        message.setContent(content);
        if (content != null) {
            MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
            if (tag != null) {
                message.setObjectName(tag.value());
            }
        }
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUId() {
        return UId;
    }

    public void setUId(String UId) {
        this.UId = UId;
    }

    public String getPushLink() {
        return pushLink;
    }

    public void setPushLink(String pushLink) {
        this.pushLink = pushLink;
    }

    public String getEncrpty_targetId() {
        return encrpty_targetId;
    }

    public void setEncrpty_targetId(String encrpty_targetId) {
        this.encrpty_targetId = encrpty_targetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The content travels as its object name and encoded bytes and is rebuilt on reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? -1 : conversationType.getValue());
        dest.writeString(targetId);
        dest.writeInt(messageId);
        dest.writeInt(messageDirection == null ? 0 : messageDirection.getValue());
        dest.writeString(senderUserId);
        dest.writeInt(receivedStatus == null ? 0 : receivedStatus.getFlag());
        dest.writeInt(sentStatus == null ? 0 : sentStatus.getValue());
        dest.writeLong(receivedTime);
        dest.writeLong(sentTime);
        dest.writeString(objectName);
        dest.writeByteArray(content == null ? null : content.encode());
        dest.writeString(extra);
        dest.writeString(UId);
        dest.writeString(pushLink);
        dest.writeString(encrpty_targetId);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            Message message = new Message();
            int type = in.readInt();
            message.conversationType = type == -1 ? null : Conversation.ConversationType.setValue(type);
            message.targetId = in.readString();
            message.messageId = in.readInt();
            int direction = in.readInt();
            message.messageDirection = direction == 0 ? null : MessageDirection.setValue(direction);
            message.senderUserId = in.readString();
            message.receivedStatus = new ReceivedStatus(in.readInt());
            int sent = in.readInt();
            message.sentStatus = sent == 0 ? null : SentStatus.setValue(sent);
            message.receivedTime = in.readLong();
            message.sentTime = in.readLong();
            message.objectName = in.readString();
            byte[] data = in.createByteArray();
            message.extra = in.readString();
            message.UId = in.readString();
            message.pushLink = in.readString();
            message.encrpty_targetId = in.readString();
            if (data != null) {
                message.content = NativeClient.getNativeInstance().renderMessageContent(message.objectName, data, message);
            }
            return message;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
