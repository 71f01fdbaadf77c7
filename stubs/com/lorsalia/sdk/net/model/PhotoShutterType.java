/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: why a photo is taken during seal use. */
package com.lorsalia.sdk.net.model;

public enum PhotoShutterType {
    SEAL_USED_CALLBACK, AUDIT_MONITOR
}
