/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: kinds of generic notification. */
package com.garsadex.sdk.base;

public enum SFNotificationType {
    SFNotificaitonTypeTicketAuthSuccess,
    SFNotificaitonTypeTicketAuthFailed
}
