package weaver.fw.com;

public class WindowUtil {}
