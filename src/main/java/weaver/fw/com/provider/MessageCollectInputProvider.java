/*
 * Adds a "my collection" entry to the chat input's plugin panel. A tap opens the
 * collected-messages screen in select mode and passes the current conversation's target id and,
 * when known, its conversation type name, so that screen knows where a picked message goes.
 */
package weaver.fw.com.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.MessageCollectActivity;
import com.talrilia.imkit.widget.provider.InputProvider;

import weaver.fw.com.util.LanguageUtil;

/**
 * Plugin that opens the user's collected messages (消息收藏) for the open conversation, so a
 * collected message can be sent into it.
 */
public class MessageCollectInputProvider extends InputProvider.ExtendProvider {

    public MessageCollectInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        // The panel expects the icon as text, so the platform star icon's resource id is returned
        // as its decimal string.
        return android.R.drawable.btn_star_big_off + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "my_collection");
    }

    @Override
    public void onPluginClick(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, MessageCollectActivity.class);
        intent.putExtra("targetId", getCurrentTargetId());
        // The type extra is left out when the provider has no current conversation type, instead
        // of calling getName() on null.
        if (getCurrentConversationType() != null) {
            intent.putExtra("conversationType", getCurrentConversationType().getName());
        }
        intent.putExtra("isSelectMode", true);
        context.startActivity(intent);
    }
}
