/* Stand-in for the Agora RTM 1.x incoming call invitation (io.agora.rtm), which no registry serves: the caller,
 * channel and content of the LocalInvitation it came from, and its state
 * (0 idle, 1 received, 3 refused, 4 accepted, 5 canceled, 6 failed). */
package io.agora.rtm;

public class RemoteInvitation {
    private final String callerId;
    private final String channelId;
    private final String content;
    int state;
    final RtmCallManager calleeManager;
    final LocalInvitation local;

    RemoteInvitation(String callerId, LocalInvitation local, RtmCallManager calleeManager) {
        this.callerId = callerId;
        this.channelId = local.getChannelId();
        this.content = local.getContent();
        this.local = local;
        this.calleeManager = calleeManager;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getContent() {
        return content;
    }

    public int getState() {
        return state;
    }
}
