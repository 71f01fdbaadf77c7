/* Stand-in for the Agora RTC private-deployment access point settings (io.agora.rtc2.proxy); the served RTC SDK
 * needs native libraries a JVM cannot load. RtcEngine.setLocalAccessPoint keeps them; nothing connects to them. */
package io.agora.rtc2.proxy;

import java.util.ArrayList;

public class LocalAccessPointConfiguration {
    public ArrayList<String> ipList;
    public String verifyDomainName;
    public int mode;
}
