/*
 * A "+" panel plugin built from a title and a page URL given at construction. It shows a generic
 * menu icon, and a tap opens that URL with the open conversation's id appended as a targetId query
 * parameter.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import com.talrilia.imkit.RongContext;

/**
 * A plugin the server's app extensions add to the "+" panel: its title opens its page for the
 * open conversation.
 */
public class ExtendInputProvider extends InputProvider.ExtendProvider {

    private final String title;
    private final String url;

    public ExtendInputProvider(RongContext context, String title, String url) {
        super(context);
        this.title = title;
        this.url = url;
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        // The base class expects a drawable resource id as a decimal string, so the platform icon
        // id is turned into text by concatenation.
        return android.R.drawable.ic_menu_more + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return title;
    }

    @Override
    public void onPluginClick(View view) {
        String target = getCurrentTargetId() == null ? "" : getCurrentTargetId();
        // Uses "&" when the URL already has a "?", else "?". For example, "p?a=1" with target "x
        // y" becomes "p?a=1&targetId=x%20y". A null target id is sent as an empty value.
        SimpleTextMessageProvider.openUrl(view.getContext(), url + (url.contains("?") ? "&" : "?") + "targetId=" + android.net.Uri.encode(target));
    }
}
