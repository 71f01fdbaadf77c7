/* Stand-in for the Agora RTC engine configuration (io.agora.rtc2); the served RTC SDK needs native libraries a
 * JVM cannot load. */
package io.agora.rtc2;

import android.content.Context;

public class RtcEngineConfig {
    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
}
