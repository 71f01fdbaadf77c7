/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: why a session ended. */
package com.garsadex.sdk.base;

public enum SFLogoutType {
    LOGOUT_TYPE_USER_ACTIVE,
    LOGOUT_TYPE_SERVER_SHUTDOWN,
    LOGOUT_TYPE_TCIKET_AUTH_ERROR
}
