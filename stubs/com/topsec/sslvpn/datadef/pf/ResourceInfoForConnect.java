/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: a port-forwarding
 * resource to connect to. The stand-in gateway publishes none. */
package com.topsec.sslvpn.datadef.pf;

public class ResourceInfoForConnect {
}
