package com.talrilia.imkit.widget;

/**
 * What the update and confirm dialogs report back to the screen that opened them.
 */
public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    /** The user chose to download the new version. */
    void downLoadFun();

    /** A downloaded package is no longer wanted. */
    void deleteDownloadedAPK();

    /** Download the new version by itself once on Wi-Fi. */
    void autoDownloadAPKwhenWifi();

    /** The dialog's first button was tapped. */
    void firstClick();
}
