package com.talrilia.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * A conversation as the conversation list shows it: title, portrait, last message, time, unread
 * count and flags, plus the selection state used when picking conversations to forward to.
 */
public class UIConversation {

    private Conversation.ConversationType conversationType;
    private String conversationTargetId;
    private String uiConversationTitle;
    private String iconUrl;
    private MessageContent messageContent;
    private String conversationSenderId;
    private long uiConversationTime;
    private int unReadMessageCount;
    private boolean isTop;
    private Conversation.ConversationNotificationStatus notificationStatus;
    private Message.SentStatus sentStatus;
    private String draft;
    private String encrptyType;
    private boolean isSelect;
    private boolean gatherState;

    /** The user shown for a private conversation, when known. */
    public UserInfo currUserInfo;

    public static UIConversation obtain(Conversation conversation, boolean gatherState) {
        UIConversation uiConversation = new UIConversation();
        uiConversation.conversationType = conversation.getConversationType();
        uiConversation.conversationTargetId = conversation.getTargetId();
        uiConversation.uiConversationTitle = conversation.getConversationTitle();
        uiConversation.iconUrl = conversation.getPortraitUrl();
        uiConversation.messageContent = conversation.getLatestMessage();
        uiConversation.conversationSenderId = conversation.getSenderUserId();
        uiConversation.uiConversationTime = conversation.getSentTime();
        uiConversation.unReadMessageCount = conversation.getUnreadMessageCount();
        uiConversation.isTop = conversation.isTop();
        uiConversation.notificationStatus = conversation.getNotificationStatus();
        uiConversation.sentStatus = conversation.getSentStatus();
        uiConversation.draft = conversation.getDraft();
        uiConversation.encrptyType = conversation.getEncrptyType();
        uiConversation.gatherState = gatherState;
        return uiConversation;
    }

    /**
     * Refreshes this row from conversation (a newer state of the same conversation); the
     * selection state is kept.
     */
    public void updateConversation(Conversation conversation) {
        UIConversation fresh = obtain(conversation, gatherState);
        uiConversationTitle = fresh.uiConversationTitle;
        iconUrl = fresh.iconUrl;
        messageContent = fresh.messageContent;
        conversationSenderId = fresh.conversationSenderId;
        uiConversationTime = fresh.uiConversationTime;
        unReadMessageCount = fresh.unReadMessageCount;
        isTop = fresh.isTop;
        notificationStatus = fresh.notificationStatus;
        sentStatus = fresh.sentStatus;
        draft = fresh.draft;
        encrptyType = fresh.encrptyType;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public String getUIConversationTitle() {
        return uiConversationTitle;
    }

    public void setUIConversationTitle(String title) {
        this.uiConversationTitle = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public String getConversationSenderId() {
        return conversationSenderId;
    }

    public long getUIConversationTime() {
        return uiConversationTime;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(int count) {
        this.unReadMessageCount = count;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public Conversation.ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(Conversation.ConversationNotificationStatus status) {
        this.notificationStatus = status;
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public String getDraft() {
        return draft;
    }

    /** "1" or "2" for the two kinds of encrypted conversation, else empty or "0". */
    public String getEncrptyType() {
        return encrptyType;
    }

    public void setEncrptyType(String encrptyType) {
        this.encrptyType = encrptyType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /** Whether several conversations of this type are gathered into this one row. */
    public boolean getConversationGatherState() {
        return gatherState;
    }

    /** Same conversation: same type and target id. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UIConversation)) {
            return false;
        }
        UIConversation other = (UIConversation) o;
        return conversationType == other.conversationType
                && conversationTargetId != null && conversationTargetId.equals(other.conversationTargetId);
    }

    @Override
    public int hashCode() {
        return conversationTargetId == null ? 0 : conversationTargetId.hashCode();
    }
}
