/*
 * Registers a single observer on the phone's contacts once READ_CONTACTS has been granted. Each
 * change the system reports writes the current time into the app's preferences, so other code can
 * compare that time with its own.
 */
package com.zalmevel.platform.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import weaver.fw.com.WeaverApplication;

/**
 * Watches the phone's contacts once the app may read them, and keeps the time of their last change
 * ("sys_contacts_change_time").
 */
public class GetSysContactHelper {
    private static ContentObserver observer;

    public static synchronized void registerDataChange(Context context) {
        // Calling this before the permission is granted does nothing, so it has to be called again
        // after the grant; later calls return at once.
        if (observer != null || context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The handler on the main looper makes onChange run on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                WeaverApplication.mPref.edit().putLong("sys_contacts_change_time", System.currentTimeMillis()).commit();
            }
        };
        // The application context keeps the observer from holding on to an activity. The true flag
        // also reports changes to URIs below the contacts URI.
        context.getApplicationContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
    }
}
