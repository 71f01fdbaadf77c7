/* Stand-in for the Agora RTM 1.x outgoing call invitation (io.agora.rtm), which no registry serves: the callee,
 * channel and content the caller sets, and the state RtmCallManager moves it through
 * (0 idle, 1 sent, 2 received by peer, 3 accepted, 4 refused, 5 canceled, 6 failed). */
package io.agora.rtm;

public class LocalInvitation {
    private final String calleeId;
    private String channelId;
    private String content;
    int state;
    RtmCallManager callerManager;
    RemoteInvitation remote;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }
}
