package weaver.fw.com.request;

/**
 * Result of a request: onSuccess with its value, or onFail with what went wrong.
 */
public interface CommonRequestCallback<T, E> {

    void onSuccess(T t);

    void onFail(E e);
}
