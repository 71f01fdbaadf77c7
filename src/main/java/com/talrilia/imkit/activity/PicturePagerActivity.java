package com.talrilia.imkit.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talrilia.imkit.RongContext;
import com.talrilia.message.ImageMessage;

import io.rong.imlib.model.Message;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 * Shows the picture of an image message ("message") full screen: its local address (a file, or
 * the download address a file message's image gets), else the uploaded image named in extra
 * (imgUrl: a URL or a media id of the server), else its remote or thumbnail address.
 */
public class PicturePagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_pager);
        ImageView imageView = findViewById(R.id.picture_pager_image);
        Message message = getIntent().getParcelableExtra("message");
        Object source = null;
        if (message != null && message.getContent() instanceof ImageMessage) {
            source = imageSource((ImageMessage) message.getContent());
        }
        if (source == null) {
            imageView.setImageResource(R.drawable.rc_default_portrait);
        } else {
            Glide.with(this).load(source).placeholder(R.drawable.rc_default_portrait).into(imageView);
        }
    }

    private static Object imageSource(ImageMessage content) {
        if (content.getLocalUri() != null) {
            return content.getLocalUri();
        }
        try {
            String imgUrl = new JSONObject(content.getExtra()).optString("imgUrl");
            if (!TextUtils.isEmpty(imgUrl)) {
                return imgUrl.startsWith("http") ? imgUrl
                        : RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + Uri.encode(imgUrl);
            }
        } catch (Exception e) {
            // No extra, or not JSON: the message's own addresses are used.
        }
        return content.getRemoteUri() != null ? content.getRemoteUri() : content.getThumUri();
    }
}
