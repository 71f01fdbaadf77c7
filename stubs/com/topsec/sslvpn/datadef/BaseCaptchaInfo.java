/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: a captcha image
 * (encoded image bytes). */
package com.topsec.sslvpn.datadef;

public class BaseCaptchaInfo {
    public byte[] m_btData;
    public int m_iLength;

    public BaseCaptchaInfo(byte[] data) {
        m_btData = data;
        m_iLength = data.length;
    }
}
