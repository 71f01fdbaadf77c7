/* Stand-in for Tencent Soter's result without extra data (com.tencent.soter.wrapper.wrap_callback):
 * an error code (0 = success) and message. */
package com.tencent.soter.wrapper.wrap_callback;

public class SoterProcessNoExtResult {

    private final int errCode;
    private final String errMsg;

    public SoterProcessNoExtResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public boolean isSuccess() {
        return errCode == 0;
    }

    @Override
    public String toString() {
        return "SoterProcessNoExtResult{errCode=" + errCode + ", errMsg=" + errMsg + "}";
    }
}
