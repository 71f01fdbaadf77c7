/*
 * Shows and changes one conversation's settings. The current state is read once from
 * RongIM.getConversation, and each toggle or tap writes straight back through RongIM. The type
 * arrives as an int extra and falls back to private when the extra is missing.
 */
package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talrilia.imkit.RongIM;

import io.rong.imlib.model.Conversation;

import weaver.fw.com.weaverlibrary.R;

/**
 * Settings of one conversation ("targetId", "conversationType" as its value): pin it to the top,
 * mute its notifications, clear its messages; for a group, while the server allows it
 * (config.msg_group_atall), choose who may use @all.
 */
public class ConversationSetActivity extends BaseActivity {

    private Conversation.ConversationType conversationType;
    private String targetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_set);
        targetId = getIntent().getStringExtra("targetId");
        // setValue maps the int sent by ConversationActivity back to a type. Without the extra,
        // PRIVATE's value is used.
        conversationType = Conversation.ConversationType.setValue(getIntent().getIntExtra("conversationType",
                Conversation.ConversationType.PRIVATE.getValue()));
        // A null result leaves both boxes unchecked below.
        Conversation conversation = RongIM.getInstance().getConversation(conversationType, targetId);

        CheckBox top = findViewById(R.id.conversation_set_top);
        // The checked state is set before the listener is attached, so showing the stored value
        // does not write it back.
        top.setChecked(conversation != null && conversation.isTop());
        top.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RongIM.getInstance().setConversationToTop(conversationType, targetId, isChecked);
            }
        });

        CheckBox mute = findViewById(R.id.conversation_set_mute);
        // Only DO_NOT_DISTURB counts as muted; unchecking writes NOTIFY.
        mute.setChecked(conversation != null
                && conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, isChecked
                        ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                        : Conversation.ConversationNotificationStatus.NOTIFY, null);
            }
        });

        findViewById(R.id.conversation_set_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears only when clearMessages reports success; a failure shows
                // nothing.
                if (RongIM.getInstance().clearMessages(conversationType, targetId)) {
                    DisplayToast("Messages cleared");
                }
            }
        });

        // The @all entry stays hidden unless the conversation is a discussion and the loaded
        // config exists with msg_group_atall on.
        if (conversationType == Conversation.ConversationType.DISCUSSION && WeaverApplication.config != null
                && WeaverApplication.config.msg_group_atall) {
            View atAll = findViewById(R.id.conversation_set_at_all);
            atAll.setVisibility(View.VISIBLE);
            atAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ConversationSetActivity.this, SetDiscussionAtAllActivity.class).putExtra("targetId", targetId));
                }
            });
        }
    }
}
