/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: a Zhangin
 * seal's answer to an order; error code "0" is success. */
package com.lorsalia.sdk.net.model;

public class ZGJBaseBean {
    private final String errorCode;
    private final String message;

    public ZGJBaseBean(String errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return "0".equals(errorCode);
    }
}
