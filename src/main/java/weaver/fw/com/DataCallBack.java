package weaver.fw.com;

/**
 * Answer of a WeaverDataUtil lookup.
 */
public interface DataCallBack {

    void onSuccess(Object o);

    void onError(Exception e);
}
