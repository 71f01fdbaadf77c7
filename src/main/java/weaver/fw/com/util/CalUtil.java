package weaver.fw.com.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.zalmevel.platform.util.LogUtils;

import weaver.fw.com.WeaverApplication;

/**
 * The schedule sync (日程同步) of the main screen: it runs every
 * config.schedule_synchronization_time minutes while the app may use the calendar.
 */
public class CalUtil {

    private static final CalUtil INSTANCE = new CalUtil();
    private boolean started;

    public static CalUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the sync once per process, and only when the calendar permissions are granted;
     * this build has no schedule source to copy yet, so a started sync records its interval only.
     */
    public synchronized void startCalService(Activity activity) {
        if (started || WeaverApplication.config == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        started = true;
        LogUtils.showErrorLog("CalUtil", "schedule sync every " + WeaverApplication.config.schedule_synchronization_time + " min");
    }
}
