/*
 * Wraps the SFUemSDK VPN client so app screens can log in, answer second-factor prompts and react
 * to logout. A caller gets a helper from getInstance and calls init to start the SDK and whitelist
 * this app by package name and signing-key modulus. It then registers a VPNLoginResult with
 * setSanForListener and starts one of the three auth entry points. The SDK answers through the
 * three listener fields, whose handlers switch to the UI thread and lead to the afterVPN* methods;
 * those update WeaverApplication.mPref flags and notify the VPNLoginResult. Fields vpnip,
 * vpnusername, vpnpassword, reNewPwd and onlylogin carry the current attempt's state from the
 * start call to those handlers.
 */
package weaver.fw.com.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garsadex.sdk.SFMobileSecuritySDK;
import com.garsadex.sdk.SFUemSDK;
import com.garsadex.sdk.base.SFAuthResultListener;
import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.SFChangePswMessage;
import com.garsadex.sdk.base.SFGenericNotification;
import com.garsadex.sdk.base.SFGenericNotificationListener;
import com.garsadex.sdk.base.SFLogoutListener;
import com.garsadex.sdk.base.SFLogoutType;
import com.garsadex.sdk.base.SFNotificationType;
import com.garsadex.sdk.base.SFRegetRandCodeListener;
import com.garsadex.sdk.base.SFRegetSmsListener;
import com.garsadex.sdk.base.SFSDKMode;
import com.garsadex.sdk.base.SFSetSpaConfigListener;
import com.garsadex.sdk.base.SFSmsMessage;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.SanForVPNLoginActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.listener.VPNLoginResult;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class GarsadexHelper {

    /**
     * Latest loading dialog from showProgressDialog. Each call replaces it, so closeProgressDialog
     * dismisses only the most recent one.
     */
    private Dialog progressDialog;
    /**
     * Activity used for dialogs, toasts and runOnUiThread. Handlers replace it with AppClose's
     * current activity when it is null, finishing or destroyed, and keep the replacement.
     */
    private Activity activity;

    /**
     * Receiver of the outcomes passed on by the afterVPN* methods.
     */
    private VPNLoginResult garsadexLoginResult;

    /**
     * Holder for the helper most recently created by getInstance.
     */
    private static GarsadexHelper garsadexHelper;

    /**
     * Countdown in seconds that smsCountDownTimer uses when the SDK reports a negative SMS
     * countdown.
     */
    private static final int DEFAULT_SMS_COUN_TDOWN_TIME = 30;

    private String vpnip;
    private String vpnusername;
    private String vpnpassword;
    public boolean isShowDialog;

    /**
     * Confirmation entry from the last password-renew dialog. Each login start clears it, and when
     * it is non-empty at success it replaces the stored VPN password.
     */
    private String reNewPwd;

    /**
     * Views of the latest picture-code and SMS dialogs, so SDK callbacks update the dialog
     * currently held rather than one captured earlier.
     */
    private View mRandCodeDialogView = null;
    private View mSmsCodeDialogView = null;

    // 认证对话框
    private AlertDialog mAuthDialog = null;
    /**
     * True only for onlyStartPrimaryAuth attempts. It stops afterVPNLoginSuccess from writing the
     * login settings.
     */
    private boolean onlylogin = false;

    /**
     * 认证结果回调
     */
    SFAuthResultListener authResultListener = new SFAuthResultListener() {
        // Calls afterVPNLoginSuccess on the UI thread and passes the server info from the SDK
        // message as the text handed to the listener.
        @Override
        public void onAuthSuccess(final SFBaseMessage sfBaseMessage) {
            // 认证成功
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                // The replacement is written back to the field, so later dialogs and toasts in
                // this helper use it too.
                activity = AppClose.getInstance().getCurrActivity();
            }
            GarsadexHelper.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    afterVPNLoginSuccess(sfBaseMessage.mServerInfo);
                }
            });
        }

        // Picks one of three outcomes on the UI thread. Code 2205 shows the contact error dialog,
        // whose OK button reports failure. Code 2001 on the login screen offers SPA setup. Any
        // other code, or 2001 on another screen, reports failure with the SDK's error text.
        @Override
        public void onAuthFailed(final SFBaseMessage sfBaseMessage) {
            // 认证失败
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                activity = AppClose.getInstance().getCurrActivity();
            }
            GarsadexHelper.this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mErrCode is narrowed to int before it is compared with the fixed codes
                    // below.
                    int errCode = (int)sfBaseMessage.mErrCode;
                    if (errCode == 2205) {
                        //启用了中国商用密码接入选项，且未升级OP包编号：2205
                        //错误消息："启用了中国商用密码接入选项，且未升级OP包，请联系深信服公司处理！"
                        showGarsadexErrorDialog("启用了中国商用密码接入选项，且未升级OP包，请联系深信服公司处理！");
                    } else if (errCode == 2001) {
                        // Error 2001 on the login screen only: "renhnet1_success" is cleared and
                        // the user is offered SPA code entry instead of the plain failure path. In
                        // this branch garsadexLoginResult is not told about the failure.
                        if (activity instanceof SanForVPNLoginActivity) {
                            WeaverApplication.mPref.edit().putBoolean("renhnet1_success",false).commit();
                            showErrorNetDialog();
                        } else {
                            afterVPNLoginFailed(sfBaseMessage.mErrStr);
                        }
                    } else {
                        afterVPNLoginFailed(sfBaseMessage.mErrStr);
                    }
                }
            });

        }

        // The SDK asks for another factor. The loading dialog is closed here on the callback
        // thread, and a new one opens only when the user submits the second-factor dialog.
        @Override
        public void onAuthProgress(SFAuthType sfAuthType, SFBaseMessage sfBaseMessage) {
            // 需二次认证, type类型的认证参数
            closeProgressDialog();
            showAuthDialog(sfAuthType, sfBaseMessage);
        }
    };

    /**
     * SVPN账号被注销，当前客户端收到注销通知
     */
    SFLogoutListener logoutListener = new SFLogoutListener() {
        // Needs a usable activity. When neither the held activity nor AppClose's current one is
        // usable, the logout is dropped without touching preferences. Four branches follow: server
        // shutdown, ticket auth error, user logout on the login screen, and every other case.
        @Override
        public void onLogout(SFLogoutType sfLogoutType, SFBaseMessage sfBaseMessage) {
            // SVPN账号被注销原因，sfLogoutType; 注销消息，sfBaseMessage.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                activity = AppClose.getInstance().getCurrActivity();
            }
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Server shutdown clears vpnstatus but leaves isusevpn as it is, then shows a
                    // non-cancelable prompt whose confirm button opens SanForVPNLoginActivity.
                    if (SFLogoutType.LOGOUT_TYPE_SERVER_SHUTDOWN == sfLogoutType) {
                        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).commit();
                        try {
                            // The prompt is built on AppClose's current activity, while the
                            // confirm button starts the login screen from the held activity. Any
                            // exception while building or showing it is only printed.
                            AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(AppClose.getInstance().getCurrActivity());
                            alertbBuilder.setMessage("VPN已被强制下线，请重新登录VPN");
                            alertbBuilder.setTitle(LanguageUtil.getText(activity, "prompt")).setCancelable(
                                    false);
                            alertbBuilder.setPositiveButton(LanguageUtil.getText(activity,
                                    "sure"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Intent garsadexLoginIntent = new Intent();
                                    garsadexLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    garsadexLoginIntent.setClass(activity,
                                            SanForVPNLoginActivity.class);
                                    activity.startActivity(garsadexLoginIntent);
                                    arg0.dismiss();
                                }
                            });
                            alertbBuilder.setNegativeButton(LanguageUtil.getText(activity,
                                    "cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.dismiss();
                                }
                            });

                            alertbBuilder.create().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (sfLogoutType == SFLogoutType.LOGOUT_TYPE_TCIKET_AUTH_ERROR) {//免密认证失败，回到首页自动获取
                        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).commit();
                        // On the welcome screen the stored credentials are reloaded and login is
                        // retried without asking the user. On any other screen the user gets a
                        // re-login prompt instead.
                        if (AppClose.getInstance().getCurrActivity() instanceof WelcomeActivity) {
                            String vpnip = ActivityUtil.getPreVpnIp();
                            String vpnusername = WeaverApplication.mPref.getString("vpnusername", "");
                            String vpnpassword = "";
                            try {
                                // One-time migration: a stored password not yet marked as
                                // encrypted is encrypted in place and the flag is set, so the
                                // decrypt call below reads an encrypted value. If any step throws,
                                // vpnpassword stays empty and the retry runs with an empty
                                // password.
                                if (!WeaverApplication.mPref.getBoolean("isvpnpassenc",false)) {
                                    WeaverApplication.mPref.edit().putBoolean("isvpnpassenc",true).commit();
                                    WeaverApplication.mPref.edit().putString("vpnpassword", ActivityUtil.getEncString(WeaverApplication.mPref.getString("vpnpassword", ""))).commit();
                                }
                                vpnpassword = ActivityUtil.getDesString(WeaverApplication.mPref.getString("vpnpassword", ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A fresh helper bound to the current activity runs init before the
                            // retry, and the retry tries the ticket first and falls back to
                            // password auth.
                            GarsadexHelper garsadexHelper = getInstance(AppClose.getInstance().getCurrActivity());
                            garsadexHelper.init();
                            garsadexHelper.reStartTicketOrPrimaryAuth(vpnip, vpnusername, vpnpassword);
                        } else {
                            try {
                                AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(AppClose.getInstance().getCurrActivity());
                                alertbBuilder.setMessage("VPN登录失效，请重新登录VPN");
                                alertbBuilder.setTitle(LanguageUtil.getText(activity, "prompt")).setCancelable(
                                        false);
                                alertbBuilder.setPositiveButton(LanguageUtil.getText(activity,
                                        "sure"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        Intent garsadexLoginIntent = new Intent();
                                        garsadexLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        garsadexLoginIntent.setClass(activity,
                                                SanForVPNLoginActivity.class);
                                        activity.startActivity(garsadexLoginIntent);
                                        arg0.dismiss();
                                    }
                                });
                                alertbBuilder.setNegativeButton(LanguageUtil.getText(activity,
                                        "cancel"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.dismiss();
                                    }
                                });

                                alertbBuilder.create().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else if (sfLogoutType == SFLogoutType.LOGOUT_TYPE_USER_ACTIVE
                            && AppClose.getInstance().getCurrActivity() instanceof SanForVPNLoginActivity) {
                        afterVPNLogoutSuccess();
                    } else {
                        // Every remaining case clears vpnstatus, and only logouts not started by
                        // the user get the re-login prompt.
                        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).commit();
                        if (sfLogoutType != SFLogoutType.LOGOUT_TYPE_USER_ACTIVE) {
                            try {
                                AlertDialog.Builder alertbBuilder = new AlertDialog.Builder(AppClose.getInstance().getCurrActivity());
                                alertbBuilder.setMessage("VPN已被注销，请重新登录VPN");
                                alertbBuilder.setTitle(LanguageUtil.getText(activity, "prompt")).setCancelable(
                                        false);
                                alertbBuilder.setPositiveButton(LanguageUtil.getText(activity,
                                        "sure"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        Intent garsadexLoginIntent = new Intent();
                                        garsadexLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        garsadexLoginIntent.setClass(activity,
                                                SanForVPNLoginActivity.class);
                                        activity.startActivity(garsadexLoginIntent);
                                        arg0.dismiss();
                                    }
                                });
                                alertbBuilder.setNegativeButton(LanguageUtil.getText(activity,
                                        "cancel"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.dismiss();
                                    }
                                });

                                alertbBuilder.create().show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            });
        }
    };


    /**
     * 通用通知监听，处理免密(ticket)认证结果。
     */
    SFGenericNotificationListener sFGenericNotificationListener = new SFGenericNotificationListener(){
        // Only the two ticket-result notification types are acted on. Any other type posts a task
        // that does nothing.
        @Override
        public void onNotify(SFGenericNotification sfGenericNotification) {
            //通知类型
            final SFNotificationType mNotificationType = sfGenericNotification.mNotificationType;
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                activity = AppClose.getInstance().getCurrActivity();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ticket success passes an empty message. It persists settings unless
                    // onlylogin is set, using the vpnip and vpnusername left by the last start
                    // call.
                    if (mNotificationType == SFNotificationType.SFNotificaitonTypeTicketAuthSuccess) {
                        //免密认证成功
                        afterVPNLoginSuccess("");
                    } else if (mNotificationType == SFNotificationType.SFNotificaitonTypeTicketAuthFailed ) {
                        //免密认证失败
                        afterVPNLoginFailed("深信服免密认证失败");
                    }
                }
            });

        }
    };


    /**
     * Leaves activity null. The handlers can fall back to AppClose's current activity, but init
     * needs a non-null activity when it is called.
     */
    public GarsadexHelper() {

    }

    public GarsadexHelper(Activity paramActivity) {
        this.activity = paramActivity;
    }

    /**
     * Each call drops the stored helper and creates a new one bound to paramActivity. The caller
     * therefore gets empty login state and no VPNLoginResult until setSanForListener is called on
     * the new instance.
     */
    public static GarsadexHelper getInstance(Activity paramActivity) {
        garsadexHelper = null;
        if (garsadexHelper == null) {
            garsadexHelper = new GarsadexHelper(paramActivity);
        }
        return garsadexHelper;
    }

    /**
     * Check-only login: onlylogin is set, so success does not rewrite stored settings. The loading
     * dialog shows at once, but the inputs are copied and normalised 400 ms later through a
     * Handler on the calling thread's Looper. The caller therefore needs a Looper thread such as
     * the UI thread, and the fields keep their old values until the task runs.
     */
    public void onlyStartPrimaryAuth(final String ip, final String username, final String password) {
        if (this.activity == null || this.activity.isFinishing() || this.activity.isDestroyed()) {
            this.activity = AppClose.getInstance().getCurrActivity();
        }
        onlylogin = true;
        reNewPwd = null;
        showProgressDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                vpnip = ip;
                vpnusername = username;
                vpnpassword = password;
                if (vpnip.startsWith("http://")) {
                    vpnip = vpnip.replace("http://", "https://");
                }
                if (!vpnip.startsWith("https://")) {
                    vpnip = "https://" + vpnip;
                }
                String oldvpnip = ActivityUtil.getPreVpnIp();
                String oldvpnusername = WeaverApplication.mPref.getString("vpnusername", "");

                // If the normalised address and the username match the last successful login, the
                // ticket is tried first, and password auth runs only when startAutoTicket returns
                // false. Otherwise this goes straight to password auth. afterVPNLoginSuccess
                // stores the normalised address, so the same input typed again matches.
                if (StringUtil.isNotEmpty(oldvpnip) && vpnip.equals(oldvpnip) && StringUtil.isNotEmpty(oldvpnusername) && vpnusername.equals(oldvpnusername)) {
                    if (!SFUemSDK.getInstance().startAutoTicket()) {
                        SFUemSDK.getInstance().startPasswordAuth(vpnip, vpnusername, vpnpassword);
                    }
                } else {
                    SFUemSDK.getInstance().startPasswordAuth(vpnip, vpnusername, vpnpassword);
                }
            }
        }, 400);
    }



    /**
     * Full login: it always uses password auth with no ticket attempt, and success persists the
     * settings because onlylogin is false. It uses the same 400 ms deferral and normalisation as
     * onlyStartPrimaryAuth.
     */
    public void startPrimaryAuth(final String ip, final String username, final String password) {
        if (this.activity == null || this.activity.isFinishing() || this.activity.isDestroyed()) {
            this.activity = AppClose.getInstance().getCurrActivity();
        }
        onlylogin = false;
        reNewPwd = null;
        showProgressDialog();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                vpnip = ip;
                vpnusername = username;
                vpnpassword = password;
                if (vpnip.startsWith("http://")) {
                    vpnip = vpnip.replace("http://", "https://");
                }
                if (!vpnip.startsWith("https://")) {
                    vpnip = "https://" + vpnip;
                }
                SFUemSDK.getInstance().startPasswordAuth(vpnip, vpnusername, vpnpassword);
            }
        }, 400);
    }


    /**
     * 先尝试免密认证，无法进行时改用密码认证。
     */
    public void reStartTicketOrPrimaryAuth(final String ip, final String username, final String password) {
        // Runs at once, without the 400 ms delay. The loading dialog appears only when
        // startAutoTicket returns false and password auth is used instead. Ticket results are
        // handled by sFGenericNotificationListener.
        onlylogin = false;
        reNewPwd = null;
        vpnip = ip;
        vpnusername = username;
        vpnpassword = password;
        if (vpnip.startsWith("http://")) {
            vpnip = vpnip.replace("http://", "https://");
        }
        if (!vpnip.startsWith("https://")) {
            vpnip = "https://" + vpnip;
        }
        if (!SFUemSDK.getInstance().startAutoTicket()) {
            showProgressDialog();
            SFUemSDK.getInstance().startPasswordAuth(vpnip, vpnusername, vpnpassword);
        }
    }

    /**
     * Only forwards to the SDK. Logout notices of type LOGOUT_TYPE_USER_ACTIVE are handled in
     * logoutListener, which calls afterVPNLogoutSuccess only on the login screen.
     */
    public void logout() {
        SFUemSDK.getInstance().logout();
    }

    public void setSanForListener(VPNLoginResult listener) {
        // This must run before any login starts, because the result handlers call
        // garsadexLoginResult without a null check. Existing SDK listeners are cleared first so
        // repeated calls do not stack logout listeners. A failure while clearing is ignored and
        // registration continues.
        try {
            SFUemSDK.getInstance().clearLogoutListeners();
            SFUemSDK.getInstance().setAuthResultListener(null);
            SFUemSDK.getInstance().setGenericNotificationListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.garsadexLoginResult = listener;
        SFUemSDK.getInstance().setAuthResultListener(authResultListener);
        SFUemSDK.getInstance().registerLogoutListener(logoutListener);
        SFUemSDK.getInstance().setGenericNotificationListener(sFGenericNotificationListener);
    }

    public void showErrorNetDialog() {
        // Shown only for error 2001 from the login screen. The security-code action opens the SPA
        // dialog prefilled with the normalised vpnip. Neither button reports to
        // garsadexLoginResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_garsadex_net_error, null);
        builder.setView(view);
        Dialog errorNetDialog = builder.create();
        // Touches outside the dialog do not close it, but the two buttons do.
        errorNetDialog.setCanceledOnTouchOutside(false);
        errorNetDialog.setTitle(LanguageUtil.getText(activity, "vpn_login_failure"));

        view.findViewById(R.id.tv_to_set_safely_code).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The error dialog closes before the SPA dialog opens, so only one of them
                        // is on screen at a time.
                        errorNetDialog.dismiss();
                        showSetSPADialog(vpnip);
                    }
                });

        view.findViewById(R.id.tv_i_know).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorNetDialog.dismiss();
                    }
                });

        errorNetDialog.show();
    }

    /**
     * Lets the user save an SPA secret for an address through SFUemSDK.setSpaConfig. The address
     * field is prefilled with paramString and stays editable. Only the secret is checked for
     * emptiness, and the dialog closes only when the SDK reports error code 0.
     */
    public void showSetSPADialog(String paramString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_safely_code, null);
        builder.setView(view);
        final Dialog setSPADialog = builder.create();
        setSPADialog.setCanceledOnTouchOutside(false);
        setSPADialog.setTitle(LanguageUtil.getText(activity, "set_security_code"));
        final EditText garsadex_ip = (EditText) view.findViewById(R.id.garsadex_ip);
        garsadex_ip.setText(paramString);
        final EditText garsadex_safelycode = (EditText) view.findViewById(R.id.garsadex_safelycode);

        view.findViewById(R.id.tv_confim).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ip = garsadex_ip.getText().toString();
                        String safelycode = garsadex_safelycode.getText().toString();

                        if (StringUtil.isEmpty(safelycode)) {
                            Toast.makeText(
                                    activity,
                                    LanguageUtil.getText(activity,
                                            "please_input")
                                            + LanguageUtil.getText(activity,
                                            "security_code"), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject();
                            jsonObj.put("loginAddress", ip);
                            jsonObj.put("spaSecret", safelycode);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SFUemSDK.setSpaConfig(jsonObj.toString(), new SFSetSpaConfigListener() {
                            @Override
                            public void onSetSpaConfig(final String spaConfig, final SFBaseMessage sdkMsg) {
                                // Code 0 counts as success: the toast confirms and the dialog
                                // closes. Any other code keeps the dialog open for another entry.
                                if (sdkMsg.mErrCode == 0) {
                                    Toast.makeText(
                                            activity,
                                            LanguageUtil
                                                    .getText(
                                                            activity,
                                                            "set_the_security_code_successfully"),
                                            Toast.LENGTH_SHORT).show();
                                    setSPADialog.dismiss();
                                } else {
                                    // The failure toast appends the SDK error text and then the
                                    // code with no separator, so a text "bad" with code 5 ends in
                                    // ":bad5".
                                    Toast.makeText(
                                            activity,
                                            LanguageUtil.getText(
                                                    activity,
                                                    "failed_to_set_the_security_code")
                                                    + ":"
                                                    + sdkMsg.mErrStr
                                                    + sdkMsg.mErrCode,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });

        view.findViewById(R.id.tv_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSPADialog.dismiss();
                    }
                });

        setSPADialog.show();
    }

    /**
     * 增加二次认证参数输入框。
     *
     * @param type    二次认证类型
     * @param message 认证消息
     */
    public void showAuthDialog(final SFAuthType type, final SFBaseMessage message) {

        // An empty title means the type is unsupported and only a toast is shown. The progress
        // dialog is already closed, so garsadexLoginResult receives neither success nor failure for
        // this attempt.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            activity = AppClose.getInstance().getCurrActivity();
        }
        // Dialog work is posted to the UI thread because this method is called from the SDK's
        // progress callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = SFDialogHelper.getDialogTitle(type);
                if (TextUtils.isEmpty(title)) {
                    Toast.makeText(
                            activity,
                            activity.getResources().getString(
                                    R.string.does_not_support_this_authentication_method)
                                    + ":(" + type.toString() + ")", Toast.LENGTH_SHORT).show();
                    return;
                }
                // createDialogView also starts per-type work, such as the SMS countdown and the
                // first picture-code request, while it builds the view.
                final int layoutId = SFDialogHelper.getAuthDialogViewId(type);
                View alertDialogContentView = createDialogView(type, layoutId, message);
                // Built non-cancelable, so back presses and outside touches cannot close it and
                // only the buttons can. Cancel calls afterVPNLoginCancel, which clears isusevpn
                // and reports the cancel.
                mAuthDialog = new AlertDialog.Builder(activity).setTitle(title)
                        .setView(alertDialogContentView).setCancelable(false)
                        .setPositiveButton(activity.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<String, String> params = new HashMap<>();
                                String msg = buildAuthParams(type, alertDialogContentView, params);
                                if (TextUtils.isEmpty(msg)) {
                                    //进行二次认证
                                    showProgressDialog();
                                    SFUemSDK.getInstance().doSecondaryAuth(type, params);
                                } else {
                                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }).setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消认证
                        afterVPNLoginCancel();
                    }
                }).create();
                mAuthDialog.show();
                // getButton returns the button only after show, so the positive listener is
                // replaced at this point. The replacement dismisses the dialog only when
                // buildAuthParams returns an empty string, so a validation message keeps it open
                // for another try.
                final AlertDialog authDialog = mAuthDialog;
                authDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        String msg = buildAuthParams(type, alertDialogContentView, params);
                        if (TextUtils.isEmpty(msg)) {
                            authDialog.dismiss();
                            //进行二次认证
                            showProgressDialog();
                            // doSecondaryAuth receives the map that buildAuthParams filled, with
                            // the SDK keys set per type.
                            SFUemSDK.getInstance().doSecondaryAuth(type, params);
                        } else {
                            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 创建二次认证对话框视图，内部已针对不同的认证方式，做了对应处理。
     *
     * @param type         二次认证类型
     * @param layoutId     对话框视图ID
     * @param techResource 对应二次认证传入的信息对象
     * @return 对话框视图
     */
    private View createDialogView(SFAuthType type, int layoutId, final SFBaseMessage techResource) {
        // The layout is inflated without a parent, and the view becomes the AlertDialog content in
        // showAuthDialog.
        View viewDialog = activity.getLayoutInflater().inflate(layoutId, null);
        switch (type) {
            case AUTH_TYPE_RENEW_PASSWORD:// 修改密码
                TextView policyView = (TextView) viewDialog.findViewById(R.id.tv_policy);
                String policy = "";
                // The policy text is read only when the SDK passed an SFChangePswMessage.
                // Otherwise the no-policy text is shown.
                if (techResource instanceof SFChangePswMessage) {
                    policy = ((SFChangePswMessage) techResource).policyMsg;
                }

                if (TextUtils.isEmpty(policy)) {
                    policyView.setText("暂无相关密码策略");
                } else {
                    policyView.setText("密码策略:\n" + policy);
                }

                break;
            case AUTH_TYPE_TOKEN:// Token
            case AUTH_TYPE_TOKEN_TOTP:
            case AUTH_TYPE_TOKEN_HTTPS:
            case AUTH_TYPE_TOKEN_RADIUS:
                break;
            case AUTH_TYPE_SMS://短信验证
                // Stored before the listeners are attached, so later SMS callbacks find this
                // dialog's button.
                mSmsCodeDialogView = viewDialog;

                // 设置tv_tel文本内容
                TextView tvTel = (TextView) viewDialog.findViewById(R.id.tv_tel);
                // 设置button文本，显示倒计时，收到短信后启动倒计时
                Button btVerficationCode = (Button) viewDialog.findViewById(R.id.bt_getVerficationCode);

                // 设置btn点击事件，请求发送新的短信验证码
                btVerficationCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 禁用获取验证码按钮，请求成功后将启动倒计时
                        v.setEnabled(false);
                        // The button stays disabled until the SDK answers: success starts a new
                        // countdown with the SDK's value, and failure enables it again.
                        SFMobileSecuritySDK.getInstance().regetSmsCode(new SFRegetSmsListener() {
                            @Override
                            public void onRegetSmsCode(final boolean isGetSuccess, final SFSmsMessage smsMessage) {

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The button is looked up again from mSmsCodeDialogView,
                                        // so the answer updates the dialog that is held when it
                                        // arrives.
                                        if (mSmsCodeDialogView == null) {
                                            Toast.makeText(activity, "短信验证码对话框视图未加载", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // 获取btn控件
                                        Button btVerficationCode = (Button) mSmsCodeDialogView.findViewById(R.id.bt_getVerficationCode);
                                        // 处理请求结果
                                        if (isGetSuccess) {
                                            // 成功时：启动倒计时
                                            smsCountDownTimer(btVerficationCode, smsMessage.getCountDown());
                                            Toast.makeText(activity, "发送成功", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // 失败时：恢复按钮可用
                                            btVerficationCode.setEnabled(true);
                                            Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });

                // For the SMS type techResource is cast to SFSmsMessage, which supplies the phone
                // number, the validity flag and the countdown.
                SFSmsMessage smsMessage = (SFSmsMessage) techResource;
                String phoneNum = smsMessage.getPhoneNum();
                if (TextUtils.isEmpty(phoneNum)) {
                    phoneNum = "获取手机号失败";
                    tvTel.setText(phoneNum);
                } else {
                    // 查看获取的发送验证码的手机号，修改tv_tel的值
                    tvTel.setText(activity.getResources().getString(R.string.cellphone_number) + phoneNum);
                }

                // 如果验证码已过期，Toast提示
                if (!smsMessage.isStillValid()) {
                    Toast.makeText(activity, "验证码已过期", Toast.LENGTH_SHORT).show();
                }

                // 启动倒计时（负值时默认30秒）
                smsCountDownTimer(btVerficationCode, smsMessage.getCountDown());

                break;
            case AUTH_TYPE_RAND:// 图片校验码
                // Stored so the picture-code callbacks update the images of this dialog.
                mRandCodeDialogView = viewDialog;
                // 找到显示验证码的imageView
                final ImageView imgError = (ImageView) viewDialog.findViewById(R.id.randcode_imgError);
                final ImageView imgRandCode = (ImageView) viewDialog.findViewById(R.id.iv_graphCode);
                View.OnClickListener randcodeClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the time of the last request or image load. It is set
                        // right after the first request below, so it is non-null by the time a
                        // click arrives. For example, a click 2,000 ms after the stamp is ignored,
                        // while one at 3,000 ms or later fetches a new image.
                        Long clickTime = (Long) imgRandCode.getTag();
                        // 3秒内不重复请求
                        if (System.currentTimeMillis() - clickTime < 3000) {
                            return;
                        }
                        SFMobileSecuritySDK.getInstance();
                        //开始请求新的验证码
                        SFMobileSecuritySDK.getInstance().regetRandCode(new SFRegetRandCodeListener() {
                            @Override
                            public void onRegetRandCode(boolean getComplete, byte[] randData, int certcode) {
                                // A failed fetch leaves drawable null, which shows the error image
                                // and hides the code image. Tapping either image retries.
                                Drawable drawable = null;
                                if (getComplete) {
                                    drawable = Drawable.createFromStream(new ByteArrayInputStream(randData),
                                            "rand_code");
                                } else {
                                    Toast.makeText(activity, "获取验证码失败", Toast.LENGTH_SHORT).show();
                                }
                                final Drawable finalDrawable = drawable;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mRandCodeDialogView == null) {
                                            Toast.makeText(activity, "短信验证码对话框视图未加载", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        ImageView imgError = (ImageView) mRandCodeDialogView.findViewById(R.id.randcode_imgError);
                                        ImageView imgRandCode = (ImageView) mRandCodeDialogView.findViewById(R.id.iv_graphCode);
                                        // 处理请求结果
                                        imgError.setVisibility(finalDrawable == null ? View.VISIBLE : View.GONE);
                                        imgRandCode.setVisibility(finalDrawable == null ? View.GONE : View.VISIBLE);
                                        imgRandCode.setImageDrawable(finalDrawable);
                                        imgRandCode.setTag(System.currentTimeMillis());
                                    }
                                });
                            }
                        });
                        // Stamping the time right after sending starts the 3-second window at the
                        // request rather than at the reply, and the reply stamps it again.
                        imgRandCode.setTag(System.currentTimeMillis());
                    }
                };

                imgError.setOnClickListener(randcodeClickListener);
                imgRandCode.setOnClickListener(randcodeClickListener);

                // The first picture code is requested as soon as the view is built, before the
                // dialog is shown.
                SFMobileSecuritySDK.getInstance();
                //开始请求新的验证码
                SFMobileSecuritySDK.getInstance().regetRandCode(new SFRegetRandCodeListener() {
                    @Override
                    public void onRegetRandCode(boolean getComplete, byte[] randData, int certcode) {
                        Drawable drawable = null;
                        if (getComplete) {
                            drawable = Drawable.createFromStream(new ByteArrayInputStream(randData),
                                    "rand_code");
                        } else {
                            Toast.makeText(activity, "获取校验码失败", Toast.LENGTH_SHORT).show();
                        }
                        final Drawable finalDrawable = drawable;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mRandCodeDialogView == null) {
                                    Toast.makeText(activity, "短信验证码对话框视图未加载", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                ImageView imgError = (ImageView) mRandCodeDialogView.findViewById(R.id.randcode_imgError);
                                ImageView imgRandCode = (ImageView) mRandCodeDialogView.findViewById(R.id.iv_graphCode);
                                // 处理请求结果
                                imgError.setVisibility(finalDrawable == null ? View.VISIBLE : View.GONE);
                                imgRandCode.setVisibility(finalDrawable == null ? View.GONE : View.VISIBLE);
                                imgRandCode.setImageDrawable(finalDrawable);
                                imgRandCode.setTag(System.currentTimeMillis());
                            }
                        });
                    }
                });
                imgRandCode.setTag(System.currentTimeMillis());
                break;
            case AUTH_TYPE_RADIUS:// Radius
                break;
            case AUTH_TYPE_PASSWORD:// 密码
                break;
            default:
                break;
        }
        return viewDialog;
    }

    /**
     * Checks the inputs for one second-factor type and fills params with the SDK keys. It returns
     * an empty string when they are valid, or a message for the user. After a message, params may
     * be partly filled, and the caller drops it because each click builds a new map.
     */
    private String buildAuthParams(SFAuthType type, View alertDialogContentView,
                                   Map<String, String> params) {
        switch (type) {
            case AUTH_TYPE_RENEW_PASSWORD:// 重置密码
                EditText newPwdView = (EditText) alertDialogContentView.findViewById(R.id.et_newpwd);
                EditText oldPwdView = (EditText) alertDialogContentView.findViewById(R.id.et_oldpwd);
                EditText reNewPwdView = (EditText) alertDialogContentView.findViewById(R.id.et_renewpwd);
                String oldPwd = oldPwdView.getText().toString();
                String newPwd = newPwdView.getText().toString();
                // reNewPwd is recorded before the checks, so it holds the last confirmation typed
                // even when validation fails. afterVPNLoginSuccess reads it only after a
                // successful login.
                reNewPwd = reNewPwdView.getText().toString();

                // 判断密码是否相等
                if (!TextUtils.isEmpty(newPwd)
                        && !TextUtils.isEmpty(reNewPwd)) {

                    if (!newPwd.equals(reNewPwd)) {
                        return "密码不一致";
                    }
                } else {
                    return "请输入新密码";
                }

                params.put("pripsw", oldPwd);
                params.put("newpsw", newPwd);
                break;
            case AUTH_TYPE_TOKEN:// Token
            case AUTH_TYPE_TOKEN_TOTP:
            case AUTH_TYPE_TOKEN_HTTPS:
            case AUTH_TYPE_TOKEN_RADIUS:
                EditText etTokenView = (EditText) alertDialogContentView.findViewById(R.id.et_dynamicToken);
                String tokenValue = etTokenView.getText().toString();
                if (TextUtils.isEmpty(tokenValue)) {
                    return "请输入动态验证码";
                }
                params.put("svpn_inputtoken", tokenValue);
                break;
            case AUTH_TYPE_SMS://短信认证
                // 获取短信验证码editText的值
                EditText etVerification = (EditText) alertDialogContentView.findViewById(R.id.et_verficationCode);
                String verificationValue = etVerification.getText().toString();
                if (TextUtils.isEmpty(verificationValue)) {
                    return "请输入短信验证码";
                }
                params.put("svpn_inputsms", verificationValue);
                break;
            case AUTH_TYPE_RAND:// 图片校验码
                // The picture code is sent together with the user name and password of the current
                // attempt.
                params.put("svpn_name", vpnusername);
                params.put("svpn_password", vpnpassword);
                EditText etRandCode = (EditText) alertDialogContentView.findViewById(R.id.et_graphCode);
                String randcode = etRandCode.getText().toString();
                if (TextUtils.isEmpty(randcode)) {
                    return "请输入图形校验码";
                }
                params.put("svpn_rand_code", randcode);
                break;
            case AUTH_TYPE_RADIUS:
                EditText etRadiusAnswer = (EditText) alertDialogContentView.findViewById(R.id.et_authAnswer);
                String radiusResult = etRadiusAnswer.getText().toString();
                if (TextUtils.isEmpty(radiusResult)) {
                    return "认证答案不能为空";
                }
                params.put("svpn_inputradius", radiusResult);
                break;
            case AUTH_TYPE_PASSWORD:// 密码
                EditText etUsernameView = (EditText) alertDialogContentView.findViewById(R.id.et_username);
                EditText etPwdView = (EditText) alertDialogContentView.findViewById(R.id.et_password);
                String username = etUsernameView.getText().toString();
                String password = etPwdView.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    // The user name is checked before the password, so when both are empty only
                    // the user-name message is returned.
                    return activity.getResources().getString(
                            R.string.please_input_vpn_username);
                }

                if (TextUtils.isEmpty(password)) {
                    return activity.getResources().getString(
                            R.string.please_input_vpn_password);
                }
                params.put("svpn_name", username);
                params.put("svpn_password", password);
                break;
            default:
                // Types without a case here return a message, so their dialog stays open and no
                // second-factor call is made.
                return "不支持的验证方式";
        }

        return "";
    }


    /**
     * Each tick disables btn and shows the remaining seconds, and at the end the button is enabled
     * again with the resend text. For example, time -5 becomes 30, so the timer runs 30,000 ms
     * with a tick each second. Time 0 gives a zero-length timer that finishes right away.
     */
    private void smsCountDownTimer(final Button btn, int time) {
        // 取SDK内设置时间（time为负时取默认时间：30秒）
        if (time < 0) {
            time = DEFAULT_SMS_COUN_TDOWN_TIME;// 负值时的处理策略
        }
        CountDownTimer downTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 29,600 ms left shows as 29s.
                btn.setText((millisUntilFinished / 1000) + "s "
                        + activity.getResources().getString(R.string.send));

                btn.setTextColor(Color.parseColor("#708090"));
                btn.setEnabled(false);// 禁用button
            }

            @Override
            public void onFinish() {
                btn.setText(activity.getResources().getString(R.string.resend));
                btn.setTextColor(Color.parseColor("#000000"));
                btn.setEnabled(true);// 恢复可用
            }
        };
        downTimer.start();
    }

    /**
     * 初始化SDK，并设置应用白名单
     */
    public void init() {
        // Uses activity directly, so the helper must hold a non-null activity when init is called.
        SFSDKMode mode = SFSDKMode.MODE_SUPPORT_MUTABLE;

        SFUemSDK.getInstance().initSDK(activity, mode, 10, null);

        //设置包名,白名列表
        String[] packageName = {activity.getPackageName()};
        // The whitelist pairs this app's package name with the lower-case modulus text from
        // getSignInfo. If that lookup fails, the signature entry is an empty string.
        String[] signature = {getSignInfo(activity)};
        SFMobileSecuritySDK.getInstance().setWhiteAppList(packageName, signature);

    }

    /**
     * 获取签名信息
     */
    public static String getSignInfo(Context context) {
        // Only the first signing certificate is used. Any failure, including an empty signature
        // array or an exception from parseSignature, returns the empty string.
        String signString = "";
        Signature[] signs = null;
        PackageManager mPackageManager = context.getPackageManager();
        try {
            PackageInfo packageinfo = mPackageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            signs = packageinfo.signatures;
            signString = parseSignature(signs[0].toByteArray());
            signString = signString.toLowerCase();
        } catch (Exception e) {
        }
        return signString;
    }

    /**
     * 解析签名证书，取公钥的modulus
     */
    public static String parseSignature(byte[] paramArrayOfByte) {
        String pubKey = "";
        String sigKey = "";
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(paramArrayOfByte));
            // The public key's toString text is stripped of whitespace and commas and lower-cased,
            // so the markers below can be found with indexOf.
            pubKey = subString(cert.getPublicKey().toString());
            pubKey = pubKey.replace(",", "");
            pubKey = pubKey.toLowerCase();
            // The +8 skips the seven letters of "modulus" and one separator character. For
            // example, "...modulus=ab12publicexponent=..." gives "ab12". If "publicexponent" is
            // absent, substring throws an unchecked exception that is not caught here, and
            // getSignInfo catches it.
            sigKey = pubKey.substring(pubKey.indexOf("modulus") + 8, pubKey.indexOf("publicexponent"));
            return sigKey;
        } catch (CertificateException ce) {
            // A certificate that cannot be parsed returns the empty sigKey.
            return sigKey;
        }
    }

    public static String subString(String paramString) {
        // Removes every whitespace character. The \s* alternative already covers tab, CR and LF,
        // and empty matches replace nothing.
        return Pattern.compile("\\s*|\t|\r|\n").matcher(paramString)
                .replaceAll("");
    }

    //等待框
    private void showProgressDialog() {
        // Creates and shows a new loading dialog on each call. Back presses and outside touches
        // hide it, and no cancel handler is set here.
        try {
            progressDialog = ActivityUtil.createLoadingDialog(activity, LanguageUtil.getText(activity, "vpn_login_loading"));
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setCancelable(true);
            progressDialog.show();
        } catch (Exception e) {
            // Any exception is printed, and the attempt continues without a loading dialog.
            e.printStackTrace();
        }
    }

    //关闭等待框
    private void closeProgressDialog() {
        try {
            // The field is cleared only when the dialog was showing. A dialog the user already hid
            // stays referenced until the next showProgressDialog replaces it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable error dialog with the given text and the tappable phone and link
     * views from the layout. The OK button is its only exit and reports failure through
     * afterVPNLoginFailed with an empty message.
     */
    private void showGarsadexErrorDialog(String error) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            activity = AppClose.getInstance().getCurrActivity();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_sanfor_error, null);
        TextView tv_error_content = (TextView) view.findViewById(R.id.tv_error_content);
        final TextView sanfor_tel = (TextView) view.findViewById(R.id.sanfor_tel);
        view.findViewById(R.id.sanfor_tel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dial intent starts only when isExistIntentCanResponse finds an
                        // activity for it. Otherwise the tap does nothing.
                        Uri uri = Uri.parse("tel:" + sanfor_tel.getText().toString().trim());
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        if (isExistIntentCanResponse(intent, activity)) {
                            activity.startActivity(intent);
                        }
                    }
                });
        final TextView sanfor_url = (TextView) view.findViewById(R.id.sanfor_url);
        view.findViewById(R.id.sanfor_url).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            // The link text is used as typed in the layout. If no app can open it,
                            // the exception is caught and printed.
                            Uri content_url = Uri.parse(sanfor_url.getText().toString().trim());
                            intent.setData(content_url);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        tv_error_content.setText(error);
        builder.setView(view);
        builder.setPositiveButton(activity.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                afterVPNLoginFailed("");
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    public boolean isExistIntentCanResponse(Intent paramIntent, Context paramContext) {
        // Flags 0 adds no match filter, and the result is true when at least one activity resolves
        // the intent.
        List localList = paramContext.getPackageManager().queryIntentActivities(paramIntent, 0);
        return !localList.isEmpty();
    }

    private void afterVPNLoginSuccess(String msg) {
        // Settings are persisted only for full logins. Empty values never overwrite stored ones. A
        // renewed password replaces the entered one and is stored encrypted, and "isvpnpassenc"
        // ends up true. Preferences are written before garsadexLoginResult is notified, so the
        // listener reads the new state.
        if (!onlylogin) {
            WeaverApplication.mPref.edit().putBoolean("isusevpn", true).commit();
            WeaverApplication.mPref.edit().putBoolean("vpnstatus", true).commit();
            if (StringUtil.isNotEmpty(vpnip)) {
                WeaverApplication.mPref.edit().putString("vpnIP", vpnip).commit();
            }
            if (StringUtil.isNotEmpty(vpnusername)) {
                WeaverApplication.mPref.edit().putString("vpnusername", vpnusername).commit();
            }
            if (StringUtil.isNotEmpty(reNewPwd)) {
                vpnpassword = reNewPwd;
            }
            if (StringUtil.isNotEmpty(vpnpassword)) {
                WeaverApplication.mPref.edit().putString("vpnpassword", ActivityUtil.getEncString(vpnpassword)).commit();
            }
            WeaverApplication.mPref.edit().putBoolean("isvpnpassenc",true).commit();
        }
        closeProgressDialog();
        // The loading dialog is closed before the listener is told, and the success toast follows
        // the listener call.
        garsadexLoginResult.afterVPNLoginSuccess(msg);
        Toast.makeText(activity, LanguageUtil.getText(activity, "vpn_login_success"), Toast.LENGTH_SHORT).show();
    }

    private void afterVPNLoginFailed(String errorMsg) {
        // Always clears vpnstatus. isusevpn is cleared only when the message contains the fixed
        // wrong-username-or-password phrase, so other failures keep VPN use enabled. The empty
        // message from the error dialog shows an empty toast and keeps isusevpn.
        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).commit();
        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
        if (errorMsg.contains("用户名或密码错误")) {
            WeaverApplication.mPref.edit().putBoolean("isusevpn", false).commit();
        }
        closeProgressDialog();
        garsadexLoginResult.afterVPNLoginFailed();
    }

    private void afterVPNLogoutSuccess() {
        // Clears both flags, so VPN counts as off until a later full login succeeds and sets them
        // again.
        WeaverApplication.mPref.edit().putBoolean("isusevpn", false).commit();
        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).commit();
        Toast.makeText(activity, LanguageUtil.getText(activity, "logout_success"), Toast.LENGTH_SHORT).show();
        garsadexLoginResult.afterVPNLogoutSuccess();
    }

    private void afterVPNLoginCancel() {
        // Clears isusevpn but not vpnstatus, and notifies the listener before closing the loading
        // dialog and showing the cancel toast.
        WeaverApplication.mPref.edit().putBoolean("isusevpn", false).commit();
        garsadexLoginResult.afterVPNLoginCancel();
        closeProgressDialog();
        Toast.makeText(activity, "用户取消登录", Toast.LENGTH_SHORT).show();
    }
}
