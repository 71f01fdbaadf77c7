/*
 * Keeps one process-wide instance that reads and writes the chosen theme id in the private "theme"
 * preferences file.
 */
package com.zalmevel.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The theme the user chose, kept in the app's preferences. */
public class SPUtil {
    private static SPUtil instance;
    private final SharedPreferences preferences;

    private SPUtil(Context context) {
        // The application context is used so that the singleton holds no activity.
        preferences = context.getApplicationContext().getSharedPreferences("theme", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SPUtil(context);
        }
        return instance;
    }

    public String getCurrentThemeID() {
        // Returns an empty string when no theme has been saved.
        return preferences.getString(ActivityUtil.getServerString("_theme_id"), "");
    }

    public void saveCurrentThemeID(String themeId) {
        preferences.edit().putString(ActivityUtil.getServerString("_theme_id"), themeId).commit();
    }
}
