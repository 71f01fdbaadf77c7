/*
 * Adds a personal-card entry to the plugin panel. A tap reads the signed-in user from the
 * application's shared config, and does nothing when there is no config or no contacts in it.
 * Otherwise a platform dialog shows the user's name. Send builds a card message whose extra JSON
 * holds the id, name and mobile, and publishes it into the current conversation. Cancel closes
 * without sending.
 */
package weaver.fw.com.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.message.ShareUserInfoCardMsg;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.util.LanguageUtil;

/**
 * Plugin that sends the signed-in user's card (个人名片): a ShareUserInfoCardMsg whose content is
 * the user's name and whose extra carries the user id, so a tap on the card opens a chat with the
 * user.
 */
public class UserCardInputProvider extends InputProvider.ExtendProvider {

    public UserCardInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        return android.R.drawable.ic_menu_myplaces + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "person_card");
    }

    @Override
    public void onPluginClick(View view) {
        final Context context = view.getContext();
        // Both checks are needed: the config may be unset, or set without a contacts entry. In
        // either case the tap shows no dialog.
        if (WeaverApplication.config == null || WeaverApplication.config.contacts == null) {
            return;
        }
        // Captured at tap time: Send builds the card from this object even if config.contacts is
        // replaced while the dialog is open.
        final Contacts user = WeaverApplication.config.contacts;
        new AlertDialog.Builder(context)
                .setTitle(LanguageUtil.getText(context, "person_card"))
                .setMessage(user.userName)
                .setNegativeButton(LanguageUtil.getText(context, "cancel"), null)
                .setPositiveButton(LanguageUtil.getText(context, "send"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject extra = new JSONObject();
                            // JSONObject.put with a null value removes the key rather than storing
                            // null, so a user without a mobile gets a card whose extra has no
                            // mobile key.
                            extra.put("userid", user.userId);
                            extra.put("username", user.userName);
                            extra.put("mobile", user.mobile);
                            ShareUserInfoCardMsg card = new ShareUserInfoCardMsg();
                            card.setContent(user.userName);
                            card.setExtra(extra.toString());
                            publish(card);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }
}
