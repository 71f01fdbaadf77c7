/* Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves: the picker
 * settings. Android's picker has no camera item, preview, original-size switch, colours, font
 * sizes or screenshot guard of the app's, so those settings change nothing; the selection mode
 * decides whether several files may be picked. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;

public final class PictureSelectionModel {
    private final Activity activity;
    private final String mimeType;
    private int selectionMode = PictureConfig.SINGLE;

    PictureSelectionModel(Activity activity, String mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel enableOriginalView(boolean enable) {
        return this;
    }

    public PictureSelectionModel setNoScreen(boolean noScreen) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean enable) {
        return this;
    }

    public PictureSelectionModel unablePreviewEditMode(boolean unable) {
        return this;
    }

    public PictureSelectionModel setStatusBarColorPrimaryDark(int color) {
        return this;
    }

    public PictureSelectionModel setTitleTextColor(int color) {
        return this;
    }

    public PictureSelectionModel setFontSizeStyle(int index) {
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode != PictureConfig.SINGLE);
        activity.startActivityForResult(intent, requestCode);
    }
}
