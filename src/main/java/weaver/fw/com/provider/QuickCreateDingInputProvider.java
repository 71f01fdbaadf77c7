/*
 * Adds a Ding entry to the plugin panel. A tap shows a platform dialog whose only content is a
 * text field. Send trims the text and, if anything is left, publishes one text message whose extra
 * JSON holds the Ding flag, a fresh id and the text as title. Cancel, or Send with blank text,
 * closes the dialog and publishes nothing.
 */
package weaver.fw.com.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.message.TextMessage;

import org.json.JSONObject;

import java.util.UUID;

import weaver.fw.com.util.LanguageUtil;

/**
 * Plugin that quickly creates a Ding (必达): the text typed in its dialog is sent as a text
 * message marked as a Ding, with a new ding_id; receivers confirm it with a
 * BiDaNotificationMessage that names the same ding_id.
 */
public class QuickCreateDingInputProvider extends InputProvider.ExtendProvider {

    public QuickCreateDingInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        return android.R.drawable.ic_popup_reminder + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "ding");
    }

    @Override
    public void onPluginClick(View view) {
        final Context context = view.getContext();
        // Final so the Send listener can read the typed text after the dialog is shown.
        final EditText input = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle(LanguageUtil.getText(context, "ding"))
                .setView(input)
                .setNegativeButton(LanguageUtil.getText(context, "cancel"), null)
                .setPositiveButton(LanguageUtil.getText(context, "send"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        // Whitespace-only input trims to length 0, e.g. "   " sends nothing. The
                        // dialog still closes, because a platform dialog dismisses itself on any
                        // button.
                        if (text.length() == 0) {
                            return;
                        }
                        try {
                            JSONObject extra = new JSONObject();
                            extra.put("isding", "1");
                            // A new random UUID for each send, so two Dings with the same text
                            // still get different ids for their confirmations to match.
                            extra.put("ding_id", UUID.randomUUID().toString());
                            extra.put("ding_title", text);
                            TextMessage message = TextMessage.obtain(text);
                            // The extra travels as JSON text with three keys, e.g. isding "1", a
                            // ding_id and ding_title "hello" when the text was "hello".
                            message.setExtra(extra.toString());
                            publish(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }
}
