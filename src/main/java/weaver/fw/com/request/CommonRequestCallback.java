package weaver.fw.com.request;

public interface CommonRequestCallback<T,E> {}
