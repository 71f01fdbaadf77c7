/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: marks the
 * methods QysSealEventBus delivers events to. */
package com.lorsalia.sdk.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface QysSealSubscribe {
}
