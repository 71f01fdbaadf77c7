package weaver.fw.com.util;

public abstract class CacheRespCallback<T> { public CacheRespCallback(android.content.Context c){} }
