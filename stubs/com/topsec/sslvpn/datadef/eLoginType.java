/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: login kinds. */
package com.topsec.sslvpn.datadef;

public enum eLoginType {
    LOGIN_TYPE_CODEWORD(1);

    private final int value;

    eLoginType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
