/* Stand-in for the iFlytek speech recognizer (com.iflytek.cloud), which no registry serves. This machine has no
 * speech service: createRecognizer (after SpeechUtility.createUtility, else null, as the SDK) returns a recognizer
 * that keeps its parameters, and its InitListener gets 21001 (speech component not installed) on the main Looper. */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int ERROR_NO_SPEECH_SERVICE = 21001;

    private final Map<String, String> parameters = new HashMap<>();

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (SpeechUtility.getUtility() == null) {
            return null;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ERROR_NO_SPEECH_SERVICE);
                }
            });
        }
        return new SpeechRecognizer();
    }

    /** A null value removes the key; "params" with null clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }
}
