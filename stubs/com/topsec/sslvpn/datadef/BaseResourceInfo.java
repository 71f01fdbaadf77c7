/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: a resource the
 * gateway publishes, with the module ("pf" or "na") it belongs to. */
package com.topsec.sslvpn.datadef;

public class BaseResourceInfo {
    public String m_strModule;
}
