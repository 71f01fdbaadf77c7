/*
 * Renders a location message as a vertical layout: a 200x100dp map snapshot above a place-name
 * line, with the snapshot loaded by Glide from the message's image URI. newView builds the
 * children in a fixed order that bindView relies on by index. The list summary is a bracketed,
 * localized tip. A tap opens the map screen with the message's coordinates and place name.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.WeaverLocationTxActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.LocationMessage;

import weaver.fw.com.util.LanguageUtil;

/**
 * Shows a place as its map snapshot and name; a tap opens it on the map.
 */
@ProviderTag(messageContent = LocationMessage.class)
public class LocationMessageItemProvider extends IContainerItemProvider.MessageProvider<LocationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView map = new ImageView(context);
        map.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The map must stay child 0, because bindView fetches it by that index; adding a view
        // before it would break binding.
        layout.addView(map, new LinearLayout.LayoutParams(SimpleTextMessageProvider.dp(context, 200), SimpleTextMessageProvider.dp(context, 100)));
        TextView poi = new TextView(context);
        // Capped at the map's width so a long place name wraps under the snapshot instead of
        // widening the bubble.
        poi.setMaxWidth(SimpleTextMessageProvider.dp(context, 200));
        layout.addView(poi);
        return layout;
    }

    @Override
    public View bindView(View v, int position, LocationMessage content, UIMessage message) {
        // The cast and the indexed children depend on v having come from newView above.
        LinearLayout layout = (LinearLayout) v;
        ImageView map = (ImageView) layout.getChildAt(0);
        if (content.getImgUri() != null) {
            Glide.with(v.getContext()).load(content.getImgUri()).into(map);
        } else {
            // For a recycled row, loading null cancels any pending request before the image is
            // cleared, so an earlier row's snapshot cannot arrive later and reappear.
            Glide.with(v.getContext()).load((String) null).into(map);
            map.setImageDrawable(null);
        }
        ((TextView) layout.getChildAt(1)).setText(content.getPoi());
        return v;
    }

    @Override
    public Spannable getContentSummary(LocationMessage data) {
        return new SpannableString("[" + LanguageUtil.getText(RongContext.getInstance(), "location_tip") + "]");
    }

    @Override
    public void onItemClick(View view, int position, LocationMessage content, UIMessage message) {
        Intent intent = new Intent(view.getContext(), WeaverLocationTxActivity.class);
        // Unlike the picker launch in LocationInputProvider, which sends no extras, this launch
        // passes a location_module flag plus the coordinates and place name under these keys.
        intent.putExtra("location_module", true);
        intent.putExtra("mlat", content.getLat());
        intent.putExtra("mlng", content.getLng());
        intent.putExtra("poi", content.getPoi());
        view.getContext().startActivity(intent);
    }
}
