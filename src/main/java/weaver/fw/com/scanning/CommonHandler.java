package weaver.fw.com.scanning;

public class CommonHandler extends android.os.Handler { public interface OnResultCallback{} }
