package weaver.fw.com.task;

public class TaskInfoUtil {

    /** SystemClock.elapsedRealtime() of the last task list fetch (0 before the first). */
    public static long lastGetTaskTime;
}
