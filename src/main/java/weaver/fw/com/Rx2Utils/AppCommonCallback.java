package weaver.fw.com.Rx2Utils;

/**
 * The work of an AppRxTask: its result, or the exception it throws.
 */
public abstract class AppCommonCallback<T> {

    public abstract T doWork() throws Exception;
}
