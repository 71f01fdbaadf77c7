/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves. It plays the
 * VPN gateway inside the process: the login accepts only the account named by the system properties
 * stub.vpn.user and stub.vpn.password (none when unset) and refuses others with
 * OPERATION_AUTH_LOGININFO and a negative code. When stub.vpn.code is set, the gateway asks for a
 * captcha: requestCaptcha draws that code into a PNG, and a login must carry it as its extra code.
 * The gateway publishes no resources; the service start asks Android's VPN grant when it is needed.
 * Results reach OnAcceptResultListener on the main thread. */
package com.topsec.sslvpn.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import com.topsec.sslvpn.IVPNHelper;
import com.topsec.sslvpn.OnAcceptResultListener;
import com.topsec.sslvpn.OnAcceptSysLogListener;
import com.topsec.sslvpn.datadef.BaseAccountInfo;
import com.topsec.sslvpn.datadef.BaseCaptchaInfo;
import com.topsec.sslvpn.datadef.BaseConfigInfo;
import com.topsec.sslvpn.datadef.BaseResourceInfo;
import com.topsec.sslvpn.datadef.ServiceAuthCfg;
import com.topsec.sslvpn.datadef.VPNStaus;
import com.topsec.sslvpn.datadef.eExtraCodeType;
import com.topsec.sslvpn.datadef.eOperateType;
import com.topsec.sslvpn.datadef.pf.ResourceInfoForConnect;

import java.io.ByteArrayOutputStream;

public class VPNService implements IVPNHelper {

    static final int ERR_ALREADY_LOGGED_IN = -18;
    static final int ERR_NOT_LOGGED_IN = -19;
    static final int ERR_SERVICE_NOT_RUNNING = -22;
    static final int ERR_BAD_GATEWAY = -30;
    static final int ERR_NO_CONFIG = -31;
    static final int ERR_NO_CAPTCHA = -32;
    static final int ERR_VPN_NOT_GRANTED = -33;
    static final int ERR_BAD_ACCOUNT = -40010;
    static final int ERR_BAD_CAPTCHA = -40011;

    private static VPNService instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TrafficStatistic trafficStatistic = new TrafficStatistic();
    private OnAcceptResultListener resultListener;
    private OnAcceptSysLogListener sysLogListener;
    private BaseConfigInfo config;
    private BaseAccountInfo lastAccount;
    private boolean loggedIn;
    private boolean running;
    private boolean waitingGrant;

    public static synchronized IVPNHelper getVPNInstance(Context context) {
        if (instance == null) {
            instance = new VPNService();
        }
        return instance;
    }

