package weaver.fw.com.provider;

public class AlertDialog { public AlertDialog(android.content.Context c){} }
