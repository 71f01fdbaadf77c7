/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: generic notices (ticket login results). */
package com.garsadex.sdk.base;

public interface SFGenericNotificationListener {
    void onNotify(SFGenericNotification notification);
}
