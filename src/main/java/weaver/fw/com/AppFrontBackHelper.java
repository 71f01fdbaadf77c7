package weaver.fw.com;

public class AppFrontBackHelper { public interface OnAppStatusListener{} }
