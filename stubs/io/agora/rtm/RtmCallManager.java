/* Stand-in for the Agora RTM 1.x call invitation manager (io.agora.rtm), which no registry serves. An invitation
 * goes to the client of this process logged in as its callee id: the callee's listener gets
 * onRemoteInvitationReceived, the caller's onLocalInvitationReceivedByPeer; accept, refuse and cancel reach both
 * sides' listeners as the service reports them. A callee not logged in makes the invitation fail with 1 (peer
 * offline). Callbacks are posted to the main Looper. */
package io.agora.rtm;

public class RtmCallManager {
    private static final int LOCAL_SENT = 1;
    private static final int LOCAL_RECEIVED_BY_PEER = 2;
    private static final int LOCAL_ACCEPTED = 3;
    private static final int LOCAL_REFUSED = 4;
    private static final int LOCAL_CANCELED = 5;
    private static final int LOCAL_FAILURE = 6;
    private static final int REMOTE_RECEIVED = 1;
    private static final int REMOTE_REFUSED = 3;
    private static final int REMOTE_ACCEPTED = 4;
    private static final int REMOTE_CANCELED = 5;
    private static final int PEER_OFFLINE = 1;

    private final RtmClient client;
    private volatile RtmCallEventListener listener;

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    public void sendLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (invitation == null || invitation.getCalleeId() == null || invitation.getCalleeId().isEmpty()) {
                RtmClient.fail(callback, 1, "INVITATION_API_CALL_ERR_INVALID_ARGUMENT");
                return;
            }
            if (client.userId() == null) {
                RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "INVITATION_API_CALL_ERR_NOT_LOGGEDIN");
                return;
            }
            if (invitation.state != 0) {
                RtmClient.fail(callback, 5, "INVITATION_API_CALL_ERR_ALREADY_SENT");
                return;
            }
            invitation.state = LOCAL_SENT;
            invitation.callerManager = this;
            RtmClient callee = RtmClient.online(invitation.getCalleeId());
            RtmClient.succeed(callback);
            if (callee == null) {
                invitation.state = LOCAL_FAILURE;
                RtmClient.post(new Runnable() {
                    @Override
                    public void run() {
                        RtmCallEventListener l = listener;
                        if (l != null) {
                            l.onLocalInvitationFailure(invitation, PEER_OFFLINE);
                        }
                    }
                });
                return;
            }
            final RemoteInvitation remote = new RemoteInvitation(client.userId(), invitation, callee.getRtmCallManager());
            invitation.remote = remote;
            // Nothing here ever times out an unanswered invitation, so it stays received until it
            // is canceled or answered, whereas the RTM service ends an invitation nobody answers
            // with onLocalInvitationFailure.
            RtmClient.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (RtmClient.LOCK) {
                        // Canceled before it arrived: the callee never hears of it.
                        if (invitation.state != LOCAL_SENT) {
                            return;
                        }
                        invitation.state = LOCAL_RECEIVED_BY_PEER;
                        remote.state = REMOTE_RECEIVED;
                    }
                    RtmCallEventListener calleeListener = remote.calleeManager.listener;
                    if (calleeListener != null) {
                        calleeListener.onRemoteInvitationReceived(remote);
                    }
                    RtmCallEventListener callerListener = listener;
                    if (callerListener != null) {
                        callerListener.onLocalInvitationReceivedByPeer(invitation);
                    }
                }
            });
        }
    }

    public void cancelLocalInvitation(final LocalInvitation invitation, ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (invitation == null || invitation.callerManager != this) {
                RtmClient.fail(callback, 1, "INVITATION_API_CALL_ERR_INVALID_ARGUMENT");
                return;
            }
            if (invitation.state != LOCAL_SENT && invitation.state != LOCAL_RECEIVED_BY_PEER) {
                RtmClient.fail(callback, 3, "INVITATION_API_CALL_ERR_ALREADY_END");
                return;
            }
            invitation.state = LOCAL_CANCELED;
            final RemoteInvitation remote = invitation.remote;
            final boolean calleeHeard = remote != null && remote.state == REMOTE_RECEIVED;
            if (calleeHeard) {
                remote.state = REMOTE_CANCELED;
            }
            RtmClient.succeed(callback);
            RtmClient.post(new Runnable() {
                @Override
                public void run() {
                    RtmCallEventListener callerListener = listener;
                    if (callerListener != null) {
                        callerListener.onLocalInvitationCanceled(invitation);
                    }
                    RtmCallEventListener calleeListener = calleeHeard ? remote.calleeManager.listener : null;
                    if (calleeListener != null) {
                        calleeListener.onRemoteInvitationCanceled(remote);
                    }
                }
            });
        }
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, true, callback);
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, false, callback);
    }

    private void answer(final RemoteInvitation remote, final boolean accept, ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (remote == null || remote.calleeManager != this) {
                RtmClient.fail(callback, 1, "INVITATION_API_CALL_ERR_INVALID_ARGUMENT");
                return;
            }
            if (remote.state == REMOTE_ACCEPTED) {
                RtmClient.fail(callback, 4, "INVITATION_API_CALL_ERR_ALREADY_ACCEPT");
                return;
            }
            if (remote.state != REMOTE_RECEIVED) {
                RtmClient.fail(callback, 3, "INVITATION_API_CALL_ERR_ALREADY_END");
                return;
            }
            remote.state = accept ? REMOTE_ACCEPTED : REMOTE_REFUSED;
            final LocalInvitation local = remote.local;
            local.state = accept ? LOCAL_ACCEPTED : LOCAL_REFUSED;
            RtmClient.succeed(callback);
            RtmClient.post(new Runnable() {
                @Override
                public void run() {
                    RtmCallEventListener callerListener = local.callerManager.listener;
                    if (callerListener != null) {
                        if (accept) {
                            // The response text is always empty in this stub, unlike the RTM
                            // service, which passes the response the callee set on the
                            // RemoteInvitation.
                            callerListener.onLocalInvitationAccepted(local, "");
                        } else {
                            callerListener.onLocalInvitationRefused(local, "");
                        }
                    }
                    RtmCallEventListener calleeListener = listener;
                    if (calleeListener != null) {
                        if (accept) {
                            calleeListener.onRemoteInvitationAccepted(remote);
                        } else {
                            calleeListener.onRemoteInvitationRefused(remote);
                        }
                    }
                }
            });
        }
    }
}
