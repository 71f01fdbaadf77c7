package weaver.fw.com.task;

public class ForceRemindUtil {}
