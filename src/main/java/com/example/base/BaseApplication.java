package com.example.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.BaseActivity;

import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.EncryptData;

/**
 * Base of the app's Application: the process-wide preferences, the logged-in configuration and
 * the request encryption keys, and the handling of a login taken over by another device.
 */
public class BaseApplication extends Application {
    /** The app preferences, opened in attachBaseContext through {@link #intmPref(Context)}. */
    public static SharedPreferences mPref;
    /** The configuration of the current server and user; an empty one until the saved one is read. */
    public static Config config = new Config();
    /** The server's request encryption settings (h5_publickey), cached across starts. */
    public static EncryptData encryptData;
    /** Whether the pending app update is a forced one. */
    public static boolean forced;

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(AppClose.getInstance());
        if (mPref == null) {
            intmPref(this);
        }
    }

    public void intmPref(Context context) {
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The IM server closed this session because the account logged in on another device: tells
     * the user on the current screen and, once confirmed, logs out to the login screen.
     */
    public void existException() {
        final Activity activity = AppClose.getInstance().getCurrActivity();
        if (activity == null || activity.isFinishing()) {
            if (mPref != null) {
                mPref.edit().putBoolean("isLogOut", true).commit();
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("您的账号已在其他设备登录，如非本人操作，请及时修改密码")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).logOUt();
                        } else {
                            for (Activity open : AppClose.getInstance().getActivitys()) {
                                if (open instanceof BaseActivity) {
                                    ((BaseActivity) open).logOUt();
                                    return;
                                }
                            }
                            mPref.edit().putBoolean("isLogOut", true).commit();
                            AppClose.getInstance().closeAll();
                        }
                    }
                })
                .show();
    }
}
