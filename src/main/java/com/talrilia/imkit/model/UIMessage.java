package com.talrilia.imkit.model;

import android.widget.CheckBox;

import io.rong.imlib.model.Message;

/**
 * A message as the message list shows it: a copy of the stored Message plus the state of its row
 * (upload progress, multi-select check, merged-forward view). getMessage gives the stored one.
 */
public class UIMessage extends Message {

    private Message mMessage;
    private int progress;
    private boolean isChecked;
    private boolean uniteStyle;

    /** The row's check box while the list is in multi-select mode, else null. */
    public CheckBox checkBoxView;

    public static UIMessage obtain(Message message) {
        UIMessage uiMessage = new UIMessage();
        uiMessage.setMessage(message);
        return uiMessage;
    }

    public Message getMessage() {
        return mMessage;
    }

    /** Takes over every field of message. */
    public void setMessage(Message message) {
        mMessage = message;
        setConversationType(message.getConversationType());
        setTargetId(message.getTargetId());
        setMessageId(message.getMessageId());
        setMessageDirection(message.getMessageDirection());
        setSenderUserId(message.getSenderUserId());
        setReceivedStatus(message.getReceivedStatus());
        setSentStatus(message.getSentStatus());
        setReceivedTime(message.getReceivedTime());
        setSentTime(message.getSentTime());
        setObjectName(message.getObjectName());
        setContent(message.getContent());
        setExtra(message.getExtra());
        setUId(message.getUId());
        setEncrpty_targetId(message.getEncrpty_targetId());
        setPushLink(message.getPushLink());
    }

    /** Upload or download progress, 0-100. */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /** The row is shown inside a merged-forward record, not in a live conversation. */
    public boolean isUniteStyle() {
        return uniteStyle;
    }

    public void setUniteStyle(boolean uniteStyle) {
        this.uniteStyle = uniteStyle;
    }
}
