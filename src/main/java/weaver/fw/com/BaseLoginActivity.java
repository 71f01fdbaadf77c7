/*
 * Checks an update endpoint for a newer app version, offers it in a dialog, and then either opens
 * the download link in a browser or vendor app store, or downloads the APK into the cache
 * directory and installs it. updateDataFromServer runs the check off the main thread. On the
 * callback it stores the returned link in updateUrl, alongside the version already written to
 * newVersionNumber. downLoadFun, a dialog listener hook, later reads both, so a check must finish
 * before a download starts. The downloaded file's signatures are compared with the installed app's
 * before the installer is launched, and download callbacks drive a progress dialog through
 * runOnUiThread.
 */
package weaver.fw.com;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.listener.DownLoadBean;
import com.zalmevel.platform.listener.HttpDownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.widget.ISimpleDialogListener;
import com.talrilia.imkit.widget.UpdateDialogFragment;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class BaseLoginActivity extends AppCompatBaseActivity implements ISimpleDialogListener {
    /**
     * Progress dialog created once and reused across downloads; its content view is rebuilt each
     * time downLoadApk runs.
     */
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView percent, size;
    /**
     * Version string reported by the server, set on the background thread when it differs from the
     * installed version name; used in the dialog and in the APK file name.
     */
    public String newVersionNumber = "";

    /**
     * Skips the check entirely when a config exists and and_pre_update is false. A non-empty
     * sysCid overrides the stored cid; autoDownload is not read here.
     */
    public void updateDataFromServer(final String sysCid, final boolean autoDownload) {
        if (WeaverApplication.config == null || WeaverApplication.config.and_pre_update) {
            EMobileTask.doAsync(BaseLoginActivity.this, null, null, new Callable<String>() {
                @Override
                public String call() throws Exception {
                    // The package name is URL-encoded for the query string; if encoding throws or
                    // yields an empty value, an empty string is sent instead.
                    String adpn = null;
                    try {
                        adpn = URLEncoder.encode(getPackageName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (StringUtil.isEmpty(adpn)) {
                        adpn = "";
                    }

                    // With no cid passed in, falls back to the preference keyed by the
                    // server-and-user string plus "_syscid", defaulting to empty.
                    String cid = sysCid;
                    try {
                        if (StringUtil.isEmpty(cid)) {
                            String clientcid = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_syscid", "");
                            cid = clientcid;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = "https://updates.example/clientupgrade.do?" +
                            "clientid=" + ActivityUtil.getUpdateClientid(BaseLoginActivity.this) +
                            "&adpn=" + adpn +
                            "&serverVersion=" + "7.0" +
                            "&FN=" + ActivityUtil.getSDKFD() +
                            "&model=" + URLEncoder.encode(Build.MODEL) +
                            "&clientOSVersion=" + URLEncoder.encode(Build.VERSION.SDK) +
                            "&cid=" + URLEncoder.encode(cid);
                    // With update_check_android set, the default URL is discarded and the server's
                    // own updateCheck endpoint is queried with a language code: a TW country gives
                    // "zh_TW", and any other locale sends only its language, e.g. en_US becomes
                    // "en".
                    if (WeaverApplication.config != null && WeaverApplication.config.update_check_android) {
                        Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
                        String cc = locale.getCountry();
                        String ll = locale.getLanguage();
                        String lang = "";
                        if ("TW".equalsIgnoreCase(cc)) {
                            lang = "zh_TW";
                        } else {
                            lang = ll;
                        }
                        url = WeaverApplication.application.getServerAddressNoEmp() + "/client/updateCheck?client_type=3&lang_type=" + lang + "&FN=" + ActivityUtil.getSDKFD();
                    }
                    JSONObject jsonObject = OkHttpHelper.getInstance(BaseLoginActivity.this).getAndGetJson(url);
                    String newVersion = ActivityUtil.getDataFromJson(jsonObject, "version");
                    String version = ActivityUtil.getVersionName(BaseLoginActivity.this);
                    String newUrl = null;
                    // An update counts only when the server version is non-empty, not the literal
                    // "null", and differs as a string from the installed version name; e.g. server
                    // "7.0.1" against installed "7.0.1" returns null, so no dialog appears.
                    if (StringUtil.isNotEmpty(newVersion) && !"null".equals(newVersion) && !newVersion.equals(version)) {
                        newVersionNumber = newVersion;
                        ActivityUtil.downLoadHtml(BaseLoginActivity.this, jsonObject);
                        newUrl = ActivityUtil.getDataFromJson(jsonObject, "url");
                    }
                    return newUrl;
                }
            }, new Callback<String>() {
                @Override
                public void onCallback(String url) {
                    // Runs on the main thread and overwrites updateUrl even with null, so a later
                    // downLoadFun acts on the latest check result.
                    updateUrl = url;
                    if (StringUtil.isNotEmpty(url)) {
                        UpdateDialogFragment.show(BaseLoginActivity.this, true, newVersionNumber, url);
                    }
                }
            }, new Callback<Exception>() {
                // Errors from the check are ignored and no dialog is shown.
                @Override
                public void onCallback(Exception e) {

                }
            });
        }
    }

    @Override
    public void autoDownloadAPKwhenWifi() {

    }

    @Override
    public void deleteDownloadedAPK() {

    }

    @Override
    public void firstClick() {

    }

    /**
     * Download link from the latest update check; flags in its query string choose the delivery
     * path in downLoadApk.
     */
    private String updateUrl;

    /**
     * Called from the update dialog, and always shows the progress dialog.
     */
    @Override
    public void downLoadFun() {
        downLoadApk(true);
    }

    /**
     * Picks a delivery path in order: a URL containing loadUseWeb=1 opens in the system browser
     * and stops. Otherwise, for two fixed package names, the store flags fhag, fxag, foag and fvag
     * (plus fryg and fsxag for the first package only) send the user to the matching vendor store
     * when the device brand matches. Only when none applies does the in-app download start.
     */
    private void downLoadApk(boolean showLoading) {
        if (StringUtil.isNotEmpty(updateUrl) && updateUrl.contains("loadUseWeb=1")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                ActivityUtil.DisplayToast(BaseLoginActivity.this, "调用系统浏览器打开失败");
            }
            return;
        }
        String pakagName = getPackageName();
        // A store branch returns only when its brand test passes and startActivity succeeds; an
        // exception, such as the store app being absent, is printed and the next branch is tried.
        if ((pakagName.equals("com.zalmevel.emobile7") || pakagName.equals("com.zalmevel.emb7")) && StringUtil.isNotEmpty(updateUrl) && updateUrl.contains("fhag=1"))
        {
            try {
                if (WeaverUtil.isHuaWeiPhone()) {
                    Uri uri = Uri.parse("market://details?id=" + pakagName);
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

        if ((pakagName.equals("com.zalmevel.emobile7") || pakagName.equals("com.zalmevel.emb7")) && StringUtil.isNotEmpty(updateUrl) && updateUrl.contains("fxag=1"))
        {
            try {
                if (WeaverUtil.isXiaoMiPhone()) {
                    Uri uri = Uri.parse("market://details?id=" + pakagName);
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

        if ((pakagName.equals("com.zalmevel.emobile7") || pakagName.equals("com.zalmevel.emb7")) && StringUtil.isNotEmpty(updateUrl) && updateUrl.contains("foag=1"))
        {
            try {
                if (WeaverUtil.isOppoPhone()) {
                    Uri uri = Uri.parse("market://details?id=" + pakagName);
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

        if ((pakagName.equals("com.zalmevel.emobile7") || pakagName.equals("com.zalmevel.emb7")) && StringUtil.isNotEmpty(updateUrl) && updateUrl.contains("fvag=1"))
        {
            try {
                if (WeaverUtil.isVivoPhone()) {
                    Uri uri = Uri.parse("market://details?id=" + pakagName);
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

        if (pakagName.equals("com.zalmevel.emobile7") && StringUtil.isNotEmpty(updateUrl) && updateUrl.contains("fryg=1"))
        {
            try {
                if (WeaverUtil.isHonorPhone()) {
                    Uri uri = Uri.parse("market://details?id=" + pakagName);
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

        if (pakagName.equals("com.zalmevel.emobile7") && StringUtil.isNotEmpty(updateUrl) && updateUrl.contains("fsxag=1"))
        {
            try {
                if (WeaverUtil.isSxPhone()) {
                    Uri uri = Uri.parse("market://details?id=" + pakagName);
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

        // Marks a download in progress; startDownLoad clears it again.
        WeaverApplication.mPref.edit().putBoolean("isLoadingAPK", true).apply();


        if (dialog == null) {
            dialog = new Dialog(BaseLoginActivity.this, R.style.AlertDialogStyle);//创建Dialog并设置样式主

        }
        // FLAG_SECURE blocks screenshots of the progress dialog when the config asks for it.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Views are re-inflated on each call and the fields repointed, so progress callbacks
        // update the dialog shown this time.
        View v = View.inflate(BaseLoginActivity.this, R.layout.down_load_layout, null);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        percent = (TextView) v.findViewById(R.id.percenter);
        size = (TextView) v.findViewById(R.id.size);


        // The download thread starts before the dialog is shown; its progress updates are posted
        // to the main thread, so when called there they run after show().
        startDownLoad(showLoading);
        if (showLoading) {
            dialog.setContentView(v);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Builds the cache file name from the server address and version, then hands updateUrl to the
     * download helper. isShowLoadingDialog gates every use of the dialog and its views, so a
     * silent download never touches them.
     */
    public void startDownLoad(boolean isShowLoadingDialog) {
        new Thread() {
            public void run() {
                try {
                    // The address loses "client.do", passes through getEnglishOrNomberForString,
                    // then loses "https" and "http", giving a name like Emobile_<address
                    // part>_<version>.apk that differs per server.
                    String serverAdd = WeaverApplication.application.getServerAdd().replace("client.do", "");
                    String engAdd = ActivityUtil.getEnglishOrNomberForString(serverAdd);
                    // "https" is removed before "http"; in the other order an https address would
                    // leave a stray "s".
                    String tempEngAdd = engAdd.replace("https", "");
                    engAdd = tempEngAdd.replace("http", "");
                    String fileName = "Emobile_" + engAdd + "_" + newVersionNumber + ".apk";
                    final File apkFile = new File(getCacheDir(), fileName);
                    String url = updateUrl;
                    OkHttpHelper.getInstance(BaseLoginActivity.this).downL(url, apkFile, new HttpDownLoadListener() {
                        @Override
                        public void success(Object result) {
                            if (isShowLoadingDialog) {
                                dialog.dismiss();
                            }
                            // An APK whose signatures don't match the installed app is deleted and
                            // reported as a failed download instead of being installed.
                            if (!isSignedLikeThisApp(apkFile)) {
                                apkFile.delete();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ActivityUtil.DisplayToast(BaseLoginActivity.this, getResources().getString(R.string.download_fail));
                                    }
                                });
                                return;
                            }
                            installApk(apkFile);
                        }

                        @Override
                        public void failed(Exception exception) {
                            if (isShowLoadingDialog) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onDownLoading(final DownLoadBean downLoadBean) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isShowLoadingDialog) {
                                        progressBar.setProgress((int) downLoadBean.getProgress());
                                        percent.setText(downLoadBean.getProgress() + "%");
                                        size.setText(downLoadBean.getTitle());
                                    }
                                }
                            });
                        }
                    });
                    // The flag is reset right after downL returns, and also in the catch block
                    // when anything above throws.
                    WeaverApplication.mPref.edit().putBoolean("isLoadingAPK", false).apply();
                } catch (final Exception e) {
                    WeaverApplication.mPref.edit().putBoolean("isLoadingAPK", false).apply();
                    if (isShowLoadingDialog) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isShowLoadingDialog) {
                                    ActivityUtil.DisplayToast(BaseLoginActivity.this, getResources().getString(R.string.download_fail));
                                }
                            }
                        });
                    }
                    e.printStackTrace();
                    if (isShowLoadingDialog) {
                        dialog.dismiss();
                    }
                }

            }
        }.start();
    }

    /**
     * Returns true only when both signature arrays are present, the archive's is non-empty, and
     * the two are equal element by element in order; any lookup exception counts as a mismatch.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * On N and above, the file is shared through a content URI with read permission granted to the
     * installer, because file URIs can't be passed to other apps there; older versions use a plain
     * file URI.
     */
    protected void installApk(File file) {
        Intent imt = new Intent();
        imt.setAction(Intent.ACTION_VIEW);
        imt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容版本大于23
            Uri apkUri = FileUtils.getFileProvideUri(this, file);
            imt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imt.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            imt.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(imt);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }
}
