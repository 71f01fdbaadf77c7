/*
 * Groups the event payload types as static nested classes, each a plain holder that a poster fills
 * and subscribers read. Most take all their values in a constructor and expose getters only.
 * ConnectEvent and DbIsNullEvent are built through static obtain methods, and
 * OnReceiveMessageProgressEvent is filled through setters after its no-argument constructor.
 * ESearchCloseHintEvent exposes a public field. The notification and top events also let their
 * state be changed through setters, while refreshTotalUnreadEvent and AddSpecialConversationsEvent
 * carry no data at all.
 */
package com.talrilia.imkit.model;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.json.JSONArray;

import java.util.List;

/**
 * The events the IM kit posts on RongContext.getEventBus(). Subscribers take them in
 * onEvent/onEventMainThread methods with the event class as parameter.
 */
public class Event {

    /** The message server connection opened (true) or failed (false). */
    public static class ConnectEvent {
        /**
         * This field is set only by obtain; an instance made with the implicit constructor reads
         * as a failed connection.
         */
        private boolean isConnectSuccess;

        public static ConnectEvent obtain(boolean flag) {
            ConnectEvent event = new ConnectEvent();
            event.isConnectSuccess = flag;
            return event;
        }

        public boolean getConnectStatus() {
            return isConnectSuccess;
        }
    }

    /** The message database of the current user had to be created anew. */
    public static class DbIsNullEvent {
        /**
         * Carries no data and returns a new instance per call, so subscribers react only to the
         * event's type.
         */
        public static DbIsNullEvent obtain() {
            return new DbIsNullEvent();
        }
    }

    /**
     * Holds a conversation's notification status for targetId and conversationType. Status is the
     * only field that can change, through setStatus, while target and type stay fixed.
     */
    public static class ConversationNotificationEvent {
        private String targetId;
        private Conversation.ConversationType conversationType;
        private Conversation.ConversationNotificationStatus status;

        public ConversationNotificationEvent(String targetId, Conversation.ConversationType conversationType, Conversation.ConversationNotificationStatus notificationStatus) {
            this.targetId = targetId;
            this.conversationType = conversationType;
            this.status = notificationStatus;
        }

        public String getTargetId() {
            return targetId;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public Conversation.ConversationNotificationStatus getStatus() {
            return status;
        }

        public void setStatus(Conversation.ConversationNotificationStatus status) {
            this.status = status;
        }
    }

    /**
     * Names a conversation by type and target id. The constructor takes the type first, unlike
     * several events here that take the target id first.
     */
    public static class ConversationRemoveEvent {
        private Conversation.ConversationType type;
        private String targetId;

        public ConversationRemoveEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        public Conversation.ConversationType getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }
    }

    /**
     * Carries the isTop flag for one conversation. The flag can be changed with setTop after
     * construction, but the target and type cannot.
     */
    public static class ConversationTopEvent {
        private Conversation.ConversationType conversationType;
        private String targetId;
        private boolean isTop;

        public ConversationTopEvent(Conversation.ConversationType conversationType, String targetId, boolean isTop) {
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.isTop = isTop;
        }

        public Conversation.ConversationType getConversationType() {
            return conversationType;
        }

        public String getTargetId() {
            return targetId;
        }

        public boolean isTop() {
            return isTop;
        }

        public void setTop(boolean top) {
            isTop = top;
        }
    }

    /** The unread state of one conversation was cleared. */
    public static class ConversationUnreadEvent {
        private Conversation.ConversationType type;
        private String targetId;

