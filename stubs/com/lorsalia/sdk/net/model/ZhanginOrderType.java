/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the orders sent to a Zhangin seal (see QYSZhanginUtil). */
package com.lorsalia.sdk.net.model;

public enum ZhanginOrderType {
    STICK_SEAL, LOCK_SEAL, SEAL_USE, SEAL_USE_WITH_WARNING, SET_HANDLE_SEAL_USE_COUNT, LOCK_UNLOCK_DEVICE_HANDLE, SHOW_QR_CODE, CLOSE_SHOCK_DETECT, HANDLE_MOVE
}
