/*
 * Builds the whole dialog in code instead of from a layout resource. builder() makes a white
 * vertical panel holding a title, a message and a row of two equal-width buttons, all hidden, and
 * sets it as the content of a platform Dialog. Each setter fills one part and makes it visible, so
 * a part never set takes no space. show() only displays what the setters filled in, and any setter
 * or show() called before builder() throws a NullPointerException because the views and the dialog
 * are still null.
 */
package weaver.fw.com.provider;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A simple confirm dialog: title, message and up to two buttons; a button's listener runs after
 * the dialog closes. Call builder() before the setters.
 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView msgView;
    private Button negativeButton;
    private Button positiveButton;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // 16 dp turned into pixels for the screen's density, e.g. 48 px at density 3.0. The
        // message gets half of it above and below.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        // Starts hidden so an unset title leaves no blank line; setTitle shows it.
        titleView.setVisibility(View.GONE);
        msgView = new TextView(context);
        msgView.setPadding(0, padding / 2, 0, padding / 2);
        msgView.setVisibility(View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the row evenly between the buttons. If only one button is
        // set, the other stays GONE and the visible one takes the full row.
        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negativeButton, weight);
        // The second button gets its own copy of the params, so the two views never share one
        // LayoutParams object.
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(weight));
        root.addView(titleView);
        root.addView(msgView);
        root.addView(buttons);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(title);
        // An empty or null title hides the view again, so a later setTitle(null) removes a title
        // set earlier.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgView.setText(msg);
        msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * false stops the back key from closing the dialog, so only a button can close it.
     */
    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(positiveButton, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(negativeButton, text, listener);
        return this;
    }

    /**
     * Both button setters share this method. Calling a setter again for the same button replaces
     * its text and its click handler, because a view keeps only one click listener.
     */
    private void bind(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs, so that listener may
                // open another dialog. A null listener only closes the dialog.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
