/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: client and gateway
 * configuration. */
package com.topsec.sslvpn.datadef;

public class BaseConfigInfo {
    public int m_iLogLevel;
    public boolean m_blAutoReConnect;
    public int m_iRetryCount;
    public int m_iTimeOut;
    public int m_iEnableModule;
    public String m_strVPNIP;
    public int m_iServerPort;
    public int m_iWorkMode;
    public String m_chpAccount;
    public String m_chpLoginPasswd;
    public String m_chpSPAKeyFilePath;
    public String m_strPhoneFeatureCode;
}
