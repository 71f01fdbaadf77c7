/*
 * Each network event the system reports becomes one log line with the Network's text form; the
 * callback keeps no state.
 */
package weaver.fw.com.util;

import android.net.ConnectivityManager;
import android.net.Network;

import com.zalmevel.platform.util.LogUtils;

/**
 * Logs the device's network coming and going.
 */
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    @Override
    public void onAvailable(Network network) {
        LogUtils.showErrorLog("NetworkCallbackImpl", "network available: " + network);
    }

    @Override
    public void onLost(Network network) {
        // onLost logs at the same error level as onAvailable.
        LogUtils.showErrorLog("NetworkCallbackImpl", "network lost: " + network);
    }
}
