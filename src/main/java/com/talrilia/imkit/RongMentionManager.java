package com.talrilia.imkit;

import android.widget.EditText;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The @-mentions typed in the conversation input: the screen adds a member when it is picked
 * after "@", reports edits, and on send gets the mentions still present in the text.
 */
public class RongMentionManager implements RongIM.ITextInputListener {

    /** The id standing for "everyone" in a discussion. */
    public static final String MENTION_ALL = "msg_at_all";

    private static final RongMentionManager INSTANCE = new RongMentionManager();

    private Conversation.ConversationType conversationType;
    private String targetId;
    private String text = "";
    /** Mentioned user id to the name shown after "@", in mention order. */
    private final Map<String, String> mentions = new LinkedHashMap<>();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /** The member userId (shown as name) was picked after "@" in conversation targetId. */
    public synchronized void mentionMember(Conversation.ConversationType type, String targetId, String userId, String name) {
        switchTo(type, targetId);
        mentions.put(userId, name);
    }

    @Override
    public synchronized void onTextEdit(Conversation.ConversationType conversationType, String targetId, int textLength, int cursorPos, String result) {
        switchTo(conversationType, targetId);
        text = result == null ? "" : result;
    }

    @Override
    public synchronized void onDeleteClick(Conversation.ConversationType conversationType, String targetId, EditText editText, int time) {
        switchTo(conversationType, targetId);
        text = editText.getText().toString();
    }

    /**
     * The mentions whose "@name" is still in the text (every mention when no edit was reported;
     * ALL when everyone was mentioned), null when none is; the mentions are then forgotten.
     */
    @Override
    public synchronized MentionedInfo onSendButtonClick() {
        List<String> ids = new ArrayList<>();
        boolean all = false;
        for (Map.Entry<String, String> entry : mentions.entrySet()) {
            if (text.isEmpty() || text.contains("@" + entry.getValue())) {
                ids.add(entry.getKey());
                all |= MENTION_ALL.equals(entry.getKey());
            }
        }
        mentions.clear();
        text = "";
        if (ids.isEmpty()) {
            return null;
        }
        return new MentionedInfo(all ? MentionedInfo.MentionedType.ALL : MentionedInfo.MentionedType.PART, ids, null);
    }

    private void switchTo(Conversation.ConversationType type, String targetId) {
        if (type != conversationType || targetId == null || !targetId.equals(this.targetId)) {
            mentions.clear();
            text = "";
            conversationType = type;
            this.targetId = targetId;
        }
    }
}
