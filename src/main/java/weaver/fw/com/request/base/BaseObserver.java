package weaver.fw.com.request.base;

public abstract class BaseObserver<T> implements io.reactivex.Observer<T> {}
