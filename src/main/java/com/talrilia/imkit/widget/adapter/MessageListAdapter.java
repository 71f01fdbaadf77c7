package com.talrilia.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * The rows of a conversation: each message's bubble is made and filled by the MessageProvider
 * registered for its content class, with the sender's portrait on the left (received) or right
 * (sent), the sender's name in discussions, the send state, and a check box in multi-select mode.
 * A tap goes to the provider's onItemClick, a long press to its onItemLongClick. A content type
 * without a provider shows its class name.
 * <p>
 * Row views, from the outside in: row (check box + body) > body (portraits, bubble column,
 * state) > bubble column (name + bubble) > bubble > the provider's view.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

    private static final int TYPE_UNKNOWN = -1;

    private final Context context;
    private final List<UIMessage> data = new ArrayList<>();
    private final List<IContainerItemProvider.MessageProvider> viewTypes = new ArrayList<>();
    private boolean showCheckbox;

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void add(UIMessage message) {
        data.add(message);
        notifyItemInserted(data.size() - 1);
    }

    /** Appends messages in the given order. */
    public void addCollection(List<UIMessage> messages) {
        int start = data.size();
        data.addAll(messages);
        notifyItemRangeInserted(start, messages.size());
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public UIMessage getItem(int position) {
        return data.get(position);
    }

    /** The row of the message with this id, -1 when it is not listed. */
    public int findPosition(int messageId) {
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    /** Replaces the row at position, e.g. with a new send state. */
    public void update(int position, UIMessage message) {
        data.set(position, message);
        notifyItemChanged(position);
    }

    /** Whether the list is in multi-select mode (rows show check boxes). */
    public boolean isShowCheckbox() {
        return showCheckbox;
    }

    /** Enters or leaves multi-select mode; leaving it unchecks every row. */
    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
        if (!showCheckbox) {
            for (UIMessage message : data) {
                message.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /** Checks or unchecks the listed message with message's id. */
    public void setChecked(UIMessage message, boolean checked) {
        message.setChecked(checked);
        int position = findPosition(message.getMessageId());
        if (position >= 0) {
            data.get(position).setChecked(checked);
            notifyItemChanged(position);
        }
    }

    /** The messages checked in multi-select mode, in list order. */
    public List<UIMessage> getCheckedMessages() {
        List<UIMessage> checked = new ArrayList<>();
        for (UIMessage message : data) {
            if (message.isChecked()) {
                checked.add(message);
            }
        }
        return checked;
    }

    @Override
    public int getItemViewType(int position) {
        MessageContent content = data.get(position).getContent();
        IContainerItemProvider.MessageProvider provider = content == null ? null
                : RongContext.getInstance().getMessageTemplate(content.getClass());
        if (provider == null) {
            return TYPE_UNKNOWN;
        }
        int index = viewTypes.indexOf(provider);
        if (index < 0) {
            viewTypes.add(provider);
            index = viewTypes.size() - 1;
        }
        return index;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IContainerItemProvider.MessageProvider provider = viewType == TYPE_UNKNOWN ? null : viewTypes.get(viewType);
        ViewHolder holder = new ViewHolder(new LinearLayout(context), provider);
        View content;
        if (provider != null) {
            content = provider.newView(context, holder.bubble);
        } else {
            TextView text = new TextView(context);
            text.setTextColor(Color.GRAY);
            content = text;
        }
        holder.bubble.addView(content);
        holder.content = content;
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final UIMessage message = data.get(position);
        holder.itemView.setVisibility(View.VISIBLE);
        ProviderTag tag = holder.provider == null ? null : holder.provider.getClass().getAnnotation(ProviderTag.class);
        boolean centered = tag != null && tag.centerInHorizontal();
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;

        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setVisibility(showCheckbox && !centered ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(message.isChecked());
        message.checkBoxView = showCheckbox ? holder.checkBox : null;
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                message.setChecked(isChecked);
            }
        });

        UserInfo user = centered ? null : RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        String portrait = user == null || user.getPortraitUri() == null ? null : user.getPortraitUri().toString();
        holder.leftPortrait.setVisibility(!centered && !sent ? View.VISIBLE : View.GONE);
        holder.rightPortrait.setVisibility(!centered && sent ? View.VISIBLE : View.GONE);
        (sent ? holder.rightPortrait : holder.leftPortrait).setAvatar(portrait, R.drawable.rc_default_portrait);
        boolean showName = !centered && !sent && message.getConversationType() == Conversation.ConversationType.DISCUSSION;
        holder.name.setVisibility(showName ? View.VISIBLE : View.GONE);
        holder.name.setText(user == null ? "" : user.getName());
        holder.body.setGravity(centered ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);
        holder.column.setGravity(sent ? Gravity.END : Gravity.START);

        Message.SentStatus status = message.getSentStatus();
        holder.state.setVisibility(sent && !centered && (status == Message.SentStatus.FAILED || status == Message.SentStatus.SENDING) ? View.VISIBLE : View.GONE);
        holder.state.setText(status == Message.SentStatus.FAILED ? "!" : "…");

        if (holder.provider != null) {
            holder.provider.bindView(holder.content, position, message.getContent(), message);
        } else {
            ((TextView) holder.content).setText(message.getContent() == null ? "" : message.getContent().getClass().getSimpleName());
        }
        holder.bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showCheckbox) {
                    holder.checkBox.setChecked(!message.isChecked());
                } else if (holder.provider != null) {
                    holder.provider.onItemClick(v, holder.getAdapterPosition(), message.getContent(), message);
                }
            }
        });
        holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (holder.provider == null || showCheckbox) {
                    return false;
                }
                holder.provider.onItemLongClick(v, holder.getAdapterPosition(), message.getContent(), message);
                return true;
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final IContainerItemProvider.MessageProvider provider;
        final CheckBox checkBox;
        final LinearLayout body;
        final AsyncImageView leftPortrait;
        final AsyncImageView rightPortrait;
        final LinearLayout column;
        final TextView name;
        final FrameLayout bubble;
        final TextView state;
        View content;

        ViewHolder(LinearLayout row, IContainerItemProvider.MessageProvider provider) {
            super(row);
            this.provider = provider;
            int padding = dp(8);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkBox = new CheckBox(context);
            row.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            body = new LinearLayout(context);
            body.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(body, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            leftPortrait = new AsyncImageView(context);
            rightPortrait = new AsyncImageView(context);
            state = new TextView(context);
            state.setTextColor(Color.RED);
            state.setPadding(padding, 0, padding, 0);
            column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(padding, 0, padding, 0);
            name = new TextView(context);
            name.setTextColor(Color.GRAY);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            bubble = new FrameLayout(context);
            column.addView(name);
            column.addView(bubble);
            body.addView(leftPortrait, new LinearLayout.LayoutParams(dp(40), dp(40)));
            body.addView(state);
            body.addView(column, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            body.addView(rightPortrait, new LinearLayout.LayoutParams(dp(40), dp(40)));
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
