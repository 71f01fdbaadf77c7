/*
 * Asks the user to confirm an upload before it starts and reports the answer through the callback:
 * true to go ahead, false when the user cancels. The dialog only appears when
 * WeaverApplication.config exists and has upload_confirm set; otherwise, or if building or showing
 * the dialog throws, the callback gets true at once. A null callback is allowed and simply
 * receives nothing.
 */
package weaver.fw.com.librarydemo;

import android.content.Context;
import android.view.View;

import com.ecology.view.task.Callback;
import com.talrilia.imkit.widget.AlertDialog;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;

public class ProviderUtil {

    //显示上传确认提示框
    public static void showUploadConfirmDialog(Context context, Callback<Boolean> callback) {
        //未开启设置项直接执行上传操作
        if (WeaverApplication.config == null || !WeaverApplication.config.upload_confirm) {
            // Callback is optional, so every call to it is null-guarded, here and in both button
            // handlers.
            if (callback != null) {
                callback.onCallback(true);
            }
            return;
        }

        try {
            AlertDialog dialog = new AlertDialog(context);
            dialog.builder();
            dialog.setMsg(LanguageUtil.getText(context, "upload_confirm_prompt"));
            dialog.setTitle(LanguageUtil.getText(context, "tip"));
            // Button labels and texts are looked up by key through LanguageUtil, so they follow
            // the app's language setting.
            dialog.setCancelable(false);
            dialog.setNegativeButton(LanguageUtil.getText(context, "rc_dialog_cancel"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onCallback(false);
                            }
                        }
                    });
            dialog.setPositiveButton(LanguageUtil.getText(context, "sure"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onCallback(true);
                            }
                        }
                    });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to show the dialog is treated as consent, so an upload is never blocked by
            // a UI error.
            if (callback != null) {
                callback.onCallback(true);
            }
        }
    }
}
