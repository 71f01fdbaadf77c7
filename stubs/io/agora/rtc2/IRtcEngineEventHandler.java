/* Stand-in for the Agora RTC event handler (io.agora.rtc2); the served RTC SDK needs native libraries a JVM
 * cannot load. RtcEngine calls these on the main Looper; every method does nothing unless overridden. */
package io.agora.rtc2;

public abstract class IRtcEngineEventHandler {

    /** Statistics of a finished channel session, reported by onLeaveChannel. */
    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
        /** Users in the channel when this engine left, itself included. */
        public int users;

        @Override
        public String toString() {
            return "RtcStats{totalDuration=" + totalDuration + ", users=" + users + "}";
        }
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }
}
