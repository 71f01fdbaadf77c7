/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: reading the state
 * word of IVPNHelper.getVPNRunningStateInSyncMode (bit 1: user logged in, bit 2: service running;
 * negative: an error code). */
package com.topsec.sslvpn.datadef;

public class VPNStaus {
    public static final int USER_LOGGED_IN = 1;
    public static final int SERVICE_RUNNING = 2;

    public static boolean IsUserLoggedin(int status) {
        return status >= 0 && (status & USER_LOGGED_IN) != 0;
    }

    public static boolean IsVPNServiceRunning(int status) {
        return status >= 0 && (status & SERVICE_RUNNING) != 0;
    }
}
