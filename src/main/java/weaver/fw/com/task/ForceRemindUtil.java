package weaver.fw.com.task;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The attendance reminder that insists until it is answered (a notification under its own id).
 */
public class ForceRemindUtil {

    public static final int ATTENDANCE_REMIND_ID = 0x4654;

    /** Takes the attendance reminder away (on logout). */
    public static void stopAttendanceForceRemind(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(ATTENDANCE_REMIND_ID);
        }
    }
}
