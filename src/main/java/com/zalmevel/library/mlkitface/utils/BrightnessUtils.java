package com.zalmevel.library.mlkitface.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness for the face capture screens: the system brightness (0..255) and raising the
 * capture window's own brightness so the face is lit.
 */
public class BrightnessUtils {
    private static final int MAX_BRIGHTNESS = 255;

    private BrightnessUtils() {
    }

    public static int getScreenBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return MAX_BRIGHTNESS / 2;
        }
    }

    /** Sets the activity window's brightness (0..255; larger values are capped). */
    public static void setBrightness(Activity activity, int brightness) {
        int value = Math.max(0, Math.min(MAX_BRIGHTNESS, brightness));
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = value / (float) MAX_BRIGHTNESS;
        activity.getWindow().setAttributes(params);
    }
}
