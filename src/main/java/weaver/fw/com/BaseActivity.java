/*
 * Drives a shared screen layer for the app: it listens for instant-messaging connection changes,
 * checks a server for a newer app version, prompts the user, and then either opens a browser or an
 * app store or downloads and installs the APK with a progress dialog. updateDataFromServer runs
 * the check on a background task, fills updateUrl, urlBak and info, and posts message 2 to
 * handler, which shows the prompt on the activity's thread. Confirming the prompt calls
 * downLoadFun, then downLoadApk, which builds the dialog views that startDownLoad's worker thread
 * updates through handlerUpdate. It also turns denied permissions into toasts and applies a
 * watermark to the root layout.
 */
package weaver.fw.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.UpdataInfo;
import com.zalmevel.platform.listener.SizeDownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Root;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.widget.WaterLinelayout;
import com.zalmevel.platform.widget.WaterRelativeLayout;
import com.zalmevel.platform.xmpp.iq.PushRegisterIQ;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.ISimpleDialogListener;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Each subclass gets the update check, the kicked-offline handling and the permission toasts.
 * Subclass checks for SettingActivity and MainActivity decide what happens after an update check
 * finishes.
 */
public class BaseActivity extends com.zalmevel.platform.BaseActivity implements RongIMClient.ConnectionStatusListener, ISimpleDialogListener {
    /**
     * Static and private, so it spans every instance of this class. The kicked-offline message
     * sets it to true and nothing here sets it back, so existException runs at most once per
     * process from this path.
     */
    private static boolean isOtherLoginShow;
    /**
     * Set once a non-forced update prompt has been shown, and saved through ActivityUtil. While it
     * is true, later checks show no prompt. Forced prompts never set it.
     */
    public static boolean isUpdataDialogShowLestOnce = false;
    /**
     * Time in milliseconds of the last progress message. It is reset to 0 before each download, so
     * the first progress callback always passes the 100 ms throttle.
     */
    private long currtime;
    /**
     * Created on the first in-app download and reused by later downloads in the same activity,
     * including a retry with the backup URL. Download callbacks dismiss it only when a loading
     * dialog was requested.
     */
    private Dialog dialog;
    private TextView downloadUpdatingText;
    /**
     * Built by the background check from the server's "forced" field. The handler rereads it when
     * it shows the prompt.
     */
    private UpdataInfo info;
    /**
     * Stops a second prompt while one is open. The prompt code sets it to true, and firstClick
     * clears it.
     */
    boolean isFirstClick;
    private TextView percent;
    private ProgressBar progressBar;
    private TextView size;
    /**
     * Download URL from the last check that found a newer version. downLoadFun uses it.
     */
    private String updateUrl;
    /**
     * Backup download URL. It is cleared at the start of every check and again when it is offered
     * after a failed download, so it is offered at most once per check.
     */
    private String urlBak;
    boolean isOnlineUpdate = false;

    /**
     * Appended to the cached APK file name. It defaults to empty, which gives a name ending in
     * "_.apk".
     */
    public String newVersionNumber = "";

