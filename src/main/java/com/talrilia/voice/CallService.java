package com.talrilia.voice;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import io.agora.rtm.RemoteInvitation;

import weaver.fw.com.util.LanguageUtil;

/**
 * Keeps the app in the foreground while a call is set up or going on, with an ongoing
 * notification naming the other party. It ends itself once the call is over (VoiceUtils no longer
 * in a call), or when the call never started within a minute.
 */
public class CallService extends Service {

    private static final String CHANNEL_ID = "voip_call";
    private static final int NOTIFICATION_ID = 0x5ca11;
    private static final long CHECK_INTERVAL_MS = 1000;
    private static final long START_TIMEOUT_MS = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    private boolean callSeen;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (VoiceUtils.IS_IN_CALLING) {
                callSeen = true;
            } else if (callSeen || System.currentTimeMillis() - startTime > START_TIMEOUT_MS) {
                stopSelf();
                return;
            }
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    /**
     * Starts the service for a call with account; invitation is the pending incoming one, or null
     * when the call is placed from here (the notification says which).
     */
    public static void launch(Activity activity, String account, RemoteInvitation invitation) {
        Intent intent = new Intent(activity, CallService.class);
        intent.putExtra("account", account);
        intent.putExtra("incoming", invitation != null);
        activity.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String account = intent == null ? null : intent.getStringExtra("account");
        boolean incoming = intent != null && intent.getBooleanExtra("incoming", false);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "call", NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(LanguageUtil.getText(this, incoming ? "call_accept" : "call_time"))
                .setContentText(account == null ? "" : account)
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        startTime = System.currentTimeMillis();
        callSeen = false;
        handler.removeCallbacks(check);
        handler.post(check);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
