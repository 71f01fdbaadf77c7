/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: answer to setting the SPA security code. */
package com.garsadex.sdk.base;

public interface SFSetSpaConfigListener {
    void onSetSpaConfig(String spaConfig, SFBaseMessage message);
}
