package com.talrilia.imkit.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.talrilia.imkit.model.UIMessage;

import java.util.List;

/**
 * The long-press menu of a message: a list dialog of the entries MessageItemLongClickActionManager
 * gives for it, in that order; a tap reports the entry's index.
 */
public class OptionsPopupDialog {

    private final Context context;
    private OnOptionsItemClickedListener listener;

    private OptionsPopupDialog(Context context) {
        this.context = context;
    }

    public static OptionsPopupDialog newInstance(Context context) {
        return new OptionsPopupDialog(context);
    }

    public OptionsPopupDialog setOptionsPopupDialogListener(OnOptionsItemClickedListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the entries for message; nothing shows when it has none. */
    public void showNew(View anchor, UIMessage message) {
        List<MessageItemLongClickAction> actions = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(message);
        if (actions.isEmpty()) {
            return;
        }
        String[] titles = new String[actions.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = actions.get(i).getTitle();
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                if (listener != null) {
                    listener.onOptionsItemClicked(which);
                }
            }
        }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public interface OnOptionsItemClickedListener {
        void onOptionsItemClicked(int which);
    }
}
