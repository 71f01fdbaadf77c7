/*
 * Displays an animated-emoji message as a fixed 100dp square ImageView into which Glide plays the
 * GIF. The content string is turned into a loadable address by the image provider's media-id
 * helper. Lists and notifications show a bracketed, localized tip instead of the image.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.GifEmojiMessage;

import weaver.fw.com.util.LanguageUtil;

/**
 * Shows an animated emoji (its content is the GIF's URL or media id).
 */
@ProviderTag(messageContent = GifEmojiMessage.class)
public class GifEmojiMessageItemProvider extends IContainerItemProvider.MessageProvider<GifEmojiMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView imageView = new ImageView(context);
        int size = SimpleTextMessageProvider.dp(context, 100);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return imageView;
    }

    @Override
    public View bindView(View v, int position, GifEmojiMessage content, UIMessage message) {
        // Empty content skips loading entirely, so a recycled view is left showing whatever it
        // held before.
        if (!TextUtils.isEmpty(content.getContent())) {
            // mediaUrl passes strings starting with http, file or content through unchanged, and
            // otherwise builds the server's media address from the id.
            Glide.with(v.getContext()).asGif().load(ImageMessageItemProvider.mediaUrl(content.getContent())).into((ImageView) v);
        }
        return v;
    }

    @Override
    public Spannable getContentSummary(GifEmojiMessage data) {
        return new SpannableString("[" + LanguageUtil.getText(RongContext.getInstance(), "gif_tip") + "]");
    }

    /**
     * A tap on the emoji has no effect; the long-press menu from the base class still applies.
     */
    @Override
    public void onItemClick(View view, int position, GifEmojiMessage content, UIMessage message) {
    }
}
