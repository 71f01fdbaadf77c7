package com.example.base;

import android.content.res.Configuration;

/**
 * The app-wide text size. The chosen step (0 smallest .. 4 largest, 1 is the system's normal size)
 * is kept in the app preferences and applied as the font scale of every configuration the app
 * builds its resources from.
 */
public class TextFontUtil {
    private static final String KEY_INDEX = "text_font_size_index";
    private static final float[] SCALES = {0.875f, 1.0f, 1.125f, 1.25f, 1.375f};
    private static final int DEFAULT_INDEX = 1;

    private TextFontUtil() {
    }

    public static void setCurrentIndex(int index) {
        if (index < 0) {
            index = 0;
        } else if (index >= SCALES.length) {
            index = SCALES.length - 1;
        }
        if (BaseApplication.mPref != null) {
            BaseApplication.mPref.edit().putInt(KEY_INDEX, index).commit();
        }
    }

    public static int getCurrentIndex() {
        if (BaseApplication.mPref == null) {
            return DEFAULT_INDEX;
        }
        int index = BaseApplication.mPref.getInt(KEY_INDEX, DEFAULT_INDEX);
        return index < 0 || index >= SCALES.length ? DEFAULT_INDEX : index;
    }

    public static void setFontScale(Configuration configuration) {
        if (configuration != null) {
            configuration.fontScale = SCALES[getCurrentIndex()];
        }
    }
}
