package com.zalmevel.platform.listener;

import android.view.View;

/**
 * What a web page fragment does when its screen's back key or back button is pressed.
 */
public interface WebViewFunction {
    /** The hardware back key: go back in the page history, or close the screen. */
    void backKeyDown();

    /** The title bar's back button; the view is the button, or null. */
    void backListener(View view);
}
