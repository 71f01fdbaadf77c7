/* Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves: keeps a popup
 * out of screenshots and screen recordings by adding FLAG_SECURE to its window once it shows. */
package com.luck.picture.lib.tools;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public final class PopNoRecordProxy {
    private static final PopNoRecordProxy INSTANCE = new PopNoRecordProxy();

    private PopNoRecordProxy() {
    }

    public static PopNoRecordProxy instance() {
        return INSTANCE;
    }

    public void noScreenRecord(PopupWindow popupWindow) {
        View content = popupWindow.getContentView();
        if (content == null) {
            return;
        }
        content.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                View root = view.getRootView();
                if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                    params.flags |= WindowManager.LayoutParams.FLAG_SECURE;
                    ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, params);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }
}
