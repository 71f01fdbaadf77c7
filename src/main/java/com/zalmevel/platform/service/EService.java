package com.zalmevel.platform.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service that keeps the app's scheduled task reports (TaskInfoManager) running
 * while the app is in the background. It is stopped when the server sends no task list or when
 * the task list is fetched again.
 */
public class EService extends Service {
    /**
     * Set when the task list must be taken from the next server config fetch even though the
     * fetch was not started by the main screen.
     */
    public static boolean isMainTaskUpdate = false;

    private static EService instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** Stops the running service, if there is one. */
    public static void stopEService() {
        EService service = instance;
        if (service != null) {
            service.stopSelf();
        }
    }
}
