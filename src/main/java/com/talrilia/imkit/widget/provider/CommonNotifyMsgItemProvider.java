/*
 * Turns a reminder's raw content into the line shown in the chat. When the raw text is JSON with a
 * para.ding object, the line is that object's content string; otherwise it is the raw text.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;

import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.message.CommonNotifyMsg;

import org.json.JSONObject;

/**
 * Shows a chat reminder: the content of its ding (para.ding.content), or its raw text.
 */
@ProviderTag(messageContent = CommonNotifyMsg.class)
public class CommonNotifyMsgItemProvider extends SimpleTextMessageProvider<CommonNotifyMsg> {

    @Override
    protected CharSequence getText(Context context, CommonNotifyMsg content) {
        String raw = content.getContent();
        try {
            JSONObject ding = new JSONObject(raw).getJSONObject("para").getJSONObject("ding");
            // A ding object with no content key also falls back to the raw text.
            return ding.optString("content", text(raw));
        } catch (Exception e) {
            return text(raw);
        }
    }
}
