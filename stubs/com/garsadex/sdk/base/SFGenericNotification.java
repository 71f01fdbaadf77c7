/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: a generic notification. */
package com.garsadex.sdk.base;

public class SFGenericNotification {
    public SFNotificationType mNotificationType;

    public SFGenericNotification(SFNotificationType type) {
        mNotificationType = type;
    }
}
