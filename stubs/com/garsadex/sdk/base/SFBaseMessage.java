/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: the result message a callback carries
 * (error code 0 means success). */
package com.garsadex.sdk.base;

public class SFBaseMessage {
    public long mErrCode;
    public String mErrStr;
    public String mServerInfo;

    public SFBaseMessage(long errCode, String errStr, String serverInfo) {
        mErrCode = errCode;
        mErrStr = errStr;
        mServerInfo = serverInfo;
    }
}
