package weaver.fw.com.file;

public class AppFileUtils {}
