/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: the gateway's login
 * configuration. */
package com.topsec.sslvpn.datadef;

public class ServiceAuthCfg {
    public eCaptchaType m_ectCaptchaType = eCaptchaType.GID_TYPE_OFF;

    public enum eCaptchaType {
        GID_TYPE_OFF,
        GID_TYPE_ON,
        GID_TYPE_AUTO
    }
}
