/*
 * Reports whether an HTTP proxy is set, checking the system's default proxy first and then the
 * JVM's http.proxyHost and http.proxyPort properties.
 */
package weaver.fw.com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.text.TextUtils;

public class NetworkUtil {

    /** Whether the device sends its traffic through an HTTP proxy (set on the Wi-Fi or globally). */
    public static boolean isWifiProxy(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, only the properties decide.
        if (manager != null) {
            ProxyInfo proxy = manager.getDefaultProxy();
            if (proxy != null && !TextUtils.isEmpty(proxy.getHost()) && proxy.getPort() > 0) {
                return true;
            }
        }
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Both properties must be non-empty, and a port of "-1" means no proxy, so a set host with
        // port "-1" gives false.
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }
}
