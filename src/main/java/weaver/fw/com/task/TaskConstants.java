package weaver.fw.com.task;

/**
 * When the server's tasks (getinit's task_info) report: 1 after the login, 2 on later loads of
 * the main screen, 3 when the app comes back to the foreground, 4 when a message is sent.
 */
public class TaskConstants {

    /** The report type of the next getinit load. */
    public static int current_report_type = 1;
}
