/*
 * Base for list items that render a message as a single TextView. newView builds the padded view,
 * and bindView sets getText's result and a fresh rounded background on each bind;
 * getContentSummary reuses getText. Subclasses supply getText and may override onItemClick. The
 * static helpers parse extras, open urls, null-guard strings and convert dp to pixels, and other
 * providers in the package call them directly.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

import com.zalmevel.platform.WebViewActivity;

/**
 * Shows a message as one text: a bubble (green when sent, white when received), or a small grey
 * centred line when the provider's ProviderTag says centerInHorizontal. The text also serves as
 * the message's summary.
 */
public abstract class SimpleTextMessageProvider<T extends MessageContent> extends IContainerItemProvider.MessageProvider<T> {

    /** The text shown for content. */
    protected abstract CharSequence getText(Context context, T content);

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView textView = new TextView(context);
        // Padding is 10dp at the sides and half that above and below; at density 1.5 that is 15px
        // at the sides and 7px (integer division) vertically.
        int padding = dp(context, 10);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        // Long text wraps within 240dp.
        textView.setMaxWidth(dp(context, 240));
        return textView;
    }

    @Override
    public View bindView(View v, int position, T content, UIMessage message) {
        TextView textView = (TextView) v;
        textView.setText(getText(v.getContext(), content));
        // A new drawable is made on each bind, so a recycled row never keeps a previous row's
        // colour.
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(v.getContext(), 6));
        // Reads the annotation of the concrete subclass, so centerInHorizontal set on it selects
        // the small grey style.
        ProviderTag tag = getClass().getAnnotation(ProviderTag.class);
        if (tag != null && tag.centerInHorizontal()) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(Color.WHITE);
            background.setColor(Color.parseColor("#C8C8C8"));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.BLACK);
            // Direction picks the bubble colour: sent messages are green and anything else is
            // white.
            background.setColor(message.getMessageDirection() == Message.MessageDirection.SEND
                    ? Color.parseColor("#9EEA6A") : Color.WHITE);
        }
        textView.setBackground(background);
        return v;
    }

    @Override
    public Spannable getContentSummary(T data) {
        // Uses the shared RongContext because this method gets no view to take a context from.
        CharSequence text = getText(RongContext.getInstance(), data);
        // Null text becomes an empty summary instead of failing in SpannableString.
        return new SpannableString(text == null ? "" : text);
    }

    @Override
    public void onItemClick(View view, int position, T content, UIMessage message) {
    }

    /** The value of key in a JSON extra, null when absent or unreadable. */
    protected static String extraValue(String extra, String key) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(extra);
            // Checks has before optString so that a missing key gives null rather than optString's
            // empty-string default.
            return json.has(key) ? json.optString(key) : null;
        } catch (Exception e) {
            // Any parse error, including an extra that is not a JSON object, ends in null.
            return null;
        }
    }

    /** Opens url in the app's web page screen; nothing happens for an empty url. */
    protected static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        // NEW_TASK lets callers pass a non-activity context, such as the application context,
        // without startActivity throwing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** s, or "" for null. */
    protected static String text(String s) {
        return s == null ? "" : s;
    }

    protected static int dp(Context context, int value) {
        // The cast truncates, so 3dp at density 1.5 gives 4 pixels (4.5 cut down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
