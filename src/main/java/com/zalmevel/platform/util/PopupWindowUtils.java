package com.zalmevel.platform.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.zalmevel.platform.bean.MeetingMember;

import weaver.fw.com.util.LanguageUtil;

/** The host's choices in a voice meeting, answered as messages to the meeting screen's handler. */
public class PopupWindowUtils {

    /** Asks to end or leave the meeting; yes sends 1023. */
    public static void createCloseDialog(Activity activity, String message, final Handler handler) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(LanguageUtil.getText(activity, "cancel"), null)
                .setPositiveButton(LanguageUtil.getText(activity, "sure"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendEmptyMessage(1023);
                    }
                }).show();
    }

    /** The choices for a member: (un)mute (1001), make host (1002), remove (1003); the member goes along. */
    public static void itemClickInVoiceMeeting(String channelName, String muteText, Activity activity, final MeetingMember member, final Handler handler) {
        String[] items = {muteText, LanguageUtil.getText(activity, "transfer_host"), LanguageUtil.getText(activity, "remove_from_meeting")};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.sendMessage(Message.obtain(handler, 1001 + which, member));
                    }
                })
                .setNegativeButton(LanguageUtil.getText(activity, "cancel"), null)
                .show();
    }
}
