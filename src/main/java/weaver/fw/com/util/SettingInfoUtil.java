package weaver.fw.com.util;

public class SettingInfoUtil {}
