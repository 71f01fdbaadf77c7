/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: kinds of extra code
 * sent with a login (0: none). */
package com.topsec.sslvpn.datadef;

public enum eExtraCodeType {
    EXTRA_CODE_CAPTCHA(1);

    private final int value;

    eExtraCodeType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
