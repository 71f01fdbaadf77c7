/*
 * Builds a bottom action sheet in code and does it lazily. builder creates the dialog and all its
 * views once, and every setter calls it first, so setters can be chained in any order before show.
 * setSheetItems rebuilds the item rows from its list on each call. Each row's click closes the
 * sheet and then passes that item's id to the listener. The title stays hidden until a non-empty
 * title is set.
 */
package com.zalmevel.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrilia.imkit.model.SheetItem;

import java.util.List;

import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;

/**
 * A bottom action sheet: an optional grey title, one row per item (in the item's colour, blue by
 * default) and a cancel row. Tapping an item closes the sheet and reports the item's id.
 */
public class IosDialog {
    /**
     * Used for an item whose colour is empty or cannot be parsed.
     */
    private static final int DEFAULT_ITEM_COLOR = Color.parseColor("#037BFF");

    private final Context context;
    /**
     * Stays null until builder runs. It also marks whether the views exist.
     */
    private Dialog dialog;
    private LinearLayout content;
    private TextView titleView;
    /**
     * Holds only the item rows. It sits inside the ScrollView, between the title and the cancel
     * row.
     */
    private LinearLayout itemsLayout;
    private TextView cancelView;

    public IosDialog(Context context) {
        this.context = context;
    }

    public IosDialog builder() {
        // Every call after the first returns at once, so the repeated calls from setters keep the
        // same views and settings.
        if (dialog != null) {
            return this;
        }
        // Converts dp to pixels. For example, 14dp of padding at density 3 gives 42px.
        float density = context.getResources().getDisplayMetrics().density;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#F2F2F2"));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#8F8F8F"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
        titleView.setVisibility(View.GONE);
        content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(context);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(itemsLayout);
        content.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancel = newRow(LanguageUtil.getText(context, "cancel"), Color.BLACK);
        cancelView = cancel;
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = (int) (8 * density);
        // Cancel only closes the sheet and never calls the item listener.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel, cancelParams);

        dialog = new Dialog(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // Replaces the default window background so only the sheet's own colours show.
            // Together with the full width set below, the sheet spans the screen along the bottom.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        return this;
    }

    public IosDialog setTitle(String title) {
        builder();
        titleView.setText(title);
        // TextUtils.isEmpty treats null as empty, so a null or empty title hides the title row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public IosDialog setCancelable(boolean cancelable) {
        builder();
        dialog.setCancelable(cancelable);
        return this;
    }

    public IosDialog setCanceledOnTouchOutside(boolean cancel) {
        builder();
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** The colour of the title's text. */
    public IosDialog setTitleColor(int color) {
        builder();
        titleView.setTextColor(color);
        return this;
    }

    /** The colour of the cancel row's text. */
    public IosDialog setCancleColor(int color) {
        builder();
        cancelView.setTextColor(color);
        return this;
    }

    public IosDialog setSheetItems(List<SheetItem> items, final OnSheetMyItemClickListner listener) {
        builder();
        // Clears the old rows so that a second call replaces the items rather than appending to
        // them.
        itemsLayout.removeAllViews();
        // With a null list only the cancel row remains.
        if (items == null) {
            return this;
        }
        float density = context.getResources().getDisplayMetrics().density;
        for (final SheetItem item : items) {
            int color = DEFAULT_ITEM_COLOR;
            if (!TextUtils.isEmpty(item.getColor())) {
                try {
                    // An unparseable colour keeps the default blue, and the exception is only
                    // logged.
                    color = Color.parseColor(item.getColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            TextView row = newRow(item.getName(), color);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the listener runs. With a null listener a tap just
                    // closes it.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClickItem(item.getId());
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first row gets no gap when the title is hidden. Every other row gets a 1dp gap
            // (3px at density 3), through which the grey background shows as a divider. The
            // title's visibility is read at this moment, so setTitle must be called before
            // setSheetItems for the gaps to match.
            params.topMargin = itemsLayout.getChildCount() == 0 && titleView.getVisibility() == View.GONE ? 0 : (int) density;
            itemsLayout.addView(row, params);
        }
        return this;
    }

    public void show() {
        builder();
        dialog.show();
    }

    public void dismiss() {
        // Does nothing if builder never ran or the sheet is not showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shared by the item rows and the cancel row: 17sp centred text on white with 14dp vertical
     * padding.
     */
    private TextView newRow(String text, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
        return row;
    }
}
