package weaver.fw.com.util;

import android.content.Context;
import android.util.Log;

import com.zalmevel.platform.util.LogUtils;

/**
 * Writes an uncaught exception to the app's log files before the previous handler (the
 * system's) ends the process.
 */
public class CustomException implements Thread.UncaughtExceptionHandler {

    private static final CustomException INSTANCE = new CustomException();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CustomException getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            LogUtils.writeLog2File("crash", thread.getName() + "\n" + Log.getStackTraceString(ex));
        } catch (Throwable ignored) {
            // the crash is reported to the default handler all the same
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
