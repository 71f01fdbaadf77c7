package weaver.fw.com.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.scanning.dealscan.AddCardDeal;
import weaver.fw.com.util.LanguageUtil;

/**
 * Requests several screens share: what to do with a scanned code, and whether a person may be
 * picked (chat right, block list).
 */
public class CommonRequest {

    /**
     * Acts on a scanned code the scanning screen was not asked to return: a business card
     * (vCard) opens the contact, a web address opens in the web view, anything else is shown as
     * text. The scanning screen then closes.
     */
    public static void ScanningRequest(final Activity activity, final String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        if (result.trim().startsWith("BEGIN:VCARD")) {
            new AddCardDeal().deal(activity, result, null, null, 0);
            return;
        }
        final String url = result.trim();
        if (url.regionMatches(true, 0, "http://", 0, 7) || url.regionMatches(true, 0, "https://", 0, 8)) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("server", WeaverApplication.application.getServerAddress());
            android.app.AlertDialog dialog = MessageUtils.showClickUrlRemidDialog(activity, url, intent);
            if (dialog == null) {
                activity.finish();
            } else {
                // the scanner closes once the user has chosen
                dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(android.content.DialogInterface d) {
                        activity.finish();
                    }
                });
            }
            return;
        }
        new android.app.AlertDialog.Builder(activity)
                .setTitle(LanguageUtil.getText(activity, "scan_result", "扫描结果"))
                .setMessage(result)
                .setCancelable(false)
                .setPositiveButton(LanguageUtil.getText(activity, "sure"), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }

    /**
     * Whether this user may chat with the person (/api/baseuser/getchatright: errcode "0" and
     * chatright not "0"); answered on the main thread.
     */
    public static void getUserDatafromServer(final Context context, final String userId, final CommonRequestCallback<Boolean, Throwable> callback) {
        request(context, WeaverApplication.application.getServerAddress() + WeaverApplication.application.GET_CHAT_RIGHT + userId, "chatright", callback);
    }

    /**
     * Whether the person may be picked in view of the block list (/api/baseuser/blacklist:
     * errcode "0" and inblacklist not "1"); answered on the main thread.
     */
    public static void getUserIsInBlackList(final Context context, final String userId, final CommonRequestCallback<Boolean, Throwable> callback) {
        request(context, WeaverApplication.application.getServerAddress() + "/api/baseuser/blacklist?id=" + userId, "inblacklist", callback);
    }

    private static void request(final Context context, final String url, final String field, final CommonRequestCallback<Boolean, Throwable> callback) {
        EMobileTask.doAsync(context, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject json = OkHttpHelper.getInstance(context).getAndGetJson(url);
                String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                if (!"0".equals(errcode)) {
                    throw new Exception(ActivityUtil.getDataFromJson(json, "errmsg") + ":" + errcode);
                }
                String value = ActivityUtil.getDataFromJson(json, field);
                return "inblacklist".equals(field) ? !"1".equals(value) : !"0".equals(value);
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean allowed) {
                callback.onSuccess(allowed);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                callback.onFail(e);
            }
        });
    }
}
