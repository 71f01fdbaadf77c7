/* Stand-in for the Agora RTM 1.x channel (io.agora.rtm), which no registry serves. The logged-in clients of this
 * process that join the same channel id see each other: join/leave report onMemberJoined/onMemberLeft and
 * onMemberCountUpdated to the members, sendMessage reaches every other member's onMessageReceived. Callbacks are
 * posted to the main Looper. */
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmChannel {
    /** Joined channels by channel id. */
    private static final Map<String, List<RtmChannel>> JOINED = new HashMap<>();

    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    /** The user id this channel joined under, null while not joined. */
    private String memberId;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public void join(ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (client.userId() == null) {
                RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "JOIN_CHANNEL_ERR_USER_NOT_LOGGED_IN");
                return;
            }
            if (memberId != null) {
                RtmClient.fail(callback, 6, "JOIN_CHANNEL_ERR_ALREADY_JOINED");
                return;
            }
            memberId = client.userId();
            List<RtmChannel> members = JOINED.get(channelId);
            if (members == null) {
                members = new ArrayList<>();
                JOINED.put(channelId, members);
            }
            members.add(this);
            RtmClient.succeed(callback);
            notifyMembers(true, memberId);
        }
    }

    public void leave(ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (memberId == null) {
                RtmClient.fail(callback, 3, "LEAVE_CHANNEL_ERR_NOT_IN_CHANNEL");
                return;
            }
            RtmClient.succeed(callback);
            drop();
        }
    }

    /** Sends the text to every other member of the channel. */
    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (memberId == null) {
                RtmClient.fail(callback, 1, "CHANNEL_MESSAGE_ERR_NOT_IN_CHANNEL");
                return;
            }
            if (message == null) {
                RtmClient.fail(callback, 4, "CHANNEL_MESSAGE_ERR_INVALID_MESSAGE");
                return;
            }
            final RtmChannelMember from = new RtmChannelMember(memberId, channelId);
            final String text = message.getText();
            RtmClient.succeed(callback);
            for (final RtmChannel other : JOINED.get(channelId)) {
                if (other != this && other.listener != null) {
                    RtmClient.post(new Runnable() {
                        @Override
                        public void run() {
                            other.listener.onMessageReceived(new RtmMessage(text), from);
                        }
                    });
                }
            }
        }
    }

    /** Called under RtmClient.LOCK: leaves the channel (if joined) and tells the other members. */
    void drop() {
        if (memberId == null) {
            return;
        }
        List<RtmChannel> members = JOINED.get(channelId);
        members.remove(this);
        if (members.isEmpty()) {
            JOINED.remove(channelId);
        }
        String left = memberId;
        memberId = null;
        notifyMembers(false, left);
    }

    /** Called under RtmClient.LOCK after userId joined or left: tells the others, and every member the new count. */
    private void notifyMembers(final boolean joined, String userId) {
        List<RtmChannel> members = JOINED.get(channelId);
        final List<RtmChannel> current = members == null ? new ArrayList<RtmChannel>() : new ArrayList<>(members);
        final RtmChannelMember member = new RtmChannelMember(userId, channelId);
        for (final RtmChannel other : current) {
            if (other.listener == null) {
                continue;
            }
            RtmClient.post(new Runnable() {
                @Override
                public void run() {
                    if (other != RtmChannel.this) {
                        if (joined) {
                            other.listener.onMemberJoined(member);
                        } else {
                            other.listener.onMemberLeft(member);
                        }
                    }
                    other.listener.onMemberCountUpdated(current.size());
                }
            });
        }
    }
}
