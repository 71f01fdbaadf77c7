/* Stand-in for the Baidu face SDK UI (com.baidu.idl.face.platform.ui.utils), which no registry
 * serves: reads the system screen brightness (0..255) and sets the activity window's brightness. */
package com.baidu.idl.face.platform.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

public final class BrightnessUtils {
    private BrightnessUtils() {
    }

    public static int getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = Math.max(0, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(params);
    }
}
