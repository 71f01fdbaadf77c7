package weaver.fw.com.util;

public class DealFilePath {}
