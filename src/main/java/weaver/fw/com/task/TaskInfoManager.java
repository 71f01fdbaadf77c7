package weaver.fw.com.task;

public class TaskInfoManager {}
