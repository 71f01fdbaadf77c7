package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * Something the conversation screen's input area offers. The screen tells each provider which
 * conversation is open (setCurrentConversation) before the user can use it; publish then sends to
 * that conversation.
 */
public abstract class InputProvider {

    protected RongContext mContext;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;

    public InputProvider(RongContext context) {
        mContext = context;
    }

    public RongContext getContext() {
        return mContext;
    }

    public void setCurrentConversation(Conversation.ConversationType conversationType, String targetId) {
        mConversationType = conversationType;
        mTargetId = targetId;
    }

    public Conversation.ConversationType getCurrentConversationType() {
        return mConversationType;
    }

    public String getCurrentTargetId() {
        return mTargetId;
    }

    /** Sends content to the open conversation; does nothing while none is set. */
    public void publish(MessageContent content) {
        if (mConversationType == null || mTargetId == null || RongIM.getInstance() == null) {
            return;
        }
        RongIM.getInstance().sendMessage(mConversationType, mTargetId, content, null, null, (RongIMClient.SendMessageCallback) null);
    }

    /**
     * A plugin of the "+" panel. The screen shows obtainPluginDrawable (a drawable resource id
     * written in decimal) with obtainPluginTitle and calls onPluginClick on a tap; a result the
     * plugin started comes back through onActivityResult.
     */
    public abstract static class ExtendProvider extends InputProvider {

        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract String obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }
    }
}
