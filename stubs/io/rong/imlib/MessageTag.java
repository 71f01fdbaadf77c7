/*
 * Stand-in for the modified IM client library (io.rong.imlib, the app maker's fork), which no
 * registry serves. MessageTag names a message type on the wire ("RC:TxtMsg", "FW:SysMsg", ...)
 * and says whether it is stored and whether it counts as unread.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Neither stored nor counted. */
    int NONE = 0;
    /** Stored in the local message table. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread (contains ISPERSISTED). */
    int ISCOUNTED = 3;
    /** A status message: delivered to listeners, never stored. */
    int STATUS = 16;

    String value();

    int flag() default NONE;
}
