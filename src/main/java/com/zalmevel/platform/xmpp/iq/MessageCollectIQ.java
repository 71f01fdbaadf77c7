/*
 * Builds favourite-message queries on one IQ type: the private constructor gives the default
 * action saveCollect, and each fill method resets the action and adds its own keys before
 * returning the same instance for chaining. Because the fill methods only add keys and never
 * remove any, calling two of them on one instance would merge both sets of parameters under the
 * last action. For that reason each request should start from getInstance. The resulting IQ is
 * sent like any other ImQueryIQ.
 */
package com.zalmevel.platform.xmpp.iq;

import com.talrilia.imkit.model.UIMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * 消息收藏：保存、搜索、删除。getInstance 每次给出新的 IQ，再由对应方法填入动作与参数。
 */
public class MessageCollectIQ extends ImQueryIQ {

    /**
     * The action set here is only a default; every fill method overwrites it with setAction.
     */
    private MessageCollectIQ() {
        super("saveCollect");
    }

    public static MessageCollectIQ getInstance() {
        return new MessageCollectIQ();
    }

    /**
     * 收藏一条消息，内容以编码后的 JSON 文本保存。
     */
    public MessageCollectIQ saveMessageCollect(UIMessage uiMessage, String groupId) {
        setAction("saveCollect");
        Message message = uiMessage.getMessage();
        MessageContent content = message.getContent();
        put("groupid", groupId);
        // Prefers the server UId; when it is null, falls back to the content's uuid, and when the
        // content is also null, msgid is omitted.
        put("msgid", message.getUId() != null ? message.getUId() : content == null ? null : content.getUuid());
        put("objectname", message.getObjectName());
        // The encoded content bytes are read as UTF-8 text so they travel as a JSON string; with
        // no content, the key is dropped.
        put("content", content == null ? null : new String(content.encode(), StandardCharsets.UTF_8));
        put("senderid", message.getSenderUserId());
        put("targetid", message.getTargetId());
        // Sends the numeric value of the conversation type, or leaves chattype out when the type
        // is null.
        put("chattype", message.getConversationType() == null ? null : message.getConversationType().getValue());
        put("sendtime", message.getSentTime());
        return this;
    }

    /**
     * 搜索收藏。
     *
     * @param queryType 查询方式
     * @param min       时间下限（毫秒）
     * @param max       时间上限（毫秒）
     */
    public MessageCollectIQ searchCollectMessage(String value, String msgType, int page, int pageSize, int queryType,
                                                 long min, long max) {
        setAction("searchCollect");
        put("value", value);
        put("msgtype", msgType);
        put("page", page);
        put("pagesize", pageSize);
        put("querytype", queryType);
        put("min", min);
        put("max", max);
        return this;
    }

    /**
     * 按消息 uuid 删除收藏。
     */
    public MessageCollectIQ deleteCollectMessages(List<MessageContent> messages) {
        setAction("deleteCollect");
        // Messages that are null or have no uuid are skipped, and a null list yields an empty id
        // list.
        List<String> ids = new ArrayList<>();
        if (messages != null) {
            for (MessageContent content : messages) {
                if (content != null && content.getUuid() != null) {
                    ids.add(content.getUuid());
                }
            }
        }
        // An empty list is still a non-null Collection, so msgids is always sent, as [] in that
        // case.
        put("msgids", ids);
        return this;
    }
}
