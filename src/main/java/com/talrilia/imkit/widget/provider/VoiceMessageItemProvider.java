/*
 * Lists a VoiceMessage as its duration and plays it on tap through one MediaPlayer held by the
 * provider. player and playing track the single clip in progress. Every tap, completion or error
 * goes through stop() before anything new starts.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.VoiceMessage;

import weaver.fw.com.util.LanguageUtil;

/**
 * Shows a voice clip as its length; a tap plays it (the local clip, or the uploaded one by its
 * fileId), a second tap stops it. One clip plays at a time.
 */
@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends SimpleTextMessageProvider<VoiceMessage> {

    /**
     * Keeps the application context, so the player never holds on to an activity.
     */
    private final Context context;
    private MediaPlayer player;
    /**
     * Compared by reference to tell a second tap on the same message from a tap on another one.
     */
    private VoiceMessage playing;

    public VoiceMessageItemProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected CharSequence getText(Context context, VoiceMessage content) {
        // The duration followed by a double quote, so 12 shows as 12".
        return content.getDuration() + "\"";
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        // Overrides the base summary so the conversation list shows a label instead of the
        // duration.
        return new SpannableString("[" + LanguageUtil.getText(RongContext.getInstance(), "voice_tip") + "]");
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        // Must be read before stop(), which clears playing.
        boolean wasPlaying = playing == content;
        // Stopping first ends any clip, so a tap on another message switches clips.
        stop();
        if (wasPlaying) {
            return;
        }
        Uri source = content.getUri();
        String fileId = extraValue(content.getExtra(), "fileId");
        // The local uri wins; without it, the extra's fileId is turned into a url by
        // ImageMessageItemProvider.mediaUrl.
        if (source == null && !TextUtils.isEmpty(fileId)) {
            source = Uri.parse(ImageMessageItemProvider.mediaUrl(fileId));
        }
        if (source == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(context, source);
            // When the clip ends, stop() releases the player and clears playing, so the next tap
            // starts it again.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // Starts only after asynchronous preparation finishes, so buffering a remote clip does
            // not block the calling thread.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
            // Set only after prepareAsync returns, so a failure never leaves playing pointing at a
            // clip.
            playing = content;
        } catch (Exception e) {
            e.printStackTrace();
            // Releases whatever player was built before the failure.
            stop();
        }
    }

    /**
     * Can be called at any point: stop throws IllegalStateException on a player that never got
     * prepared, and catching it lets release still run.
     */
    private void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
        playing = null;
    }
}
