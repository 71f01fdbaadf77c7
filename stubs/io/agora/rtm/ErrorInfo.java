/* Stand-in for the Agora RTM 1.x error report (io.agora.rtm), which no registry serves: an error code with its description. */
package io.agora.rtm;

public class ErrorInfo {
    private final int errorCode;
    private final String errorDescription;

    public ErrorInfo(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public String toString() {
        return "ErrorInfo{code=" + errorCode + ", description=" + errorDescription + "}";
    }
}