        /**
         * Type comes first here, while refreshConversationUnreadEvent takes the target id first.
         */
        public ConversationUnreadEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        public Conversation.ConversationType getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }
    }

    /** Unread counts of a conversation changed on the server side: reload it. */
    public static class refreshConversationUnreadEvent {
        private String targetId;
        private Conversation.ConversationType type;

        /**
         * Argument order is target id, then type, the reverse of ConversationUnreadEvent's
         * constructor.
         */
        public refreshConversationUnreadEvent(String targetId, Conversation.ConversationType type) {
            this.targetId = targetId;
            this.type = type;
        }

        public String getTargetId() {
            return targetId;
        }

        public Conversation.ConversationType getType() {
            return type;
        }
    }

    /** The total unread count has to be recounted. */
    public static class refreshTotalUnreadEvent {
    }

    /**
     * Carries an icon id for the conversation targetId of the given type; all three values are
     * fixed at construction.
     */
    public static class refreshGroupIconEvent {
        private String targetId;
        private String iconId;
        private Conversation.ConversationType type;

        public refreshGroupIconEvent(String targetId, String iconId, Conversation.ConversationType type) {
            this.targetId = targetId;
            this.iconId = iconId;
            this.type = type;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getIconId() {
            return iconId;
        }

        public Conversation.ConversationType getType() {
            return type;
        }
    }

    /**
     * Carries a discussion id, name and member user ids. The list is stored as passed, not copied,
     * so later changes to the caller's list show through the getter.
     */
    public static class CreateDiscussionEvent {
        private String discussionId;
        private String discussionName;
        private List<String> userIdList;

        public CreateDiscussionEvent(String discussionId, String discussionName, List<String> userIdList) {
            this.discussionId = discussionId;
            this.discussionName = discussionName;
            this.userIdList = userIdList;
        }

        public String getDiscussionId() {
            return discussionId;
        }

        public String getDiscussionName() {
            return discussionName;
        }

        public List<String> getUserIdList() {
            return userIdList;
        }
    }

    /**
     * Carries the user ids for discussionId, held by reference like the list in
     * CreateDiscussionEvent.
     */
    public static class AddMemberToDiscussionEvent {
        private String discussionId;
        private List<String> userIdList;

        public AddMemberToDiscussionEvent(String discussionId, List<String> userIdList) {
            this.discussionId = discussionId;
            this.userIdList = userIdList;
        }

        public String getDiscussionId() {
            return discussionId;
        }

        public List<String> getUserIdList() {
            return userIdList;
        }
    }

    /**
     * Holds a single userId for discussionId, so several users need several events.
     */
    public static class RemoveMemberFromDiscussionEvent {
        private String discussionId;
        private String userId;

        public RemoveMemberFromDiscussionEvent(String discussionId, String userId) {
            this.discussionId = discussionId;
            this.userId = userId;
        }

        public String getDiscussionId() {
            return discussionId;
        }

        public String getUserId() {
            return userId;
        }
    }

    /**
     * Only the discussion id is carried; no user id is part of this event.
     */
    public static class QuitDiscussionEvent {
        private String discussionId;

        public QuitDiscussionEvent(String discussionId) {
            this.discussionId = discussionId;
        }

        public String getDiscussionId() {
            return discussionId;
        }
    }

    /**
     * Members of a discussion changed on the server: type is the server's operation code (1
     * added, 4 removed, 17/19 modified), count the number of members it names.
     */
    public static class NotifyDiscussionMemberSizeEvent {
        private int type;
        private int count;
        private String targetId;

        /**
         * For example, new NotifyDiscussionMemberSizeEvent(4, 2, "g1") reports two members removed
         * from g1 under the codes listed above.
         */
        public NotifyDiscussionMemberSizeEvent(int type, int count, String targetId) {
            this.type = type;
            this.count = count;
            this.targetId = targetId;
        }

        public int getType() {
            return type;
        }

        public int getCount() {
            return count;
        }

        public String getTargetId() {
            return targetId;
        }
    }

    /** A department group changed on the server; message is the notification that said so. */
    public static class NotifyDeptGroupFromServer {
        private Message message;

        /**
         * The notification message is held whole; subscribers read the change from its content.
         */
        public NotifyDeptGroupFromServer(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }

    /**
     * Holds the encrptyType string for discussion targetId; the constructor takes encrptyType
     * before targetId.
     */
    public static class DiscussionEncrptyTypeEvent {
        private String encrptyType;
        private String targetId;

        public DiscussionEncrptyTypeEvent(String encrptyType, String targetId) {
            this.encrptyType = encrptyType;
            this.targetId = targetId;
        }

        public String getEncrptyType() {
            return encrptyType;
        }

        public String getTargetId() {
            return targetId;
        }
    }

    /** A discussion setting changed that the open conversation shows as a hint (uiMessage). */
    public static class ESearchCloseHintEvent {
        /**
         * This public field has no constructor argument, so the poster assigns it after new, and
         * it stays null until then.
         */
        public UIMessage uiMessage;
    }

    /**
     * Takes int ids as varargs, so single ids and an int array both work; the array is kept as
     * given, not copied.
     */
    public static class MessageDeleteEvent {
        private int[] messageIds;

        public MessageDeleteEvent(int... messageIds) {
            this.messageIds = messageIds;
        }

        public int[] getMessageIds() {
            return messageIds;
        }
    }

    /**
     * Names messages by string ids within conversation targetId, whereas MessageDeleteEvent
     * carries int ids and no conversation.
     */
    public static class MessageDeleteEvent2 {
        private String targetId;
        private String[] messageIds;

        public MessageDeleteEvent2(String targetId, String[] messageIds) {
            this.targetId = targetId;
            this.messageIds = messageIds;
        }

        public String getTargetId() {
            return targetId;
        }

        public String[] getMessageIds() {
            return messageIds;
        }
    }

    /** Messages deleted by a server operation: msgId of conversation targetId. */
    public static class OperationMessageDeleEvent {
        private String targetId;
        private String msgId;

        /**
         * Carries a single string msgId, so several messages need several events.
         */
        public OperationMessageDeleEvent(String targetId, String msgId) {
            this.targetId = targetId;
            this.msgId = msgId;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getMsgId() {
            return msgId;
        }
    }

    /**
     * Identifies one conversation by type and target id, with the type first as in
     * ConversationRemoveEvent.
     */
    public static class MessagesClearEvent {
        private Conversation.ConversationType type;
        private String targetId;

        public MessagesClearEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        public Conversation.ConversationType getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }
    }

    public static class MessageSentStatusEvent {
        private int messageId;
        private Message.SentStatus sentStatus;

        /**
         * Pairs a message's int id with a Message.SentStatus; both are fixed once constructed.
         */
        public MessageSentStatusEvent(int messageId, Message.SentStatus sentStatus) {
            this.messageId = messageId;
            this.sentStatus = sentStatus;
        }

        public int getMessageId() {
            return messageId;
        }

        public Message.SentStatus getSentStatus() {
            return sentStatus;
        }
    }

    /** Upload/download progress (0-100) of a media message. */
    public static class OnReceiveMessageProgressEvent {
        private Message message;
        private int progress;

        /**
         * There is only the implicit no-argument constructor, so the poster fills message and
         * progress through the setters; progress reads 0 until it is set.
         */
        public Message getMessage() {
            return message;
        }

        public void setMessage(Message message) {
            this.message = message;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * Pairs a message with a RongIMClient.ErrorCode; neither can change after construction.
     */
    public static class OnMessageSendErrorEvent {
        private Message message;
        private RongIMClient.ErrorCode errorCode;

        public OnMessageSendErrorEvent(Message message, RongIMClient.ErrorCode errorCode) {
            this.message = message;
            this.errorCode = errorCode;
        }

        public Message getMessage() {
            return message;
        }

        public RongIMClient.ErrorCode getErrorCode() {
            return errorCode;
        }
    }

    /** A received message (null: only refresh), left is the number still queued behind it. */
    public static class OnReceiveMessageEvent {
        private Message message;
        private int left;

        /**
         * For example, left 3 means three more messages are still queued behind this one, while
         * left 0 marks the last of a batch.
         */
        public OnReceiveMessageEvent(Message message, int left) {
            this.message = message;
            this.left = left;
        }

        public Message getMessage() {
            return message;
        }

        public int getLeft() {
            return left;
        }
    }

    /** All unread messages were cleared, by this device (SEND) or by another one (RECEIVE). */
    public static class OnClearAllUnreadMessageEvent {
        private Message.MessageDirection direction;

        /**
         * The direction is fixed at construction; it has no setter.
         */
        public OnClearAllUnreadMessageEvent(Message.MessageDirection direction) {
            this.direction = direction;
        }

        public Message.MessageDirection getDirection() {
            return direction;
        }
    }

    /** Another device cleared the unread state of these conversation target ids. */
    public static class ClearSomeConversationUnreadEvent {
        private String[] targetIds;

        /**
         * The array is kept as given. Each entry is only a target id, without a conversation type.
         */
        public ClearSomeConversationUnreadEvent(String[] targetIds) {
            this.targetIds = targetIds;
        }

        public String[] getTargetIds() {
            return targetIds;
        }
    }

    /** New unread counts from the server, one JSON object per conversation. */
    public static class UpdateConversationUnreadCountEvent {
        private JSONArray countList;

        /**
         * The JSONArray is stored as passed; its objects are not parsed here.
         */
        public UpdateConversationUnreadCountEvent(JSONArray countList) {
            this.countList = countList;
        }

        public JSONArray getCountList() {
            return countList;
        }
    }

    public static class ConversationSubtitleAndTimeEvent {
        private Conversation.ConversationType type;
        private String targetId;
        private String subtitle;
        private String lastTime;

        /**
         * Carries subtitle and lastTime strings for one conversation identified by type and target
         * id; neither string is parsed or checked here.
         */
        public ConversationSubtitleAndTimeEvent(Conversation.ConversationType type, String targetId, String subtitle, String lastTime) {
            this.type = type;
            this.targetId = targetId;
            this.subtitle = subtitle;
            this.lastTime = lastTime;
        }

        public Conversation.ConversationType getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getLastTime() {
            return lastTime;
        }
    }

    /** The special conversations (notices, ding, flows) have to be added to the list. */
    public static class AddSpecialConversationsEvent {
    }

    /** The open conversation targetId has to scroll to its newest message. */
    public static class MsgScrollBottomEvent {
        private String targetId;

        /**
         * Only the target id is carried, with no conversation type, so two conversations sharing
         * an id cannot be told apart.
         */
        public MsgScrollBottomEvent(String targetId) {
            this.targetId = targetId;
        }

        public String getTargetId() {
            return targetId;
        }
    }

    /** The PC client logged in ("true") or out ("false"). */
    public static class OnPCLoginMessageEvent {
        private String loginStatus;

        /**
         * The status is a string, so subscribers compare it with "true" or "false" rather than
         * testing a boolean.
         */
        public OnPCLoginMessageEvent(String loginStatus) {
            this.loginStatus = loginStatus;
        }

        public String getLoginStatus() {
            return loginStatus;
        }
    }

    /** A ding message was withdrawn: its id, the text shown instead and the sender. */
    public static class NotifyBidaDeleteEvent {
        private String content;
        private String msgId;
        private String senderId;

        /**
         * Argument order is content, msgId, senderId; all three are strings, so the compiler will
         * not catch a swap.
         */
        public NotifyBidaDeleteEvent(String content, String msgId, String senderId) {
            this.content = content;
            this.msgId = msgId;
            this.senderId = senderId;
        }

        public String getContent() {
            return content;
        }

        public String getMsgId() {
            return msgId;
        }

        public String getSenderId() {
            return senderId;
        }
    }
}
