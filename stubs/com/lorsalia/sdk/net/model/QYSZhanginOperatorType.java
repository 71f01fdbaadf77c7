/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the operator step before a seal use. */
package com.lorsalia.sdk.net.model;

public enum QYSZhanginOperatorType {
    NULL, CAMERA, ONLY_CAMERA, VIDEO, PHOTO_MONITOT, PHOTO_MONITOT_SUCCESS
}
