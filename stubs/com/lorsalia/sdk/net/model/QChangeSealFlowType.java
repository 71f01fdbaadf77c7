/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the action a seal-manager order belongs to. */
package com.lorsalia.sdk.net.model;

public enum QChangeSealFlowType {
    APP_SEAL_CHANGE_UNLOCK, APP_SEAL_CHANGE_TEST
}
