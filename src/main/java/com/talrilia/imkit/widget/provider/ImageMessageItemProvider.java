package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.PicturePagerActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.ImageMessage;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Shows an image message as its picture; a tap opens the picture viewer.
 */
@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView imageView = new ImageView(context);
        int size = SimpleTextMessageProvider.dp(context, 120);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public View bindView(View v, int position, ImageMessage content, UIMessage message) {
        Object source = getImageSource(content);
        if (source == null) {
            Glide.with(v.getContext()).clear(v);
            ((ImageView) v).setImageResource(R.drawable.rc_default_portrait);
        } else {
            Glide.with(v.getContext()).load(source).placeholder(R.drawable.rc_default_portrait).into((ImageView) v);
        }
        return v;
    }

    /**
     * Where the picture comes from: the uploaded image named in extra (imgUrl, a URL or a media
     * id of the server), else the inline thumbnail, the sender's file or the remote URI.
     */
    static Object getImageSource(ImageMessage content) {
        String imgUrl = SimpleTextMessageProvider.extraValue(content.getExtra(), "imgUrl");
        if (!TextUtils.isEmpty(imgUrl)) {
            return mediaUrl(imgUrl);
        }
        Uri uri = content.getThumUri() != null ? content.getThumUri()
                : content.getLocalUri() != null ? content.getLocalUri() : content.getRemoteUri();
        return uri;
    }

    /** url itself when it is a URL, else the server's address of the media id. */
    static String mediaUrl(String urlOrMediaId) {
        if (urlOrMediaId.startsWith("http") || urlOrMediaId.startsWith("file") || urlOrMediaId.startsWith("content")) {
            return urlOrMediaId;
        }
        return RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + urlOrMediaId;
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("[" + LanguageUtil.getText(RongContext.getInstance(), "image_tip") + "]");
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
        Intent intent = new Intent(view.getContext(), PicturePagerActivity.class);
        intent.putExtra("message", message.getMessage());
        view.getContext().startActivity(intent);
    }
}
