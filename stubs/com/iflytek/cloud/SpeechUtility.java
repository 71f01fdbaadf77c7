/* Stand-in for the iFlytek speech SDK utility (com.iflytek.cloud), which no registry serves: createUtility keeps
 * the process-wide instance; no speech service is reached. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
