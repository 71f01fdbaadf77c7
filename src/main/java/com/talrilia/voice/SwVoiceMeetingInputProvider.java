/*
 * Starts a voice meeting from a discussion in two steps. A tap opens a member picker, capped to
 * leave a place for the local user. When the picker returns OK, the picks are read from
 * HrmManager's shared selection. The static MeetingHelper state is then rebuilt with the local
 * user as host, and the meeting screen opens on a new channel. clearState must run before the host
 * fields and member list are filled.
 */
package com.talrilia.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.imkit.widget.provider.InputProvider;

import io.rong.imlib.model.Node;

import java.util.ArrayList;

import weaver.fw.com.util.LanguageUtil;

/**
 * Plugin of discussions that starts a voice meeting: the user picks whom to invite (contact
 * picker, result under SwVoiceMeetingInputProvider_Open_req), then the meeting screen opens with
 * the local user as host and the picked people invited.
 */
public class SwVoiceMeetingInputProvider extends InputProvider.ExtendProvider {

    /**
     * Ties the picker's result back to onActivityResult; results under any other request code are
     * ignored.
     */
    public static final int SwVoiceMeetingInputProvider_Open_req = 1017;
    /** Most people in one meeting, the local user included. */
    private static final int MAX_MEMBERS = 9;

    private Context context;

    public SwVoiceMeetingInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        // onActivityResult needs this context to be an Activity, so a result that arrives before
        // the drawable was asked for is dropped.
        this.context = context;
        return android.R.drawable.ic_menu_myplaces + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "audio_conference1");
    }

    @Override
    public void onPluginClick(View view) {
        Context from = context != null ? context : view.getContext();
        if (from instanceof Activity) {
            // Asks for at most MAX_MEMBERS - 1 = 8 people, since the local user takes the ninth
            // place.
            MeetingHelper.chooseMember((Activity) from, MAX_MEMBERS - 1, SwVoiceMeetingInputProvider_Open_req);
        }
    }

    /** Opens the meeting with the people picked. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SwVoiceMeetingInputProvider_Open_req || resultCode != Activity.RESULT_OK || !(context instanceof Activity)) {
            return;
        }
        String me = VoiceUtils.getMyUserId();
        MeetingHelper.clearState();
        // These are set after clearState so they survive it, and the host ends up as the first
        // entry in totalMemberList.
        MeetingHelper.isHost = true;
        MeetingHelper.HostId = me;
        // The host is added with 0 and each invitee with 1.
        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(me, 0));
        ArrayList<String> receiveIds = new ArrayList<>();
        for (Node node : HrmManager.getManager().getData().values()) {
            // Null ids and the local user, if picked, are skipped, so the host is never added or
            // invited twice.
            if (node.id != null && !node.id.equals(me)) {
                MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(node.id, 1));
                receiveIds.add(node.id);
            }
        }
        // The shared selection is emptied before the early return below, so the next pick always
        // starts empty.
        HrmManager.getManager().getData().clear();
        // When nothing but the local user was picked, no meeting opens, though MeetingHelper
        // already holds the host.
        if (receiveIds.isEmpty()) {
            return;
        }
        // Places left in the meeting: a host plus 3 invitees is a list of 4, so 9 - 4 = 5.
        MeetingHelper.totalNum = MAX_MEMBERS - MeetingHelper.totalMemberList.size();
        String channelId = me + "_" + System.currentTimeMillis();
        VoiceUtils.sendVoiceActivity(receiveIds, context, LanguageUtil.getText(context, "audio_conference1"), channelId, me, null, false, true);
    }
}
