/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: result of an
 * operation: its eOperateType value, its return value (0 or more is success), and its data. */
package com.topsec.sslvpn;

public interface OnAcceptResultListener {
    void onAcceptExecResultListener(int operationId, int retValue, Object baseInfo, Object otherInfo);
}
