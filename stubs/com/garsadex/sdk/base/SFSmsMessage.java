/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: message of an SMS step: the phone the
 * code went to, the seconds before a new code may be asked, and whether an earlier code is still
 * valid (so none was sent). */
package com.garsadex.sdk.base;

public class SFSmsMessage extends SFBaseMessage {
    private final String phoneNum;
    private final int countDown;
    private final boolean stillValid;

    public SFSmsMessage(long errCode, String errStr, String phoneNum, int countDown, boolean stillValid) {
        super(errCode, errStr, null);
        this.phoneNum = phoneNum;
        this.countDown = countDown;
        this.stillValid = stillValid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getCountDown() {
        return countDown;
    }

    public boolean isStillValid() {
        return stillValid;
    }
}
