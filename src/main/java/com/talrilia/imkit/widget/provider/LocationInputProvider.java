package com.talrilia.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.WeaverLocationTxActivity;
import com.talrilia.message.LocationMessage;

import weaver.fw.com.util.LanguageUtil;

/**
 * Plugin that lets the user pick a place on the map and sends it. The map screen's result comes
 * back to the conversation screen under LocationInputProvider_Open_req, which hands it to
 * onActivityResult.
 */
public class LocationInputProvider extends InputProvider.ExtendProvider {

    public static final int LocationInputProvider_Open_req = 1015;

    private Context context;

    public LocationInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        this.context = context;
        return android.R.drawable.ic_menu_mylocation + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "rc_plugins_location");
    }

    @Override
    public void onPluginClick(View view) {
        Context from = context != null ? context : view.getContext();
        Intent intent = new Intent(from, WeaverLocationTxActivity.class);
        if (from instanceof Activity) {
            ((Activity) from).startActivityForResult(intent, LocationInputProvider_Open_req);
        }
    }

    /** Sends the place picked on the map (address, latitude, longitude and its snapshot). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LocationInputProvider_Open_req || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String image = data.getStringExtra("imageUri");
        publish(LocationMessage.obtain(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0),
                data.getStringExtra("address"), TextUtils.isEmpty(image) ? null : Uri.parse(image)));
    }
}
