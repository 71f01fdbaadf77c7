/* Stand-in for smack-android's SmackAndroid (not served beside smack-core 4.0.7): on a JVM, Smack needs no
 * Android DNS resolver or parser set-up, so init only runs Smack's own initialisation once. */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

    private static SmackAndroid instance;

    private SmackAndroid() {
        SmackConfiguration.getVersion();
    }

    public static synchronized SmackAndroid init(Context context) {
        if (instance == null) {
            instance = new SmackAndroid();
        }
        return instance;
    }
}
