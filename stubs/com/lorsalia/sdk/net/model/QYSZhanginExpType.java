/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the seal exceptions reported to the server. */
package com.lorsalia.sdk.net.model;

public enum QYSZhanginExpType {
    ZHANGIN_MOTION_DETECTION
}
