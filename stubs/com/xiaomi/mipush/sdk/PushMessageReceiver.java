/* Stand-in for the Xiaomi push SDK's receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver):
 * a BroadcastReceiver for action ACTION that passes what it receives to the matching callback.
 * Extras: EXTRA_KIND (KIND_COMMAND, KIND_PASS_THROUGH, KIND_ARRIVED or KIND_CLICKED) and
 * EXTRA_MESSAGE (a MiPushCommandMessage for commands, else a MiPushMessage). */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Dispatches each broadcast by its kind extra: a command result goes to onCommandResult, after
 * onReceiveRegisterResult when its command is register; other messages reach one of three
 * callbacks, and an unknown kind or message type is dropped.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "mipush_kind";
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String KIND_COMMAND = "command";
    public static final String KIND_PASS_THROUGH = "pass_through";
    public static final String KIND_ARRIVED = "arrived";
    public static final String KIND_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (KIND_COMMAND.equals(kind) && message instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (message instanceof MiPushMessage) {
            MiPushMessage msg = (MiPushMessage) message;
            if (KIND_PASS_THROUGH.equals(kind)) {
                onReceivePassThroughMessage(context, msg);
            } else if (KIND_ARRIVED.equals(kind)) {
                onNotificationMessageArrived(context, msg);
            } else if (KIND_CLICKED.equals(kind)) {
                onNotificationMessageClicked(context, msg);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
