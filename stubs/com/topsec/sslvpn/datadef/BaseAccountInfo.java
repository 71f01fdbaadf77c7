/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: login account. */
package com.topsec.sslvpn.datadef;

public class BaseAccountInfo {
    public int m_iLoginType;
    public String m_strAccount;
    public String m_strLoginPasswd;
    public String m_strExtraCode;
    public int m_iExtraCodeType;
    public String m_strPhoneFeatureCode;
}
