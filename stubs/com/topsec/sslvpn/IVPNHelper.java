/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: the VPN client.
 * Requests answer through OnAcceptResultListener; VPNService (lib) implements it. */
package com.topsec.sslvpn;

import android.content.Context;

import com.topsec.sslvpn.datadef.BaseAccountInfo;
import com.topsec.sslvpn.datadef.BaseConfigInfo;
import com.topsec.sslvpn.lib.TrafficStatistic;

public interface IVPNHelper {
    void setOnAcceptResultListener(OnAcceptResultListener listener);

    void setOnAcceptSysLogListener(OnAcceptSysLogListener listener);

    /** Sets the gateway and asks it for its configuration (OPERATION_GET_SERVERCFG). */
    void setConfigInfo(BaseConfigInfo info);

    void requestCaptcha();

    void loginVOne(BaseAccountInfo account);

    void kickTheCurrentUserOffImmediately(String captcha);

    void requestVPNResInfo();

    /** Starts the network-access service; asks the user for the VPN grant when needed. */
    void startService(Context context, Object extra);

    void startService();

    /** Answer to the VPN grant asked with request code 0. */
    void toGrantStartVpnService(int resultCode);

    void closeService();

    void logoutVOne();

    int getVPNRunningStateInSyncMode();

    String getCertificateContentInSyncMode();

    String getErrorInfoByCode(int code);

    String getExchangeDataFromMode(int mode);

    TrafficStatistic getTrafficStatisticInstance();
}
