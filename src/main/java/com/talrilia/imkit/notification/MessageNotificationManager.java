package com.talrilia.imkit.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;

import androidx.core.app.NotificationCompat;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import weaver.fw.com.ConversationActivity;

/**
 * Raises the system notification for a received message, unless its conversation is open on
 * screen or set to do-not-disturb. Tapping it opens the conversation.
 */
public class MessageNotificationManager {

    private static final String CHANNEL_ID = "rc_notification_id";
    private static final MessageNotificationManager INSTANCE = new MessageNotificationManager();

    public static MessageNotificationManager getInstance() {
        return INSTANCE;
    }

    /** left is the number of messages still queued behind this one; only the last notifies. */
    public void notifyIfNeed(RongContext context, Message message, int left) {
        context.getMessageCounterLogic().onMessageReceived(message);
        if (left > 0 || message.getTargetId() == null) {
            return;
        }
        if (message.getTargetId().equals(context.getCurrentTargetId())) {
            return;
        }
        Conversation.ConversationNotificationStatus status = context.getConversationNotifyStatusFromCache(
                ConversationKey.obtain(message.getTargetId(), message.getConversationType()));
        if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "message", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(message.getConversationType().getName().toLowerCase())
                .appendQueryParameter("targetId", message.getTargetId())
                .build();
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, message.getTargetId().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(getTitle(context, message))
                .setContentText(getSummary(context, message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(message.getTargetId().hashCode(), builder.build());
    }

    private String getTitle(Context context, Message message) {
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        if (user != null && user.getName() != null) {
            return user.getName();
        }
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    @SuppressWarnings("unchecked")
    private CharSequence getSummary(RongContext context, Message message) {
        IContainerItemProvider.MessageProvider provider = context.getMessageTemplate(message.getContent().getClass());
        Spannable summary = provider == null ? null : provider.getContentSummary(message.getContent());
        return summary == null ? "" : summary;
    }
}
