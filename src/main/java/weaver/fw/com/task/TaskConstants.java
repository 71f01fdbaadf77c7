package weaver.fw.com.task;

public class TaskConstants {}
