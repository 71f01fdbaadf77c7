package weaver.fw.com.Rx2Utils.logs;

/**
 * Where log lines go.
 */
public interface ILogger {

    void log(int priority, String tag, String message, Throwable tr);
}
