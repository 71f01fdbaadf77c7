/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: session-ended notice. */
package com.garsadex.sdk.base;

public interface SFLogoutListener {
    void onLogout(SFLogoutType type, SFBaseMessage message);
}
