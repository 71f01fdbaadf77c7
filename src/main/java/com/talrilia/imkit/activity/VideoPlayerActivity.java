/*
 * Picks a video source, then either hands it to an external viewer or plays it in an embedded
 * VideoView with media controls.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.talrilia.common.FileUtils;

import java.io.File;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.VideoSetActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * Plays a chat video: the sender's local copy ("video_path") when it is still there, else the
 * download address ("url"). When the server (android_external_open_video) or the user's video
 * setting asks for it, another app plays it instead.
 */
public class VideoPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String videoPath = intent.getStringExtra("video_path");
        // A local path counts only if the file still exists. Otherwise the url extra is parsed,
        // and String.valueOf turns a missing url into the text "null" rather than passing null to
        // Uri.parse.
        boolean local = !TextUtils.isEmpty(videoPath) && new File(videoPath).exists();
        Uri uri = local ? Uri.fromFile(new File(videoPath)) : Uri.parse(String.valueOf(intent.getStringExtra("url")));

        boolean external = VideoSetActivity.isExternalOpen()
                || (WeaverApplication.config != null && WeaverApplication.config.android_external_open_video);
        if (external) {
            Intent view = new Intent(Intent.ACTION_VIEW);
            // A local file is handed over through FileUtils.getFileProvideUri with read permission
            // granted, rather than the file Uri that embedded playback uses.
            view.setDataAndType(local ? FileUtils.getFileProvideUri(this, new File(videoPath)) : uri, "video/*");
            view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When no installed app can handle the intent, the code falls through to the embedded
            // player instead of finishing.
            if (view.resolveActivity(getPackageManager()) != null) {
                startActivity(view);
                finish();
                return;
            }
        }

        // The layout is set only on the embedded path, so an external hand-off never inflates it.
        setContentView(R.layout.activity_video_player);
        ((TextView) findViewById(R.id.video_player_name)).setText(intent.getStringExtra("video_name"));
        VideoView videoView = findViewById(R.id.video_player_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(uri);
        videoView.start();
    }
}
