package weaver.fw.com.request;

public class CommonRequest {}
