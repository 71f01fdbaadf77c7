/* Stand-in for the Agora RTC engine (io.agora.rtc2); the served RTC SDK needs native libraries a JVM cannot load.
 * Engines of this process that join the same channel name see each other: joinChannel reports
 * onJoinChannelSuccess to the engine's own handlers and onUserJoined to both sides, leaveChannel reports
 * onLeaveChannel to its own and onUserOffline to the others, muteLocalAudioStream reaches the others as
 * onUserMuteAudio. No audio or video is carried (role, audio/video switches, log file and private access point
 * are accepted and ignored); mute, speakerphone and default route are kept, isSpeakerphoneEnabled reports back.
 * Handlers are called on the main Looper. Channel tokens are not checked. */
package io.agora.rtc2;

import android.os.Handler;
import android.os.Looper;

import io.agora.rtc2.proxy.LocalAccessPointConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int USER_OFFLINE_QUIT = 0;

    /** Engines in a channel, by channel name. */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    /** The engine the last create returned; destroy() ends it. */
    private static RtcEngine current;
    private static int nextUid = 100000;

    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private boolean destroyed;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean localAudioMuted;
    private boolean speakerphoneOn;
    private boolean defaultToSpeakerphone;

    private RtcEngine(RtcEngineConfig config) {
        if (config.mEventHandler != null) {
            handlers.add(config.mEventHandler);
        }
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mAppId == null || config.mAppId.isEmpty()) {
            throw new IllegalArgumentException("invalid appId");
        }
        current = new RtcEngine(config);
        return current;
    }

    /** Leaves the channel of the engine the last create returned and ends it. */
    public static synchronized void destroy() {
        if (current != null) {
            current.leaveChannel();
            current.destroyed = true;
            current = null;
        }
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /** Joins channelId as uid (0: one is assigned); the engines already there and this one learn of each other. */
    public int joinChannel(String token, final String channelId, int uid, ChannelMediaOptions options) {
        final List<RtcEngine> others;
        synchronized (RtcEngine.class) {
            if (destroyed) {
                return ERR_NOT_INITIALIZED;
            }
            if (channelId == null || channelId.isEmpty()) {
                return ERR_INVALID_ARGUMENT;
            }
            if (channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            this.uid = uid != 0 ? uid : nextUid++;
            channel = channelId;
            joinedAt = System.currentTimeMillis();
            speakerphoneOn = defaultToSpeakerphone;
            List<RtcEngine> members = CHANNELS.get(channelId);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelId, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        final int myUid = this.uid;
        post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler h : handlers) {
                    h.onJoinChannelSuccess(channelId, myUid, 0);
                }
                for (RtcEngine other : others) {
                    for (IRtcEngineEventHandler h : handlers) {
                        h.onUserJoined(other.uid, 0);
                        if (other.localAudioMuted) {
                            h.onUserMuteAudio(other.uid, true);
                        }
                    }
                    for (IRtcEngineEventHandler h : other.handlers) {
                        h.onUserJoined(myUid, 0);
                        if (localAudioMuted) {
                            h.onUserMuteAudio(myUid, true);
                        }
                    }
                }
            }
        });
        return 0;
    }

    public int leaveChannel() {
        final List<RtcEngine> others;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            stats.users = members.size();
            stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            others = new ArrayList<>(members);
            channel = null;
        }
        final int myUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler h : handlers) {
                    h.onLeaveChannel(stats);
                }
                for (RtcEngine other : others) {
                    for (IRtcEngineEventHandler h : other.handlers) {
                        h.onUserOffline(myUid, USER_OFFLINE_QUIT);
                    }
                }
            }
        });
        return 0;
    }

    /** Keeps the mute state; the other engines in the channel get onUserMuteAudio. */
    public int muteLocalAudioStream(final boolean muted) {
        final List<RtcEngine> others = new ArrayList<>();
        synchronized (RtcEngine.class) {
            localAudioMuted = muted;
            if (channel != null) {
                others.addAll(CHANNELS.get(channel));
                others.remove(this);
            }
        }
        final int myUid = uid;
        post(new Runnable() {
            @Override
            public void run() {
                for (RtcEngine other : others) {
                    for (IRtcEngineEventHandler h : other.handlers) {
                        h.onUserMuteAudio(myUid, muted);
                    }
                }
            }
        });
        return 0;
    }

    /** The route used from the next joinChannel on. */
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        defaultToSpeakerphone = defaultToSpeaker;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphoneOn = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphoneOn;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setLocalAccessPoint(LocalAccessPointConfiguration config) {
        return config == null ? ERR_INVALID_ARGUMENT : 0;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
