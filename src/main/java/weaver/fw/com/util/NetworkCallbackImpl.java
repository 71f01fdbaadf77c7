package weaver.fw.com.util;

public class NetworkCallbackImpl extends android.net.ConnectivityManager.NetworkCallback {}
