package com.zalmevel.platform.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The share sheet a share action is started from; closed once the chosen target has opened.
 */
public class SystemShareDialog extends Dialog {
    public SystemShareDialog(Context context) {
        super(context);
    }
}
