package weaver.fw.com.helper;

public class SFDialogHelper {}
