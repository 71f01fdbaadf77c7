/*
 * Builds a confirm dialog entirely in code: a rounded white column holding a title, a message, a
 * link line with its hidden detail, a hairline, and a row of two equal-width buttons. Every part
 * starts hidden, and each setter fills one part, makes it visible and returns this for chaining. A
 * button's click runs the caller's listener and then dismiss(). updateDivider() shows the vertical
 * line only while both buttons are visible.
 */
package com.talrilia.imkit.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The kit's confirm dialog: a title, a message, an optional tappable line that reveals details,
 * and one or two buttons. A button runs its listener and then closes the dialog.
 *
 * <pre>
 * AlertDialog dialog = new AlertDialog(context).builder();
 * dialog.setTitle(..); dialog.setMsg(..); dialog.setPositiveButton(text, listener); dialog.show();
 * </pre>
 */
public class AlertDialog {

    private final Context context;
    private final Dialog dialog;
    private final TextView txtTitle;
    private final TextView txtMsg;
    private final TextView txtClickMsg;
    private final TextView txtDetail;
    private final TextView btnNeg;
    private final TextView btnPos;
    private final View btnDivider;

    public AlertDialog(Context context) {
        // Must be assigned first, because text(), button() and dp(), called from the rest of the
        // constructor, read context.
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The radius is 8dp converted to pixels, so the corners look the same on every screen
        // density.
        background.setCornerRadius(dp(8));
        root.setBackground(background);
        // A floor of 270dp keeps the dialog from shrinking to the width of a short title or
        // button.
        root.setMinimumWidth(dp(270));

        txtTitle = text(17, Color.BLACK);
        txtMsg = text(15, Color.DKGRAY);
        txtClickMsg = text(14, Color.parseColor("#1E90FF"));
        txtDetail = text(13, Color.GRAY);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(dp(16), dp(16), dp(16), dp(16));
        body.addView(txtTitle);
        body.addView(txtMsg);
        body.addView(txtClickMsg);
        body.addView(txtDetail);
        root.addView(body);

        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        // A 1px full-width line separates the text area from the button row.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnNeg = button();
        btnPos = button();
        btnDivider = new View(context);
        btnDivider.setBackgroundColor(Color.LTGRAY);
        // Width 0 with weight 1 gives the two buttons equal halves of the row. When one button
        // stays GONE, the other takes the whole row.
        buttons.addView(btnNeg, new LinearLayout.LayoutParams(0, dp(44), 1));
        // A 1px vertical line between the buttons; its visibility is managed only by
        // updateDivider().
        buttons.addView(btnDivider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(btnPos, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(buttons);

        // Everything starts hidden so that only the parts a setter fills appear. With no button
        // set, the dialog can only be closed through dismiss() or by cancelling it.
        txtTitle.setVisibility(View.GONE);
        txtMsg.setVisibility(View.GONE);
        txtClickMsg.setVisibility(View.GONE);
        txtDetail.setVisibility(View.GONE);
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        btnDivider.setVisibility(View.GONE);

        dialog = new Dialog(context);
        // Must come before setContentView: the platform refuses to change window features after
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the rounded corners of root show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /** Returns this dialog, ready to be filled. */
    public AlertDialog builder() {
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        // A null or empty title hides the row, so it takes no space.
        txtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    /** A tappable line (linkText) that shows detail below it when tapped. */
    public AlertDialog setClickMsg(String linkText, final String detail) {
        // The link line is shown whatever linkText is. The detail text is set now but stays hidden
        // until the first tap, and each further tap toggles it.
        txtClickMsg.setText(linkText);
        txtClickMsg.setVisibility(View.VISIBLE);
        txtDetail.setText(detail);
        txtClickMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDetail.setVisibility(txtDetail.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btnPos.setText(text);
        btnPos.setVisibility(View.VISIBLE);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog closes, so it still sees the dialog open. A
                // null listener makes the button just close the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        // Refreshed after the button is made visible, so that setting the second button brings up
        // the line between them.
        updateDivider();
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        btnNeg.setText(text);
        btnNeg.setVisibility(View.VISIBLE);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        updateDivider();
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Skips the call when the dialog is already closed, so a button tap after a programmatic
        // dismiss does nothing more.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void updateDivider() {
        btnDivider.setVisibility(btnNeg.getVisibility() == View.VISIBLE && btnPos.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Text size is in sp, so it follows the user's font scale. Each view is centred, with 4dp of
     * space above and below.
     */
    private TextView text(int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(4), 0, dp(4));
        return view;
    }

    private TextView button() {
        // Buttons reuse the text styling, in blue at 16sp.
        TextView view = text(16, Color.parseColor("#1E90FF"));
        view.setClickable(true);
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels by the display density, truncating. At density 2.0, dp(8) is 16
        // and dp(270) is 540; at 1.5, dp(270) is 405.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
