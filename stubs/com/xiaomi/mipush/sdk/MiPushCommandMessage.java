/* Stand-in for the Xiaomi push SDK's command result (com.xiaomi.mipush.sdk.MiPushCommandMessage):
 * the command ("register"), its result code (0 = success), the failure reason and the
 * registration id. */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushCommandMessage implements Serializable {

    private final String command;
    private final long resultCode;
    private final String reason;
    private final String regId;

    public MiPushCommandMessage(String command, long resultCode, String reason, String regId) {
        this.command = command;
        this.resultCode = resultCode;
        this.reason = reason;
        this.regId = regId;
    }

    public String getCommand() {
        return command;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }

    public String getRegId() {
        return regId;
    }

    @Override
    public String toString() {
        return "MiPushCommandMessage{command=" + command + ", resultCode=" + resultCode
                + ", reason=" + reason + ", regId=" + regId + "}";
    }
}
