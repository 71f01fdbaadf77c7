/*
 * Adds a red packet plugin that first checks the server flag on the shared RongContext. It then
 * builds a URL from the current service URL, the encoded target id and the conversation type name,
 * and opens it in the in-app web screen.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.talrilia.imkit.RongContext;

import weaver.fw.com.util.LanguageUtil;

/**
 * Plugin that opens the server's red packet page for the open conversation; with red packets off
 * on the server it only says so.
 */
public class RedPacketMsgInputProvider extends InputProvider.ExtendProvider {

    public RedPacketMsgInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        return android.R.drawable.ic_menu_send + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "red_packet");
    }

    @Override
    public void onPluginClick(View view) {
        if (!mContext.isEnableRedpacket()) {
            Toast.makeText(view.getContext(), LanguageUtil.getText(view.getContext(), "red_packet_disabled"), Toast.LENGTH_SHORT).show();
            return;
        }
        // A missing target or type becomes an empty parameter instead of the text null, giving
        // ...?targetId=&type=.
        String targetId = getCurrentTargetId() == null ? "" : getCurrentTargetId();
        // Uri.encode escapes the id, so characters such as '|' or '&' cannot break the query.
        SimpleTextMessageProvider.openUrl(view.getContext(), mContext.getCurrentServiceUrl() + "/redpacket/send?targetId="
                + Uri.encode(targetId) + "&type=" + (getCurrentConversationType() == null ? "" : getCurrentConversationType().getName()));
    }
}
