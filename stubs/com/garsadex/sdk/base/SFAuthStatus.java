/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: where the login stands. */
package com.garsadex.sdk.base;

public enum SFAuthStatus {
    AuthStatusNone,
    AuthStatusPrimaryAuthOK,
    AuthStatusAuthOk
}
