/*
 * Holds the app's custom permission names as compile-time string constants, each prefixed with the
 * app package and grouped in a nested permission class shaped like the platform's
 * Manifest.permission.
 */
package com.zalmevel.emobile7;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zalmevel.emobile7.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.zalmevel.emobile7.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.zalmevel.emobile7.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.zalmevel.emobile7.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.zalmevel.emobile7.permission.PUSH_WRITE_PROVIDER";
        public static final String broadcast = "com.zalmevel.emobile7.permission.broadcast";
    }
}
