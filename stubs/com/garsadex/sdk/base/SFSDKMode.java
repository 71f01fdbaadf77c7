/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: SDK working mode. */
package com.garsadex.sdk.base;

public enum SFSDKMode {
    MODE_SUPPORT_MUTABLE
}