    /**
     * Stores the "server" intent extra in the inherited server field, which the update check later
     * uses to build the theme URL. It also registers this activity to receive connection status
     * changes in onChanged.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.server = getIntent().getStringExtra("server");
        RongIM.setConnectionStatusListener(this);
    }

    /**
     * A missing id makes findViewById return null, and a non-TextView view fails the cast. In both
     * cases the exception is printed and swallowed, and the title stays unchanged.
     */
    public void setTitle(String title, int id) {
        try {
            ((TextView) findViewById(id)).setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty message leaves the view's visibility as it was, so a hidden second title stays
     * hidden.
     */
    public void setSecondTitle(String message, int id) {
        try {
            if (StringUtil.isNotEmpty(message)) {
                TextView msgOrgTextView = (TextView) findViewById(id);
                msgOrgTextView.setVisibility(View.VISIBLE);
                msgOrgTextView.setText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CID falls back to the cid saved for the current server and user. updateApp=false never leads
     * to a prompt, even when the versions differ. shoudloadDateAfterUpdate caches the server theme
     * config whether or not an update is found. EMobileTask.doAsync runs the Callable in the
     * background and hands its String result to the first callback, or an exception to the second.
     */
    public void updateDataFromServer(final String CID, final boolean shoudloadDateAfterUpdate, final boolean updateApp) {
        EMobileTask.doAsync(this, null, null,
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        String packName = null;
                        // If encoding fails, or the name comes back empty, the value becomes "" so
                        // the query string gets an empty adpn value.
                        try {
                            packName = URLEncoder.encode(getPackageName());
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        if (StringUtil.isEmpty(packName)) {
                            packName = "";

                        }
                        String cid = CID;
                        try {

                            // Only a null or empty CID is replaced. The preference key is the
                            // server-and-user string plus "_syscid", and it defaults to "" when it
                            // is not stored.
                            if (StringUtil.isEmpty(cid)) {
                                cid = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_" + "syscid", "");
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        String clientVersion = "";
                        // Each of the four version values below is read under the
                        // server-and-current-user key with its own suffix and then URL-encoded.
                        // Any failure leaves that parameter as "".
                        try {
                            clientVersion = WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_" + "server_version", "");
                            clientVersion = URLEncoder.encode(clientVersion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String syncSecurityEn = "";
                        try {
                            syncSecurityEn = WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_" + "security_version", "");
                            syncSecurityEn = URLEncoder.encode(syncSecurityEn);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String msgSyncSecurityEn = "";
                        try {
                            msgSyncSecurityEn = WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_" + "msg_security_version", "");
                            msgSyncSecurityEn = URLEncoder.encode(msgSyncSecurityEn);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String msgClientVersion = "";
                        try {
                            msgClientVersion = WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_" + "msg_server_version", "");
                            msgClientVersion = URLEncoder.encode(msgClientVersion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String updateClientid = ActivityUtil.getUpdateClientid(BaseActivity.this);
                        // Puts the client id, package name, SDK tag, the four stored versions, the
                        // device model, the OS SDK level and the cid into one GET query. Each
                        // free-text value is URL-encoded so spaces or symbols in, for example, a
                        // model name cannot break the query.
                        String url = "https://updates.example/clientupgrade.do"
                                + "?clientid=" + updateClientid
                                + "&mobileForce=1&adpn=" + packName + "&FN=" + ActivityUtil.getSDKFD()
                                + "&serverVersion=" + clientVersion
                                + "&securityVersion=" + syncSecurityEn
                                + "&msgSecurityVersion=" + msgSyncSecurityEn
                                + "&msgServerVersion=" + msgClientVersion
                                + "&model=" + URLEncoder.encode(android.os.Build.MODEL)
                                + "&clientOSVersion=" + URLEncoder.encode(android.os.Build.VERSION.SDK)+"&cid=" + URLEncoder.encode(cid);

                        // When the config enables it, the query is replaced entirely by the
                        // current server's own updateCheck endpoint, and the stored version
                        // parameters are no longer sent. The language comes from the locale the
                        // user chose: a zh-TW locale gives lang_type=zh_TW, and en-US gives en.
                        if (WeaverApplication.config != null && WeaverApplication.config.update_check_android) {
                            String language = "zh";

                            Locale localloc = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);

                            String country = localloc.getCountry();
                            language = localloc.getLanguage();
                            if ("TW".equalsIgnoreCase(country)) {
                                language = "zh_TW";
                            }
                            url = WeaverApplication.application.getServerAddressNoEmp() + "/client/updateCheck?client_type=3&lang_type=" + language + "&FN=" + ActivityUtil.getSDKFD();

                        }
                        // Cleared before the request so that a backup URL from an earlier check is
                        // never offered for this one.
                        urlBak = "";

                        String updatastr = null;
                        JSONObject json = null;
                        boolean isEncrypt = false;
                        // Any failure to fetch or to parse the body as JSON is treated as an
                        // encrypted response. The body is then decrypted in segments with a key
                        // taken from a string resource. If that also fails, json stays null and
                        // the final result is the load-failed text.
                        try {
                            updatastr = OkHttpHelper.getInstance(BaseActivity.this).getAndGetString(url);
                            json = new JSONObject(updatastr);
                        } catch (Exception e) {
                            isEncrypt = true;
                        }
                        if (isEncrypt) {
                            try {
                                String rsaStr = ActivityUtil.rsaSegmentDecrypt(updatastr, getResources().getString(R.string.ud));
                                json = new JSONObject(rsaStr);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }


                        // Despite the names, oldVersionCode holds the server's "version" and
                        // newVersionName holds this app's installed versionName.
                        String oldVersionCode = ActivityUtil.getDataFromJson(json, "version");
                        final String newVersionName = ActivityUtil.getVersionName(BaseActivity.this);
                        try {
                            // Saves whether the server's url contains "uesj=1". A missing or empty
                            // url saves false. This runs whether or not an update is offered.
                            String serviceUrl = ActivityUtil.getDataFromJson(json, "url");
                            if (!TextUtils.isEmpty(serviceUrl)) {
                                if (serviceUrl.contains("uesj=1")) {
                                    PushRegisterIQ.saveJ(true);
                                } else {
                                    PushRegisterIQ.saveJ(false);
                                }
                            } else {
                                PushRegisterIQ.saveJ(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // The app counts as current when updating is off, when the server version
                        // is empty or the literal "null", or when it equals the installed name
                        // exactly. Any other difference goes to the update branch, for example
                        // server "7.0.1" against installed "7.0.2".
                        if (!(updateApp)
                                || !(StringUtil.isNotEmpty(oldVersionCode))
                                || "null".equals(oldVersionCode)
                                || oldVersionCode.equals(newVersionName)) {
                            // With automatic prompts turned off in config, the app only flags the
                            // red dot when it is current.
                            if (WeaverApplication.config != null && WeaverApplication.config.noAutoShowUpdateDialog) {
                                WeaverApplication.application.showUpdateRedPoint = true;
                            }

                            if (shoudloadDateAfterUpdate) {
                                // The theme endpoint is built from the inherited server field that
                                // onCreate read from the intent.
                                String defaultTheme = server + "/api/theme/client/get?client_type=3";
                                WeaverUtil.cacheServerConfigData(BaseActivity.this, server, defaultTheme);
                            }
                        } else {
                            // The update branch: the server JSON is passed to downLoadHtml, the
                            // primary and backup URLs are saved, and info is marked forced when
                            // "forced" is "1".
                            ActivityUtil.downLoadHtml(BaseActivity.this, json);
                            updateUrl = ActivityUtil.getDataFromJson(json, "url");
                            urlBak = ActivityUtil.getDataFromJson(json, "urlBak");
                            info = new UpdataInfo();
                            info.setForced("1".equals(ActivityUtil.getDataFromJson(json, "forced")));
                            if (StringUtil.isNotEmpty(updateUrl)) {
                                // The prompt must be shown from handler's thread, not from this
                                // background Callable, so the URL travels as message 2.
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = updateUrl;
                                handler.sendMessage(msg);
                            }
                            if (shoudloadDateAfterUpdate) {
                                String defaultTheme = server + "/api/theme/client/get?client_type=3";
                                WeaverUtil.cacheServerConfigData(BaseActivity.this, server, defaultTheme);
                            }

                            // A null result tells the callback that an update was found, so no
                            // status text is produced.
                            return null;
                        }
                        // A null json means neither the plain nor the decrypted body parsed.
                        return json == null ? LanguageUtil.getText(BaseActivity.this, "load_failed_try_again") : LanguageUtil.getText(BaseActivity.this, "no_need_to_update");
                    }
                },
                new com.ecology.view.task.Callback<String>() {
                    @Override
                    public void onCallback(String result) {

                        // Only SettingActivity shows the result text. MainActivity instead starts
                        // the calendar service, runs the optional root check and forces the
                        // pattern-lock screen after every check.
                        try {
                            if (BaseActivity.this instanceof SettingActivity) {
                                ActivityUtil.DisplayToast(BaseActivity.this, result);
                            } else if (BaseActivity.this instanceof MainActivity) {
                                CalUtil.getInstance().startCalService(BaseActivity.this);

                                if (WeaverApplication.config != null) {
                                    // On a rooted device the alert's button only closes the alert.
                                    // logOUt runs 2 seconds later whatever the user does.
                                    if (WeaverApplication.config.and_root_check) {
                                        Root root = new Root();
                                        if (root.isDeviceRooted()) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                                            builder.setTitle(getResources().getString(R.string.prompt));
                                            builder.setMessage(getString(R.string.mobile_rooted));

                                            builder.setPositiveButton(getString(R.string.sure), null);
                                            builder.show();

                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                public void run() {
                                                    logOUt();
                                                }
                                            }, 2000);
                                        }
                                    }
                                }
                                // Called with the activity AppClose reports as current, which may
                                // differ from this one.
                                SetPatternActivity.forceStartActivity(AppClose.getInstance().getCurrActivity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.ecology.view.task.Callback<Exception>() {
                    // Failures of the background task are ignored, so neither status text nor
                    // post-check steps run.
                    @Override
                    public void onCallback(Exception result) {
                    }
                }
        );
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the activity. Message 2 shows the update prompt, and message 22222 handles being
     * kicked offline.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    try {
                        String updateTitle = LanguageUtil.getText(BaseActivity.this, "updatadialogshow_title");
                        if (WeaverApplication.config != null
                                && StringUtil.isNotEmpty(WeaverApplication.config.and_update_dialog_show_title)) {
                            updateTitle = WeaverApplication.config.and_update_dialog_show_title;
                        }
                        // A non-empty message from the server config overrides the localized
                        // default text.
                        final String updateMessage = (WeaverApplication.config != null
                                && StringUtil.isNotEmpty(WeaverApplication.config.and_update_dialog_show_message))
                                ? WeaverApplication.config.and_update_dialog_show_message
                                : LanguageUtil.getText(BaseActivity.this, "updatadialogshow_message");


                        // On MainActivity the red dot is set whenever an update is found, even if
                        // no prompt follows.
                        if (BaseActivity.this instanceof MainActivity) {
                            WeaverApplication.application.showUpdateRedPoint = true;
                        }
                        //判断是否是第一次更新应用
                        if (!WeaverApplication.mPref.getBoolean("isFirstUpdate", true)) {
                            // Before the first update, when "isFirstUpdate" is missing or true,
                            // the prompt is shown directly. Otherwise the stored setting for
                            // downloading on Wi-Fi decides between a silent download and the
                            // prompt.
                            WeaverDataUtil.getInstance().getIsAutoDownloadAPKwhenWifi(new DataCallBack() {
                                @Override
                                public void onSuccess(Object o) {
                                    boolean isDownload = (Boolean) o;
                                    if (isDownload) {
                                        // Removing everything queued on mHandler first keeps
                                        // repeated checks from stacking several delayed downloads.
                                        // The download then starts 1 second later.
                                        mHandler.removeCallbacksAndMessages(null);
                                        mHandler.postDelayed(autoDownloadAPKwhenWifi, 1000);
                                    } else {
                                        //显示接料更新提示弹框
                                        WeaverApplication.forced = ActivityUtil.getDataFromJson(info, "forced");
                                        // The forced flag is reread from info into the
                                        // application-wide field, and the alert and the button
                                        // layout below use that field.
                                        info.setForced(WeaverApplication.forced);

                                        // The same gating runs in all three branches. The first
                                        // gate, isFirstClick, blocks a second prompt while one is
                                        // open. The second gate blocks any prompt after a
                                        // non-forced one has been shown.
                                        if (!isFirstClick) {
                                            isFirstClick = true;
                                            if (!isUpdataDialogShowLestOnce) {
                                                // Cancel and sure buttons appear when config is
                                                // missing, when forceNoMinClick is 0, or when the
                                                // update is not forced. Otherwise only a sure button
                                                // appears, with an empty second label, so a forced
                                                // update offers no way out.
                                                if (WeaverApplication.config == null
                                                        || WeaverApplication.config.forceNoMinClick == 0
                                                        || !WeaverApplication.forced) {
                                                    WindowUtil.getInstance().showAlertView(BaseActivity.this, LanguageUtil.getText(BaseActivity.this, "prompt"), updateMessage, LanguageUtil.getText(BaseActivity.this, "cancel"), LanguageUtil.getText(BaseActivity.this, "sure"), WeaverApplication.forced, info, BaseActivity.this);
                                                    // Only non-forced prompts are remembered, so a
                                                    // forced update can prompt again on the next check
                                                    // once firstClick has cleared isFirstClick.
                                                    if (!WeaverApplication.forced) {
                                                        isUpdataDialogShowLestOnce = true;
                                                        ActivityUtil.saveUpdataDialogShowLestOnce();
                                                    }
                                                } else {

                                                    WindowUtil.getInstance().showAlertView(BaseActivity.this, LanguageUtil.getText(BaseActivity.this, "prompt"), updateMessage, LanguageUtil.getText(BaseActivity.this, "sure"), "", WeaverApplication.forced, info, BaseActivity.this);

                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    //显示接料更新提示弹框
                                    WeaverApplication.forced = ActivityUtil.getDataFromJson(info, "forced");
                                    // If the Wi-Fi setting cannot be read, the code falls back to
                                    // showing the normal prompt.
                                    info.setForced(WeaverApplication.forced);

                                    if (!isFirstClick) {
                                        isFirstClick = true;
                                        if (!isUpdataDialogShowLestOnce) {
                                            if (WeaverApplication.config == null
                                                    || WeaverApplication.config.forceNoMinClick == 0
                                                    || !WeaverApplication.forced) {
                                                WindowUtil.getInstance().showAlertView(BaseActivity.this, LanguageUtil.getText(BaseActivity.this, "prompt"), updateMessage, LanguageUtil.getText(BaseActivity.this, "cancel"), LanguageUtil.getText(BaseActivity.this, "sure"), WeaverApplication.forced, info, BaseActivity.this);
                                                if (!WeaverApplication.forced) {
                                                    isUpdataDialogShowLestOnce = true;
                                                    ActivityUtil.saveUpdataDialogShowLestOnce();
                                                }
                                            } else {

                                                WindowUtil.getInstance().showAlertView(BaseActivity.this, LanguageUtil.getText(BaseActivity.this, "prompt"), updateMessage, LanguageUtil.getText(BaseActivity.this, "sure"), "", WeaverApplication.forced, info, BaseActivity.this);

                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            //显示接料更新提示弹框
                            WeaverApplication.forced = ActivityUtil.getDataFromJson(info, "forced");
                            // The first-update branch, which skips the Wi-Fi setting and shows the
                            // prompt.
                            info.setForced(WeaverApplication.forced);

                            if (!isFirstClick) {
                                isFirstClick = true;
                                if (!isUpdataDialogShowLestOnce) {
                                    if (WeaverApplication.config == null
                                            || WeaverApplication.config.forceNoMinClick == 0
                                            || !WeaverApplication.forced) {
                                        WindowUtil.getInstance().showAlertView(BaseActivity.this, LanguageUtil.getText(BaseActivity.this, "prompt"), updateMessage, LanguageUtil.getText(BaseActivity.this, "cancel"), LanguageUtil.getText(BaseActivity.this, "sure"), WeaverApplication.forced, info, BaseActivity.this);
                                        if (!WeaverApplication.forced) {
                                            isUpdataDialogShowLestOnce = true;
                                            ActivityUtil.saveUpdataDialogShowLestOnce();
                                        }
                                    } else {

                                        WindowUtil.getInstance().showAlertView(BaseActivity.this, LanguageUtil.getText(BaseActivity.this, "prompt"), updateMessage, LanguageUtil.getText(BaseActivity.this, "sure"), "", WeaverApplication.forced, info, BaseActivity.this);

                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Posted by onChanged. The static guard makes existException run only on the first
                // kick in the process.
                case 22222:
                    try {
                        if (!isOtherLoginShow) {
                            isOtherLoginShow = true;
                            WeaverApplication.application.existException();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };
    /**
     * Reset to -1 before each download, so a first report of 0% passes the check in onDownLoading,
     * which only posts a percent above it.
     */
    private int curProess = -1;

    /**
     * Reacts only to KICKED_OFFLINE_BY_OTHER_CLIENT, and not while LoginActivity is the current
     * activity. The work goes through handler so existException runs on the handler's thread.
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        try {
            if (!(AppClose.getInstance().getCurrActivity() instanceof LoginActivity)) {
                if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    handler.sendEmptyMessage(22222);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositiveButtonClicked(int which) {

    }

    /**
     * Called from the update prompt's confirm action. It downloads the URL saved by the last check
     * and shows the progress dialog.
     */
    @Override
    public void downLoadFun() {
        downLoadApk(true, updateUrl);
    }


    @Override
    public void deleteDownloadedAPK() {
    }

    @Override
    public void autoDownloadAPKwhenWifi() {
    }

    @Override
    public void onNegativeButtonClicked(int which) {

    }

    /**
     * Lets the next update message show a prompt again.
     */
    @Override
    public void firstClick() {
        isFirstClick = false;
    }

    /**
     * Receives progress posted from the download thread. what is the percent and obj is the size
     * text, for example 42 and "12.6M/30M". Exceptions, such as missing views, are printed and
     * swallowed.
     */
    Handler handlerUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                int i = msg.what;
                progressBar.setProgress(i);
                percent.setText(i + "%");
                size.setText(msg.obj.toString());

            } catch (Exception e) {
                e.printStackTrace();
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Tries the routes in order, and the first one that succeeds returns. A URL with
     * "loadUseWeb=1" opens in a browser. The store redirects come next, and the in-app download
     * with a progress dialog is the last resort.
     */
    private void downLoadApk(boolean isNeedLoading, String url) {
        if (StringUtil.isNotEmpty(url) && url.contains("loadUseWeb=1")) {

            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_ACTIVITY_NEW_TASK starts the viewer in its own task. If no app can open the
                // URL, the exception is caught and a toast reports the failure.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ActivityUtil.DisplayToast(BaseActivity.this, "调用系统浏览器打开失败");
            }
            return;
        }


        String packageName = getPackageName();
        // Store redirects apply only to these two package names. Each marker in the URL is paired
        // with a WeaverUtil device check. If the check fails, or the store app is missing and
        // startActivity throws, control falls through to the next marker and finally to the in-app
        // download.
        if (packageName.equals("com.zalmevel.emobile7") || packageName.equals("com.zalmevel.emb7")) {

            if (StringUtil.isNotEmpty(url) && url.contains("fhag=1")) {
                try {
                    if (WeaverUtil.isHuaWeiPhone()) {

                        // A market details URI for this app's own package, limited by setPackage
                        // to a single store app, so no chooser appears.
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);

                        intent.setPackage("com.huawei.appmarket");
                        startActivity(intent);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if (StringUtil.isNotEmpty(url) && url.contains("fxag=1")) {
                try {
                    if (WeaverUtil.isXiaoMiPhone()) {
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);

                        intent.setPackage("com.xiaomi.market");
                        startActivity(intent);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            if (StringUtil.isNotEmpty(url) && url.contains("foag=1")) {
                try {
                    if (WeaverUtil.isOppoPhone()) {
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);

                        intent.setPackage("com.heytap.market");
                        startActivity(intent);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (StringUtil.isNotEmpty(url) && url.contains("fvag=1")) {
                try {
                    if (WeaverUtil.isVivoPhone()) {
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);

                        intent.setPackage("com.bbk.appstore");
                        startActivity(intent);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The last two store markers apply only to the first package name.
            if(packageName.equals("com.zalmevel.emobile7")){
                if (StringUtil.isNotEmpty(url) && url.contains("fryg=1")) {
                    try {
                        if (WeaverUtil.isHonorPhone()) {
                            Uri uri = Uri.parse("market://details?id=" + packageName);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);

                            intent.setPackage("com.hihonor.appmarket");
                            startActivity(intent);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            if(packageName.equals("com.zalmevel.emobile7")){
                if (StringUtil.isNotEmpty(url) && url.contains("fsxag=1")) {
                    try {
                        if (WeaverUtil.isSxPhone()) {
                            Uri uri = Uri.parse("market://details?id=" + packageName);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);

                            intent.setPackage("com.sec.android.app.samsungapps");
                            startActivity(intent);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Saved before the download starts. Success, failure and a thrown exception each set it
        // back to false.
        WeaverApplication.mPref.edit().putBoolean("isLoadingAPK", true).apply();
        if (dialog == null) {
            dialog = new Dialog(BaseActivity.this,
                    R.style.AlertDialogStyle);
        }
        if (WeaverApplication.config != null) {
            // When config forbids screenshots, FLAG_SECURE on the dialog window blocks capture of
            // the download dialog.
            if (WeaverApplication.config.and_no_screenshot) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        // A fresh layout is inflated on each call, and the progress fields are pointed at it, so
        // handlerUpdate always updates the newest dialog.
        View views = View.inflate(BaseActivity.this,
                R.layout.down_load_layout, null);

        progressBar = (ProgressBar) views.findViewById(weaver.fw.com.weaverlibrary.R.id.progressBar);

        percent = (TextView) views.findViewById(weaver.fw.com.weaverlibrary.R.id.percenter);
        size = (TextView) views.findViewById(weaver.fw.com.weaverlibrary.R.id.size);
        downloadUpdatingText = (TextView) views.findViewById(R.id.text);
        downloadUpdatingText.setText(LanguageUtil.getText(this, "download_updating"));
        // The download starts before the dialog is shown. When isNeedLoading is false, no dialog
        // appears and onDownLoading posts nothing.
        startDownLoad(isNeedLoading, url);

        if (isNeedLoading) {
            dialog.setContentView(views);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * The first matching branch decides the text. The app name comes from the resource for some
     * permissions and from LanguageUtil for others. Any permission not listed gets the generic
     * text.
     */
    private String checkPermissionTip(String permission) {
        String tip = "";
        if (permission.equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
            tip = getResources().getString(R.string.app_name) + LanguageUtil.getText(this, "unable_audio_perssion");
        } else if (permission.equalsIgnoreCase("android.permission.CAMERA")) {
            tip = getResources().getString(R.string.app_name) + LanguageUtil.getText(this, "unable_camera_perssion1");
        } else if (permission.equalsIgnoreCase("android.permission.READ_EXTERNAL_STORAGE") || permission.equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE")) {
            tip = getResources().getString(R.string.app_name) + LanguageUtil.getText(this, "no_storage_permission");
        } else if (permission.equalsIgnoreCase("android.permission.WRITE_CONTACTS") || permission.equalsIgnoreCase("android.permission.READ_CONTACTS")) {
            tip = getResources().getString(R.string.app_name) + LanguageUtil.getText(this, "unable_address_book_perssion");
        } else if (permission.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION") || permission.equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")) {
            tip = LanguageUtil.getText(this, "app_name") + LanguageUtil.getText(this, "unable_location_perssion");
        }else if (permission.equalsIgnoreCase("android.permission.READ_CALENDAR")) {
            tip = LanguageUtil.getText(this, "app_name") + LanguageUtil.getText(this, "unable_schedule_perssion");
        }else if (permission.equalsIgnoreCase("android.permission.READ_CONTACTS")) {
            tip = LanguageUtil.getText(this, "app_name") + LanguageUtil.getText(this, "unable_address_perssion");
        }else if (permission.equalsIgnoreCase("android.permission.READ_PHONE_STATE")) {
            tip = LanguageUtil.getText(this, "app_name") + LanguageUtil.getText(this, "unable_device_perssion");
        }else {
            tip = getResources().getString(R.string.app_name) + LanguageUtil.getText(this, "unable_relative_perssion");
        }
        return tip;
    }

    /**
     * For request code 100, only the first denied result counts, because a non-zero result is a
     * denial and PERMISSION_GRANTED is 0. A denied background location stays silent, and any other
     * denial shows its toast. Either way the method returns without calling super. For example,
     * CAMERA and RECORD_AUDIO with results 0 and -1 give the audio toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String permission;
        if (requestCode == 100) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != 0) {
                    permission = permissions[i];
                    if (StringUtil.isNotEmpty(permission) && permission.equals("android.permission.ACCESS_BACKGROUND_LOCATION")) {
                        return;
                    } else {
                        ActivityUtil.DisplayShortToast(this, checkPermissionTip(permission));
                        return;
                    }
                }
            }
        }

        // Reached when every permission in request 100 was granted, or for any other request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs on a new thread, which is why progress reaches the views through handlerUpdate and the
     * failure UI through runOnUiThread.
     */
    public void startDownLoad(boolean isNeedLoading, String url) {
        new Thread() {
            public void run() {
                try {
                    curProess = -1;
                    currtime = 0;
                    // The name combines the server address filtered by
                    // getEnglishOrNomberForString, minus "client.do", with newVersionNumber.
                    // "https" is removed before "http", so no stray "s" is left behind. The file
                    // goes in the app's cache directory.
                    final String fileName = "Emobile_"
                            + (ActivityUtil.getEnglishOrNomberForString(WeaverApplication.application.getServerAdd().replace("client.do", "")).replace("https", "").replace("http", "") + "_" + newVersionNumber)
                            + ".apk";
                    final File apkFile = new File(BaseActivity.this.getCacheDir(), fileName);

                    OkHttpHelper.getInstance(BaseActivity.this).downLoadFile(url, apkFile, new SizeDownLoadListener() {
                        // Clears the loading flag, closes the dialog if one was shown, and hands
                        // the file to installApk.
                        @Override
                        public void success(Object object) {
                            WeaverApplication.mPref.edit().putBoolean("isLoadingAPK", false).apply();
                            if (isNeedLoading) {
                                dialog.dismiss();
                            }
                            installApk(apkFile);
                        }

                        // The error UI below runs on the main thread. A backup URL is offered once
                        // for a retry, and clearing urlBak first means a second failure shows the
                        // error instead of another retry.
                        @Override
                        public void failed(final Exception e) {
                            WeaverApplication.mPref.edit().putBoolean("isLoadingAPK", false).apply();
                            if (isNeedLoading) {
                                dialog.dismiss();
                            }
                            BaseActivity.this.runOnUiThread(new Thread() {
                                @Override
                                public void run() {
                                    if (StringUtil.isNotEmpty(urlBak)) {
                                        final String url2 = urlBak;
                                        urlBak = "";
                                        weaver.fw.com.provider.AlertDialog dialog2 = new weaver.fw.com.provider.AlertDialog(BaseActivity.this).builder();
                                        dialog2.setCancelable(true);
                                        dialog2.setTitle(LanguageUtil.getText(BaseActivity.this, "prompt"));
                                        dialog2.setMsg(LanguageUtil.getText(BaseActivity.this, "load_failed_try_again"));
                                        dialog2.setNegativeButton(LanguageUtil.getText(BaseActivity.this, "cancel"), new View.OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {
                                            }
                                        });
                                        dialog2.setPositiveButton(LanguageUtil.getText(BaseActivity.this, "sure"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                downLoadApk(true, url2);
                                            }
                                        });
                                        dialog2.show();

                                    } else {
                                        // A SocketException shows the network-error text, and a
                                        // non-empty config text overrides the default. Any other
                                        // exception shows its own description.
                                        if (e instanceof java.net.SocketException) {
                                            if (WeaverApplication.config != null && !TextUtils.isEmpty(WeaverApplication.config.and_update_apk_net_error)) {
                                                ActivityUtil.sureDialog(BaseActivity.this, LanguageUtil.getText(BaseActivity.this, "tip"), WeaverApplication.config.and_update_apk_net_error);

                                            } else {
                                                ActivityUtil.sureDialog(BaseActivity.this, LanguageUtil.getText(BaseActivity.this, "tip"), LanguageUtil.getText(BaseActivity.this, "download_apk_net_error"));

                                            }
                                        } else {
                                            ActivityUtil.sureDialog(BaseActivity.this, LanguageUtil.getText(BaseActivity.this, "tip"), e.toString() + "\n" + e.getMessage());
                                        }
                                    }
                                }
                            });
                        }

                        // The percent is truncated: 3.2 MB of 10 MB gives 32. Sizes are converted
                        // to megabytes and formatted with the default-locale NumberFormat, for
                        // example "3.2M/10M". At most one message is posted every 100 ms.
                        @Override
                        public void onDownLoading(float downed, float total) {
                            try {
                                if (isNeedLoading) {
                                    int i = (int) ((downed / total) * 100);
                                    if (i > curProess) {
                                        long currTime = System.currentTimeMillis();
                                        if (currTime - currtime > 100) {
                                            currtime = currTime;
                                            java.text.NumberFormat formatter = java.text.NumberFormat.getNumberInstance();
                                            String totalStr = formatter.format(total / 1024 / 1024);
                                            String message = formatter.format(downed / 1024 / 1024) + "M/" + totalStr + "M";
                                            Message msg = new Message();
                                            msg.what = i;
                                            msg.obj = message;
                                            handlerUpdate.sendMessage(msg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        // The byte-count overload is unused here. Progress comes only from the
                        // two-float overload.
                        @Override
                        public void onDownLoading(long readedByte) {

                        }
                    });
                } catch (Exception e) {
                    // Catches failures from building the file name or starting the request. It
                    // clears the loading flag and closes any dialog.
                    WeaverApplication.mPref.edit().putBoolean("isLoadingAPK", false).apply();
                    if (isNeedLoading) {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }

                    e.printStackTrace();
                    if (isNeedLoading) {
                        dialog.dismiss();
                    }
                }
            }
        }.start();
    }



    /**
     * Shows a short toast in this activity's context.
     */
    public void DisplayToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads this app's own versionName from PackageManager. The 0 flag asks for no extra package
     * details.
     */
    public String getVersionName() throws Exception {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        String version = packInfo.versionName;
        return version;
    }

    /**
     * Puts the watermark above the content by default.
     */
    @Override
    protected void setWaterView(boolean isRelative) {
        setWaterView(isRelative, true);
    }

    /**
     * root_view must be a WaterRelativeLayout when isRelative is true and a WaterLinelayout
     * otherwise. The cast is not guarded. The watermark is applied only when config and its
     * watermarkData exist, and enable_all is passed along.
     */
    @Override
    protected void setWaterView(boolean isRelative, boolean isOnTop) {
        if (isRelative) {
            WaterRelativeLayout rfwaterRelativeLayout = findViewById(R.id.root_view);
            if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
                rfwaterRelativeLayout.isWaterOnTop(isOnTop);
                rfwaterRelativeLayout.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_all);
            }
        } else {
            WaterLinelayout rfwaterRelativeLayout = findViewById(R.id.root_view);
            if (WeaverApplication.config != null && WeaverApplication.config.watermarkData != null) {
                rfwaterRelativeLayout.isWaterOnTop(isOnTop);
                rfwaterRelativeLayout.setWarterMart(WeaverApplication.config.watermarkData, WeaverApplication.config.watermarkData.enable_all);
            }
        }
    }
}
