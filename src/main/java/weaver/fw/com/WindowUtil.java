package weaver.fw.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.talrilia.imkit.widget.ISimpleDialogListener;
import com.zalmevel.platform.bean.UpdataInfo;

/**
 * The new-version dialog: "sure" starts the download, "cancel" (absent for a forced update)
 * closes it; closing it in any way lets it show again (firstClick).
 */
public class WindowUtil {

    private static final WindowUtil INSTANCE = new WindowUtil();

    public static WindowUtil getInstance() {
        return INSTANCE;
    }

    public void showAlertView(Activity activity, String title, String message, String cancel, String sure,
                              boolean forced, UpdataInfo info, final ISimpleDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(!forced);
        // With one button only, "cancel" carries the confirming text (the caller passes "" as sure).
        final String positive = TextUtils.isEmpty(sure) ? cancel : sure;
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositiveButtonClicked(which);
                listener.downLoadFun();
            }
        });
        if (!TextUtils.isEmpty(sure) && !TextUtils.isEmpty(cancel) && !forced) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegativeButtonClicked(which);
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.firstClick();
            }
        });
        dialog.show();
    }
}
