/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: kinds of authentication step. */
package com.garsadex.sdk.base;

public enum SFAuthType {
    AUTH_TYPE_PASSWORD,
    AUTH_TYPE_RENEW_PASSWORD,
    AUTH_TYPE_TOKEN,
    AUTH_TYPE_TOKEN_TOTP,
    AUTH_TYPE_TOKEN_HTTPS,
    AUTH_TYPE_TOKEN_RADIUS,
    AUTH_TYPE_SMS,
    AUTH_TYPE_RAND,
    AUTH_TYPE_RADIUS
}
