package com.zalmevel.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.example.base.TextFontUtil;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.widget.ISimpleDialogListener;
import com.zalmevel.platform.widget.WaterLinelayout;
import com.zalmevel.platform.widget.WaterRelativeLayout;

import java.io.File;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.StatusBarColorUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Base of the app's screens: the server address the screen works against, the status bar colour,
 * the watermark over the root view, installing a downloaded update, going back and logging out.
 */
public class BaseActivity extends FragmentActivity {
    /** Re-checks for Wi-Fi this often while an automatic update download waits for it. */
    private static final long WIFI_RETRY_MILLIS = 30 * 1000;

    public Activity mContext;
    /** The server address ("http://host:port/emp") this screen talks to. */
    public String server;
    /** The screen's blocking dialog, if one is showing. */
    public Dialog dialog;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Downloads the new version by itself once the device is on Wi-Fi: waits (re-checking) until
     * then, and leaves the download to the screen's {@link ISimpleDialogListener}.
     */
    protected Runnable autoDownloadAPKwhenWifi = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (isWifiConnected()) {
                if (BaseActivity.this instanceof ISimpleDialogListener) {
                    ((ISimpleDialogListener) BaseActivity.this).autoDownloadAPKwhenWifi();
                }
            } else {
                mHandler.postDelayed(this, WIFI_RETRY_MILLIS);
            }
        }
    };

    /** The text size the user chose (SetTextSizeActivity) applies to each screen opened from then on. */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration configuration = new Configuration();
        TextFontUtil.setFontScale(configuration);
        applyOverrideConfiguration(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (server == null) {
            server = getIntent().getStringExtra("server");
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Whether this screen colours the status bar itself; screens drawn under the status bar answer
     * false.
     */
    public boolean canUseStatueBar() {
        return WeaverUtil.canUseStatueBar();
    }

    public int getStatusHeight() {
        return WeaverUtil.getStatusBarHeight(this);
    }

    public void setStatusBarColorBg(int color) {
        if (canUseStatueBar()) {
            StatusBarColorUtil.setStatusBarColorBg(this, color);
        }
    }

    protected void setWaterView(boolean isRelative) {
        setWaterView(isRelative, true);
    }

    /**
     * Draws the server's watermark over the screen's root view (R.id.root_view, a
     * WaterRelativeLayout or a WaterLinelayout), above or below its children.
     */
    protected void setWaterView(boolean isRelative, boolean isOnTop) {
        if (WeaverApplication.config == null || WeaverApplication.config.watermarkData == null) {
            return;
        }
        View root = findViewById(R.id.root_view);
        if (root instanceof WaterRelativeLayout) {
            ((WaterRelativeLayout) root).isWaterOnTop(isOnTop);
            ((WaterRelativeLayout) root).setWarterMart(WeaverApplication.config.watermarkData,
                    WeaverApplication.config.watermarkData.enable_all);
        } else if (root instanceof WaterLinelayout) {
            ((WaterLinelayout) root).isWaterOnTop(isOnTop);
            ((WaterLinelayout) root).setWarterMart(WeaverApplication.config.watermarkData,
                    WeaverApplication.config.watermarkData.enable_all);
        }
    }

    /** The title bar's back button (android:onClick="back"). */
    public void back(View view) {
        finish();
    }

    /** Logs the user out: clears the session and the app's data, then opens the login screen. */
    public void logOUt() {
        try {
            WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
            SsoLoginUtil.logoutAndGoToNativeOrSsoLogin(this, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Hands a downloaded package to the system installer. */
    protected void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileUtils.getFileProvideUri(this, file), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    private boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
