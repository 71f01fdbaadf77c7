/*
 * Formats a log call into text and writes it through LogUtils in pieces of at most 4000
 * characters. The four-argument log merges the message with the throwable's stack trace, the
 * three-argument log cuts the text into chunks, and logSub sends each chunk out. Every priority,
 * including values that match no case, ends in LogUtils.showErrorLog.
 */
package weaver.fw.com.Rx2Utils.logs;

import android.util.Log;

import com.zalmevel.platform.util.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogcatLogger implements ILogger {

    /**
     * Chunk size for log; a 9000-character message goes out as 4000, 4000 and then 1000
     * characters.
     */
    private static final int MAX_LOG_LENGTH = 4000;

    @Override
    public void log(int priority, String tag, String message, Throwable tr) {
        // An empty message is treated like null, so an empty message with no throwable is dropped,
        // and one with a throwable logs only the trace.
        if (message != null && message.length() == 0) {
            message = null;
        }
        if (message == null) {
            if (tr == null) {
                return; // Swallow message if it's null and there's no throwable.
            }
            message = getStackTraceString(tr);
        } else {
            if (tr != null) {
                message += "\n" + getStackTraceString(tr);
            }
        }

        log(priority, tag, message);
    }


    private String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }


    public  void log(int priority, String tag, String msg) {
        int len;
        len = msg.length();
        // countOfSub counts only full chunks, and the remainder always follows as one more call,
        // so exactly 8000 characters give two full chunks and then an empty one. msg must be
        // non-null because length() is called on it directly.
        int countOfSub = len / MAX_LOG_LENGTH;

        if (countOfSub > 0) {
            int index = 0;
            for (int i = 0; i < countOfSub; i++) {
                String sub = msg.substring(index, index + MAX_LOG_LENGTH);
                logSub(priority, tag, sub);
                index += MAX_LOG_LENGTH;
            }
            logSub(priority, tag, msg.substring(index, len));
        } else {
            logSub(priority, tag, msg);
        }

    }

    private void logSub(int priority, String tag, String msg) {//VERBOSE = 2- 后面依次类推
        switch (priority) {
            case Log.VERBOSE:
                LogUtils.showErrorLog(tag, msg);
                break;
            case Log.DEBUG:
                LogUtils.showErrorLog(tag, msg);
                break;
            case Log.INFO:
                LogUtils.showErrorLog(tag, msg);
                break;
            case Log.WARN:
                LogUtils.showErrorLog(tag, msg);
                break;
            case Log.ERROR:
                LogUtils.showErrorLog(tag, msg);
                break;
            case Log.ASSERT:
                LogUtils.showErrorLog(tag, msg);
                break;
            default:
                LogUtils.showErrorLog(tag, msg);
                break;
        }
    }
}
