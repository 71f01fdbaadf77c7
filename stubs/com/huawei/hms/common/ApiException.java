/* Stand-in for Huawei HMS push (com.huawei.hms.common), which no registry serves: the failure a
 * token request reports, with its status code in the message. */
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
