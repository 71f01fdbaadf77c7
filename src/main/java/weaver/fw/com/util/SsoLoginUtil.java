package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.talrilia.imkit.RongIM;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

import java.util.Locale;
import java.util.concurrent.Callable;

import weaver.fw.com.LoginActivity;
import weaver.fw.com.ServerActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.LoginInfo;

/**
 * Single sign-on through the server's custom login page (getsetting's
 * login_info.custom_login_page): the page is shown in the app's web view and does the login;
 * the native side opens it, hands it a sign-on key, and logs out back to it.
 */
public class SsoLoginUtil {

    private static final String KEY_SSO_LOGIN = "isSsoLogin";

    private static String getCustomLoginPage() {
        if (WeaverApplication.settingInfo == null) {
            return null;
        }
        LoginInfo loginInfo = WeaverApplication.settingInfo.getLogin_info();
        return loginInfo == null ? null : loginInfo.getCustom_login_page();
    }

    public static boolean isHasCustomLoginPage() {
        return !TextUtils.isEmpty(getCustomLoginPage());
    }

    /** Remembers whether the current login came through the custom login page. */
    public static void setSSoLogin(boolean ssoLogin) {
        WeaverApplication.mPref.edit().putBoolean(KEY_SSO_LOGIN, ssoLogin).commit();
    }

    /** Opens the custom login page. */
    public static void goToSsoLogin(Context context) {
        String page = getCustomLoginPage();
        if (TextUtils.isEmpty(page)) {
            return;
        }
        setSSoLogin(true);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", page);
        intent.putExtra("isSsoLogin", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the custom login page with a sign-on key (ssokey) of the given type, so the page
     * logs in with it; jsMethod names the page's function to call back, linkurl the page to
     * open after the login.
     */
    public static void SsoLoginJSMethod(String jsMethod, String ssokey, Activity activity, int ssoType, String linkurl) {
        String page = getCustomLoginPage();
        if (TextUtils.isEmpty(page)) {
            page = WeaverApplication.application.getServerAddress();
        }
        Uri uri = Uri.parse(page).buildUpon()
                .appendQueryParameter("ssokey", ssokey)
                .appendQueryParameter("ssotype", String.valueOf(ssoType))
                .build();
        setSSoLogin(true);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", uri.toString());
        intent.putExtra("isSsoLogin", true);
        intent.putExtra("jsMethod", jsMethod);
        intent.putExtra("linkurl", linkurl);
        activity.startActivity(intent);
    }

    /**
     * Opens the page the activity was started for (its "linkurl" extra) in the web view; a path
     * is taken on the server.
     */
    public static void openUrlInWebview(String title, Activity activity, String server, JSONObject params, String type,
                                        String agentid, String corpid, String extra) {
        String url = activity.getIntent().getStringExtra("linkurl");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("/") && !TextUtils.isEmpty(server)) {
            url = ActivityUtil.replaceEndStr(server, "/emp") + url;
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("agentid", agentid);
        intent.putExtra("corpid", corpid);
        activity.startActivity(intent);
    }

    /**
     * A login refused because the device must first be bound: the reply's bind_url (the
     * binding page) is opened in the web view. Other replies are left to the caller.
     */
    public static void toBindDevice(JSONObject json) {
        String bindUrl = ActivityUtil.getDataFromJson(json, "bind_url");
        Activity top = ActivityUtils.getTopActivity();
        if (TextUtils.isEmpty(bindUrl) || top == null) {
            return;
        }
        Intent intent = new Intent(top, WebViewActivity.class);
        intent.putExtra("url", bindUrl);
        top.startActivity(intent);
    }

    /** The chosen language as a tag: zh_CN, zh_TW or en (or the chosen tag itself). */
    public static String getCurrentLanguageTag(Context context) {
        String tag = SPUtil.getInstance(context).getCurrentLanguageTag();
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }
        Locale locale = LocalManageUtil.getSetLanguageLocale(context);
        if ("en".equals(locale.getLanguage())) {
            return "en";
        }
        return "TW".equalsIgnoreCase(locale.getCountry()) ? "zh_TW" : "zh_CN";
    }

    /**
     * Logs out (the server's passport/logout, the message connection, the session token) and goes
     * to the custom login page when there is one, else to the login screen (the server screen
     * when no server is kept). clearCache also drops the cached theme and conversation stamps.
     */
    public static void logoutAndGoToNativeOrSsoLogin(final Activity activity, final boolean isToasted, final boolean clearCache) {
        EMobileTask.doAsync(activity, null, isToasted ? LanguageUtil.getText(activity, "loggouting") : null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
                try {
                    RongIM.getInstance().disconnectionXmpp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    OkHttpHelper.getInstance(activity).getAndGetJson(WeaverApplication.application.getServerAddress() + "/api/passport/logout", 8, 8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (clearCache) {
                    ObjectToFile.writeObject(activity, "", "theme_version", "");
                    ObjectToFile.writeObject(activity, "", "pull_conversations_stamp", null);
                }
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                goToLogin(activity);
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                goToLogin(activity);
            }
        });
    }

    private static void goToLogin(Activity activity) {
        OkHttpHelper.getInstance(activity).setAccess_token(null);
        if (isHasCustomLoginPage()) {
            goToSsoLogin(activity);
        } else if (TextUtils.isEmpty(WeaverApplication.application.getServerAddress())) {
            ServerActivity.startActivity(activity);
        } else {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("server", WeaverApplication.application.getServerAddress());
            activity.startActivity(intent);
        }
        AppClose.getInstance().closeAll();
    }
}