    @Override
    public void setOnAcceptResultListener(OnAcceptResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void setOnAcceptSysLogListener(OnAcceptSysLogListener listener) {
        sysLogListener = listener;
    }

    @Override
    public void setConfigInfo(final BaseConfigInfo info) {
        config = info;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (info == null || info.m_strVPNIP == null || info.m_strVPNIP.trim().isEmpty()
                        || info.m_iServerPort <= 0 || info.m_iServerPort > 65535) {
                    result(eOperateType.OPERATION_GET_SERVERCFG, ERR_BAD_GATEWAY, null, null);
                } else if (loggedIn && running) {
                    result(eOperateType.OPERATION_GET_SERVERCFG, ERR_ALREADY_LOGGED_IN, null, null);
                } else {
                    ServiceAuthCfg cfg = new ServiceAuthCfg();
                    cfg.m_ectCaptchaType = captchaCode() == null
                            ? ServiceAuthCfg.eCaptchaType.GID_TYPE_OFF
                            : ServiceAuthCfg.eCaptchaType.GID_TYPE_ON;
                    result(eOperateType.OPERATION_GET_SERVERCFG, 0, cfg, null);
                }
            }
        });
    }

    @Override
    public void requestCaptcha() {
        main.post(new Runnable() {
            @Override
            public void run() {
                String code = captchaCode();
                if (code == null) {
                    result(eOperateType.OPERATION_GET_CAPTCHA, ERR_NO_CAPTCHA, null, null);
                } else {
                    result(eOperateType.OPERATION_GET_CAPTCHA, 0, new BaseCaptchaInfo(captchaImage(code)), null);
                }
            }
        });
    }

    @Override
    public void loginVOne(final BaseAccountInfo account) {
        lastAccount = account;
        main.post(new Runnable() {
            @Override
            public void run() {
                String code = captchaCode();
                String user = System.getProperty("stub.vpn.user");
                String password = System.getProperty("stub.vpn.password");
                if (config == null) {
                    result(eOperateType.OPERATION_LOGIN_SYSTEM, ERR_NO_CONFIG, null, null);
                } else if (loggedIn) {
                    result(eOperateType.OPERATION_LOGIN_SYSTEM, ERR_ALREADY_LOGGED_IN, null, null);
                } else if (code != null && (account.m_iExtraCodeType != eExtraCodeType.EXTRA_CODE_CAPTCHA.value()
                        || !code.equalsIgnoreCase(account.m_strExtraCode))) {
                    result(eOperateType.OPERATION_AUTH_LOGININFO, ERR_BAD_CAPTCHA, null, null);
                } else if (user == null || password == null
                        || !user.equals(account.m_strAccount) || !password.equals(account.m_strLoginPasswd)) {
                    result(eOperateType.OPERATION_AUTH_LOGININFO, ERR_BAD_ACCOUNT, null, null);
                } else {
                    loggedIn = true;
                    result(eOperateType.OPERATION_LOGIN_SYSTEM, 0, null, null);
                }
            }
        });
    }

    /** Ends this account's current session and logs in again with the last account given. */
    @Override
    public void kickTheCurrentUserOffImmediately(String captcha) {
        loggedIn = false;
        running = false;
        if (lastAccount == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    result(eOperateType.OPERATION_LOGIN_SYSTEM, ERR_NOT_LOGGED_IN, null, null);
                }
            });
            return;
        }
        if (captcha != null) {
            lastAccount.m_strExtraCode = captcha;
            lastAccount.m_iExtraCodeType = eExtraCodeType.EXTRA_CODE_CAPTCHA.value();
        }
        loginVOne(lastAccount);
    }

    @Override
    public void requestVPNResInfo() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!loggedIn) {
                    result(eOperateType.OPERATION_GET_RESOURCE, ERR_NOT_LOGGED_IN, null, null);
                } else {
                    result(eOperateType.OPERATION_GET_RESOURCE, 0, new BaseResourceInfo[0],
                            new ResourceInfoForConnect[0]);
                }
            }
        });
    }

    @Override
    public void startService(Context context, Object extra) {
        if (loggedIn) {
            // Without a context no grant can be checked or asked for.
            Intent grant = context == null ? null : VpnService.prepare(context);
            if (grant != null && context instanceof Activity) {
                waitingGrant = true;
                ((Activity) context).startActivityForResult(grant, 0);
                return;
            }
            if (grant != null) {
                startFailed(ERR_VPN_NOT_GRANTED);
                return;
            }
        }
        startService();
    }

    @Override
    public void startService() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!loggedIn) {
                    result(eOperateType.OPERATION_START_SERVICE, ERR_NOT_LOGGED_IN, null, null);
                    return;
                }
                if (!running) {
                    running = true;
                    trafficStatistic.reset();
                }
                result(eOperateType.OPERATION_START_SERVICE, 0, null, null);
            }
        });
    }

    @Override
    public void toGrantStartVpnService(int resultCode) {
        if (!waitingGrant) {
            return;
        }
        waitingGrant = false;
        if (resultCode == Activity.RESULT_OK) {
            startService();
        } else {
            startFailed(ERR_VPN_NOT_GRANTED);
        }
    }

    @Override
    public void closeService() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (running) {
                    running = false;
                    result(eOperateType.OPERATION_CLOSE_SERVICE, 0, null, null);
                } else {
                    result(eOperateType.OPERATION_CLOSE_SERVICE, ERR_SERVICE_NOT_RUNNING, null, null);
                }
            }
        });
    }

    @Override
    public void logoutVOne() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    loggedIn = false;
                    running = false;
                    result(eOperateType.OPERATION_LOGOUT_SYSTEM, 0, null, null);
                } else {
                    result(eOperateType.OPERATION_LOGOUT_SYSTEM, ERR_NOT_LOGGED_IN, null, null);
                }
            }
        });
    }

    @Override
    public int getVPNRunningStateInSyncMode() {
        return (loggedIn ? VPNStaus.USER_LOGGED_IN : 0) | (running ? VPNStaus.SERVICE_RUNNING : 0);
    }

    /** The stand-in gateway presents no certificate. */
    @Override
    public String getCertificateContentInSyncMode() {
        return "";
    }

    @Override
    public String getErrorInfoByCode(int code) {
        switch (code) {
            case ERR_ALREADY_LOGGED_IN:
                return "用户已登录";
            case ERR_NOT_LOGGED_IN:
                return "用户尚未登录";
            case ERR_SERVICE_NOT_RUNNING:
                return "VPN服务尚未启动";
            case ERR_BAD_GATEWAY:
                return "非法的VPN网关地址";
            case ERR_NO_CONFIG:
                return "尚未配置VPN网关";
            case ERR_NO_CAPTCHA:
                return "网关未启用验证码";
            case ERR_VPN_NOT_GRANTED:
                return "未获得VPN授权";
            case ERR_BAD_ACCOUNT:
                return "用户不存在或密码错误";
            case ERR_BAD_CAPTCHA:
                return "验证码输入错误";
            default:
                return "";
        }
    }

    /** The stand-in gateway publishes no port-forwarding data. */
    @Override
    public String getExchangeDataFromMode(int mode) {
        return "";
    }

    @Override
    public TrafficStatistic getTrafficStatisticInstance() {
        return trafficStatistic;
    }

    private void startFailed(final int code) {
        main.post(new Runnable() {
            @Override
            public void run() {
                result(eOperateType.OPERATION_START_SERVICE, code, null, null);
            }
        });
    }

    private void result(eOperateType operation, int retValue, Object baseInfo, Object otherInfo) {
        if (sysLogListener != null) {
            sysLogListener.onAcceptSysLogInfo(retValue < 0 ? 2 : 1, operation.name(),
                    retValue + " " + getErrorInfoByCode(retValue));
        }
        if (resultListener != null) {
            resultListener.onAcceptExecResultListener(operation.value(), retValue, baseInfo, otherInfo);
        }
    }

    private static String captchaCode() {
        String code = System.getProperty("stub.vpn.code");
        return code == null || code.isEmpty() ? null : code;
    }

    private static byte[] captchaImage(String code) {
        Bitmap bitmap = Bitmap.createBitmap(40 + 24 * code.length(), 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        canvas.drawText(code, 20, 45, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
