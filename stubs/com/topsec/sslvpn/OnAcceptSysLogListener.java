/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: log lines of the SDK. */
package com.topsec.sslvpn;

public interface OnAcceptSysLogListener {
    void onAcceptSysLogInfo(int logLevel, String logTitle, String logContent);
}
