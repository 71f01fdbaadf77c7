/*
 * Colours an activity's status bar and picks dark or light status bar icons from the colour's
 * perceived brightness.
 */
package weaver.fw.com.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarColorUtil {

    /** Colours the status bar; on a light colour the status bar icons turn dark. */
    public static void setStatusBarColorBg(Activity activity, int color) {
        Window window = activity.getWindow();
        // The bar background is only drawn with this flag set and the translucent status flag
        // cleared; without both, setStatusBarColor shows nothing.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
        // Weighted luminance in 0..1, alpha ignored: white gives 1.0 (dark icons), pure red 0.299
        // (light icons), grey 0x80 about 0.502 (dark icons).
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        View decor = window.getDecorView();
        // Only the light-status-bar bit changes; other visibility flags already on the decor view
        // are kept.
        int flags = decor.getSystemUiVisibility();
        if (luminance > 0.5) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
