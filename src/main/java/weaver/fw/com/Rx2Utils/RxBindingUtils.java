package weaver.fw.com.Rx2Utils;

public class RxBindingUtils {}
