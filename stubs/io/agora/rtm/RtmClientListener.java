/* Stand-in for the Agora RTM 1.x client listener (io.agora.rtm), which no registry serves. */
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {
    void onConnectionStateChanged(int state, int reason);

    void onMessageReceived(RtmMessage message, String peerId);

    void onTokenExpired();

    void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus);

    void onTokenPrivilegeWillExpire();
}
