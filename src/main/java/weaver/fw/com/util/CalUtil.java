package weaver.fw.com.util;

public class CalUtil {}
