package weaver.fw.com.Rx2Utils;

public abstract class AppCommonCallback<T> {}
