/*
 * Starts a one-to-one voice call from a private chat's plugin panel. On a tap it turns the chat's
 * target id into an account, a display name and a portrait. It then builds a fresh channel id,
 * resets the shared MeetingHelper state and opens the call screen.
 */
package com.talrilia.voice;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.provider.InputProvider;

import io.rong.imlib.model.UserInfo;

import weaver.fw.com.util.LanguageUtil;

/**
 * Plugin of private chats that calls the other user by voice, on a new channel.
 */
public class SwVoiceInputProvider extends InputProvider.ExtendProvider {

    private Context context;

    public SwVoiceInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        // Keeps the panel's context for onPluginClick; if this was never asked for, a click falls
        // back to the tapped view's context.
        this.context = context;
        // The panel takes the drawable resource id as a decimal string.
        return android.R.drawable.ic_menu_call + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "voice_call");
    }

    @Override
    public void onPluginClick(View view) {
        String targetId = getCurrentTargetId();
        Context from = context != null ? context : view.getContext();
        if (targetId == null || !(from instanceof Activity)) {
            return;
        }
        // Only the text before the first "|" is the account, e.g. "42|x" gives "42"; a target with
        // no "|" is used whole.
        String account = targetId.contains("|") ? targetId.substring(0, targetId.indexOf("|")) : targetId;
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
        // The cached user name wins; otherwise the name is looked up by account through
        // VoiceUtils.
        String name = user != null && user.getName() != null ? user.getName() : VoiceUtils.getUserName(account, from);
        String portrait = user != null && user.getPortraitUri() != null ? user.getPortraitUri().toString() : null;
        // The channel id is the caller's user id plus the current milliseconds, e.g. "u7_123456".
        String channelId = VoiceUtils.getMyUserId() + "_" + System.currentTimeMillis();
        // Resets the shared meeting state before this call starts.
        MeetingHelper.clearState();
        VoiceUtils.sendVoiceActivity(from, name, channelId, account, portrait, false, false);
    }
}
