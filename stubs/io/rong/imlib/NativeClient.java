/*
 * Stand-in for the modified IM client library (io.rong.imlib, the app maker's fork), which no
 * registry serves. In the library NativeClient is the native layer; here it keeps the registry of
 * message types (object name -> content class) that turns a received body back into its content,
 * and the one mapping between a Message and a row of the app's RCT_MESSAGE table:
 *   id = messageId, target_id, category_id = ConversationType value, message_direction = 0 sent /
 *   1 received, read_status = ReceivedStatus flag (1 read), receive_time, send_time,
 *   clazz_name = object name, content = encoded body (UTF-8 JSON), send_status = SentStatus value,
 *   sender_id, extra_content = Message extra, extra_column4 = uid (the XMPP packet id),
 *   extra_column5 = real target of an encrypted discussion, extra_column6 = push link.
 */
package io.rong.imlib;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;

public class NativeClient {
    private static final String TAG = "NativeClient";
    private static NativeClient instance;

    private final Map<String, Class<? extends MessageContent>> messageTypes = new ConcurrentHashMap<>();

    private NativeClient() {
    }

    public static synchronized NativeClient getNativeInstance() {
        if (instance == null) {
            instance = new NativeClient();
        }
        return instance;
    }

    /**
     * A type needs a MessageTag and a public constructor taking the encoded bytes.
     */
    void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no MessageTag");
        }
        try {
            type.getConstructor(byte[].class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no constructor taking byte[]");
        }
        messageTypes.put(tag.value(), type);
    }

    /** Object names of the registered types whose MessageTag counts them as unread. */
    Set<String> countedObjectNames() {
        Set<String> names = new HashSet<>();
        for (Map.Entry<String, Class<? extends MessageContent>> entry : messageTypes.entrySet()) {
            MessageTag tag = entry.getValue().getAnnotation(MessageTag.class);
            if ((tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED) {
                names.add(entry.getKey());
            }
        }
        return names;
    }

    /**
     * Builds the content of the type registered under objectName from its encoded body. An
     * unregistered name, or a body its type cannot read, gives an UnknownMessage holding the bytes.
     */
    public MessageContent renderMessageContent(String objectName, byte[] content, Message message) {
        Class<? extends MessageContent> type = objectName == null ? null : messageTypes.get(objectName);
        if (type == null) {
            return new UnknownMessage(content);
        }
        try {
            Constructor<? extends MessageContent> constructor = type.getConstructor(byte[].class);
            return constructor.newInstance((Object) content);
        } catch (Exception e) {
            Log.e(TAG, "renderMessageContent " + objectName, e);
            return new UnknownMessage(content);
        }
    }

    /** The RCT_MESSAGE columns of a message, without id. */
    public Map<String, String> toRow(Message message) {
        Map<String, String> row = new HashMap<>();
        row.put("target_id", message.getTargetId());
        row.put("category_id", String.valueOf(message.getConversationType().getValue()));
        row.put("message_direction", message.getMessageDirection() == Message.MessageDirection.RECEIVE ? "1" : "0");
        row.put("read_status", String.valueOf(message.getReceivedStatus() == null ? 0 : message.getReceivedStatus().getFlag()));
        row.put("receive_time", String.valueOf(message.getReceivedTime()));
        row.put("send_time", String.valueOf(message.getSentTime()));
        String objectName = message.getObjectName();
        if (objectName == null && message.getContent() != null) {
            MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
            objectName = tag == null ? null : tag.value();
        }
        putIfNotNull(row, "clazz_name", objectName);
        if (message.getContent() != null) {
            byte[] body = message.getContent().encode();
            putIfNotNull(row, "content", body == null ? null : new String(body, StandardCharsets.UTF_8));
        }
        row.put("send_status", String.valueOf(message.getSentStatus() == null ? 0 : message.getSentStatus().getValue()));
        putIfNotNull(row, "sender_id", message.getSenderUserId());
        putIfNotNull(row, "extra_content", message.getExtra());
        putIfNotNull(row, "extra_column4", message.getUId());
        putIfNotNull(row, "extra_column5", message.getEncrpty_targetId());
        putIfNotNull(row, "extra_column6", message.getPushLink());
        return row;
    }

    /** The message a RCT_MESSAGE row holds. */
    public Message fromRow(Map<String, String> row) {
        Message message = new Message();
        message.setMessageId(toInt(row.get("id")));
        message.setTargetId(row.get("target_id"));
        message.setConversationType(Conversation.ConversationType.setValue(toInt(row.get("category_id"))));
        message.setMessageDirection("1".equals(row.get("message_direction")) ? Message.MessageDirection.RECEIVE : Message.MessageDirection.SEND);
        message.setReceivedStatus(new Message.ReceivedStatus(toInt(row.get("read_status"))));
        message.setReceivedTime(toLong(row.get("receive_time")));
        message.setSentTime(toLong(row.get("send_time")));
        message.setObjectName(row.get("clazz_name"));
        message.setSentStatus(Message.SentStatus.setValue(toInt(row.get("send_status"))));
        message.setSenderUserId(row.get("sender_id"));
        message.setExtra(row.get("extra_content"));
        message.setUId(row.get("extra_column4"));
        message.setEncrpty_targetId(row.get("extra_column5"));
        message.setPushLink(row.get("extra_column6"));
        String body = row.get("content");
        MessageContent content = renderMessageContent(row.get("clazz_name"), body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8), message);
        if (content != null && content.getUuid() == null) {
            content.setUuid(message.getUId());
        }
        message.setContent(content);
        return message;
    }

    private static void putIfNotNull(Map<String, String> row, String key, String value) {
        if (value != null) {
            row.put(key, value);
        }
    }

    static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long toLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
