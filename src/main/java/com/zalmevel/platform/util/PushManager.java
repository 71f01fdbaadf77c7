package com.zalmevel.platform.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.model.Message;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.util.LanguageUtil;

/**
 * The app's own notifications of messages and calls while it is in the background, the app's
 * foreground state, the count of unread messages the notifications carry, and the push tokens of
 * the phone makers' services.
 */
public class PushManager {
    private static final String CHANNEL = "message";
    private static PushManager instance;

    public boolean isRunningInFront;
    public String honorToken;
    public String oppoToken;
    private int unreadCount;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void setIsRunningInFront(boolean isRunningInFront) {
        this.isRunningInFront = isRunningInFront;
    }

    public boolean isRunningForground(Context context) {
        return isRunningInFront;
    }

    /** A notification of the message; a tap opens its conversation. */
    public void pushMessage(Context context, String text, Message message) {
        pushMessage(context, text, message, true);
    }

    /** A notification; a tap opens the message's conversation, or the app when there is none. */
    public void pushMessage(Context context, String text, Message message, boolean sound) {
        Intent intent;
        if (message != null) {
            Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                    .appendPath("conversation").appendPath(message.getConversationType().getName().toLowerCase())
                    .appendQueryParameter("targetId", message.getTargetId()).build();
            intent = new Intent(context, ConversationActivity.class).setData(uri);
        } else {
            intent = new Intent(context, WelcomeActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = message != null ? message.getTargetId().hashCode() : 0;
        Notification.Builder builder = new Notification.Builder(context, createOppoNotificationChannel(context))
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(LanguageUtil.getText(context, "app_name"))
                .setContentText(text)
                .setNumber(unreadCount)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (!sound) {
            builder.setOnlyAlertOnce(true).setSilent(true);
        }
        manager(context).notify(id, builder.build());
    }

    /** Removes the app's notifications. */
    public void cleanPush(Context context) {
        manager(context).cancelAll();
    }

    /** The channel of message notifications (the makers' push services post to it too); its id. */
    public String createOppoNotificationChannel(Context context) {
        manager(context).createNotificationChannel(new NotificationChannel(CHANNEL, LanguageUtil.getText(context, "app_name"), NotificationManager.IMPORTANCE_HIGH));
        return CHANNEL;
    }

    /** The unread count the next notifications show on the launcher icon. */
    public void updatePhoneWindowNum(Context context, int count) {
        unreadCount = count;
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
