/* Stand-in for the Xiaomi push SDK's message (com.xiaomi.mipush.sdk.MiPushMessage): the content
 * and extras of a push, carried to PushMessageReceiver in the broadcast's extras. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private final String content;
    private final HashMap<String, String> extra;

    public MiPushMessage(String content, Map<String, String> extra) {
        this.content = content;
        this.extra = extra == null ? null : new HashMap<String, String>(extra);
    }

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", extra=" + extra + "}";
    }
}
