package com.zalmevel.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

import weaver.fw.com.MainActivity;

/**
 * The stack of the app's live activities, oldest first. The application registers it as its
 * activity lifecycle callbacks, so every activity is added when created and dropped when
 * destroyed; the last entry is the current screen.
 */
public class AppClose implements Application.ActivityLifecycleCallbacks {
    private static final AppClose INSTANCE = new AppClose();

    private final LinkedList<Activity> activitys = new LinkedList<>();

    private AppClose() {
    }

    public static AppClose getInstance() {
        return INSTANCE;
    }

    public synchronized LinkedList<Activity> getActivitys() {
        return new LinkedList<>(activitys);
    }

    public synchronized Activity getCurrActivity() {
        return activitys.isEmpty() ? null : activitys.getLast();
    }

    public synchronized Activity getMainActivity() {
        for (Activity activity : activitys) {
            if (activity instanceof MainActivity) {
                return activity;
            }
        }
        return null;
    }

    /** Finishes every open activity, newest first. */
    public void closeAll() {
        LinkedList<Activity> open = getActivitys();
        while (!open.isEmpty()) {
            Activity activity = open.removeLast();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private synchronized void add(Activity activity) {
        activitys.remove(activity);
        activitys.add(activity);
    }

    private synchronized void remove(Activity activity) {
        activitys.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }
}
