package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.message.ShakeMessage;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;

/**
 * Plugin of private chats that shakes the other user's phone: sends a ShakeMessage whose extra
 * says pushType "weaver_shakeMsg", which the receiving app turns into a vibration.
 */
public class ShakeExtendProvider extends InputProvider.ExtendProvider {

    public ShakeExtendProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        return android.R.drawable.ic_menu_rotate + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "shake");
    }

    @Override
    public void onPluginClick(View view) {
        ShakeMessage message = new ShakeMessage();
        message.setContent(LanguageUtil.getText(view.getContext(), "shake"));
        JSONObject extra = new JSONObject();
        try {
            extra.put("pushType", "weaver_shakeMsg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setExtra(extra.toString());
        publish(message);
    }
}
