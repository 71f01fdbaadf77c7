/* Stand-in for the Agora RTC channel media options (io.agora.rtc2); the served RTC SDK needs native libraries a
 * JVM cannot load. The in-process engine carries no media, so the options are accepted and kept only. */
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Boolean autoSubscribeAudio;
    public Boolean publishMicrophoneTrack;
}
