package com.talrilia.imkit;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * The Glide target of a download-only request (downloadOnly()): it keeps nothing, the file stays
 * in Glide's disk cache where later loads find it.
 */
public class FileTarget extends CustomTarget<File> {

    public FileTarget() {
        super(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        // The file is already in the disk cache; nothing to show.
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Nothing was shown, so nothing to clear.
    }
}
