package weaver.fw.com.util;

public class NetVertifyUtil {}
