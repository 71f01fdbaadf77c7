package weaver.fw.com.util;

public class CacheAPI { public enum CacheType {} }
