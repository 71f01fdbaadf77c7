package com.talrilia.imageloader.core.listener;

import android.view.View;

/**
 * Told how much of an image has been loaded: current of total units.
 */
public interface ImageLoadingProgressListener {

    void onProgressUpdate(String imageUri, View view, int current, int total);
}
