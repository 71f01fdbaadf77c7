/*
 * Wraps the SDK's IVPNHelper for one Activity. It checks the gateway configuration, sends it to
 * the SDK and logs in, and then moves the connection forward from the SDK results delivered to
 * dealAcceptExecResult. A successful login requests the resource list, a successful resource fetch
 * starts the service, and a successful start saves the VPN state to preferences and tells the
 * OnFinishListener; closing runs the reverse chain through logout. getInstance must be called
 * first, because it binds the Activity, builds both loading dialogs and gets the service. The
 * service handle, gateway, port, server auth config and last resource lists are static, so every
 * instance shares them.
 */
package weaver.fw.com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.topsec.sslvpn.IVPNHelper;
import com.topsec.sslvpn.OnAcceptSysLogListener;
import com.topsec.sslvpn.datadef.BaseAccountInfo;
import com.topsec.sslvpn.datadef.BaseCaptchaInfo;
import com.topsec.sslvpn.datadef.BaseConfigInfo;
import com.topsec.sslvpn.datadef.BaseResourceInfo;
import com.topsec.sslvpn.datadef.ServiceAuthCfg;
import com.topsec.sslvpn.datadef.VPNStaus;
import com.topsec.sslvpn.datadef.eExtraCodeType;
import com.topsec.sslvpn.datadef.eLoginType;
import com.topsec.sslvpn.datadef.eOperateType;
import com.topsec.sslvpn.datadef.pf.ResourceInfoForConnect;
import com.topsec.sslvpn.lib.TrafficStatistic;
import com.topsec.sslvpn.lib.VPNService;
import com.topsec.sslvpn.util.FeatureCodeHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;

import weaver.fw.com.SettingActivity;
import weaver.fw.com.TopVPNLoginActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.weaverlibrary.R;

public class TopVPNHelper {
	private static final String 										TAG = "TopVPNHelper";
	/**
	 * Gateway host left by doConfigurationVPN after the scheme and any port are removed; static,
	 * so the last configured value is seen by every instance.
	 */
	public static String												strAddr;

	/**
	 * Gateway port; reset to 443 on every doConfigurationVPN call and replaced only by an explicit
	 * host:port suffix.
	 */
	public static int												iRemotePort = 443;

	/**
	 * Module mask passed to the SDK as m_iEnableModule. With 2, startService passes the Activity
	 * to the SDK. With 1, resources are counted under the "pf" module and connect resources are
	 * added; any other value counts under "na".
	 */
	public static int													m_iWorkModule = 2;
	/**
	 * Resource list from the last successful OPERATION_GET_RESOURCE result, replaced on each
	 * success.
	 */
	public static BaseResourceInfo[] 								m_briArrayResInfo;
	/**
	 * Connect resources from the same result; added to the count only when m_iWorkModule is 1.
	 */
	public static ResourceInfoForConnect[] 							m_rifcpArrayConnectResInfo;
	private Dialog loginDialog;
	/**
	 * When false, the show and dismiss helpers for both loading dialogs do nothing.
	 */
	private boolean														isShowDialog				= true;
	private Dialog logoutDialog;
	/**
	 * Shared SDK handle, copied from or stored into WeaverApplication.topVPNService by
	 * getInstance; most methods return early when it is null.
	 */
	public static IVPNHelper 											topVPNService;
	/**
	 * Server auth config from the last successful OPERATION_GET_SERVERCFG; its captcha type
	 * decides whether a captcha is requested after logout.
	 */
	public static ServiceAuthCfg										m_sacAuthCfgInfo;
	/**
	 * Raw gateway input as passed to doConfigurationVPN, before the scheme and port are removed;
	 * this is the value setPref saves.
	 */
	private String 														tevIPValue;
	private String 														tevNameValue;
	private String 														tevPasswordValue;
	/**
	 * When true, afterVPNSuccess skips setPref and toastAndDismissDialog shows no toast.
	 */
	private boolean 													onlyLogin					= false;
	private Activity													context;
	/**
	 * Set by setClickedStatus. It makes doConfigurationVPN show the login dialog, and when server
	 * config arrives it skips the automatic captcha request and is reset to false.
	 */
	private boolean 													clickLogined				= false;
	/**
	 * True only for server captcha type GID_TYPE_ON; it gates requestCaptcha and the delivery of
	 * captcha images to the listener.
	 */
	private boolean 													hasCaptcha					= false;
	private OnFinishListener 	listener;
	/**
	 * Message of the failure dialog currently shown; emptied when either of its buttons is
	 * pressed.
	 */
	public static String errorMsg = "";

	/**
	 * Binds this helper to the Activity, builds the login and logout loading dialogs with
	 * localized text, then reuses the application-wide service or creates it on first use. If
	 * creation throws, topVPNService stays null. The listener registration below then throws a
	 * NullPointerException that its catch absorbs, and null is returned.
	 */
	public IVPNHelper getInstance(Activity context) {
		loginDialog = ActivityUtil.createLoadingDialog(context,LanguageUtil.getText(context,"vpn_login_loading"));
		logoutDialog = ActivityUtil.createLoadingDialog(context,LanguageUtil.getText(context,"vpn_login_exiting"));
		this.context = context;
		topVPNService = WeaverApplication.topVPNService;
		if (topVPNService == null) {
            try {
                WeaverApplication.topVPNService = VPNService.getVPNInstance(context.getApplicationContext());
                topVPNService = WeaverApplication.topVPNService;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		try {
            // Every SDK system log entry is echoed to logcat and appended to a log file.
            topVPNService.setOnAcceptSysLogListener(new OnAcceptSysLogListener() {
                @Override
                public void onAcceptSysLogInfo(final int iLogLevel, final String strLogTitle, final String strLogContent) {
                	Log.e("renhh",strLogContent);
                	LogUtils.writeLog2FileOneFile("topVPN","title:"+strLogTitle+"---logcontent:"+strLogContent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
		return topVPNService;
	}
	/**
	 * Affects only the dialog show and dismiss helpers below.
	 */
	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}
	/**
	 * Shows the dialog only while the bound Activity is alive, so no window is opened for a
	 * finished Activity.
	 */
	private void showLoginDialog() {
		if (!isShowDialog)
			return;
		if(loginDialog!=null){
			if (!ActivityUtil.isActivityDestory(context))
				loginDialog.show();
		}

	}
	public void dismissLoginDialog() {
		if (!isShowDialog)
			return;
		if(loginDialog!=null){
			if(loginDialog.isShowing()){
				if(!ActivityUtil.isActivityDestory(context))
				loginDialog.dismiss();
			}
		}
	}

	private void showLogoutDialog() {
		if (!isShowDialog)
			return;
		if(logoutDialog!=null){
			if (!ActivityUtil.isActivityDestory(context))
				logoutDialog.show();
		}
	}
	public void dismissLogoutDialog() {
		if (!isShowDialog)
			return;
		if(logoutDialog!=null){
			if(logoutDialog.isShowing()){
				if(!ActivityUtil.isActivityDestory(context))
					logoutDialog.dismiss();
			}
		}
	}
	/**
	 * Shows the loading dialog inside a try, so a missing dialog cannot stop the login, then sends
	 * the account to the SDK. The result arrives later as OPERATION_LOGIN_SYSTEM in
	 * dealAcceptExecResult.
	 */
	private void loginIn(BaseAccountInfo baOldAccountInfo) {
		if(ActivityUtil.isActivityDestory(context))
				return;
		try {
			loginDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(topVPNService==null)
			return;
		topVPNService.loginVOne(baOldAccountInfo);
		// Marks the shared config as using this SDK as soon as the request is sent, before its
		// result is known.
		WeaverApplication.config.use_sdk_tianrongxinvpn = "1";
	}
	
	/**
	 * The answer arrives as OPERATION_GET_RESOURCE, and a success there starts the service.
	 */
	public void getResource() {
		if(topVPNService==null)
			return;
		topVPNService.requestVPNResInfo();
	}
	
	/**
	 * Called from the GET_RESOURCE success branch; its result comes back as
	 * OPERATION_START_SERVICE.
	 */
	public void startService() {
		
		if (topVPNService == null) {
			return;
		}
		if (2 == m_iWorkModule) {
			topVPNService.startService(context, null);
		} else {
			topVPNService.startService();
		}
	}
	
	/**
	 * The exiting dialog is dismissed later through toastAndDismissDialog, from the CLOSE_SERVICE
	 * or LOGOUT_SYSTEM result; a successful close calls vpnLoginOut next.
	 */
	public void closeService() {
		showLogoutDialog();
		if (topVPNService == null) {
			return;
		}
		topVPNService.closeService();
	}
	
	public void vpnLoginOut() {
		if (topVPNService == null) {
			return;
		}
		topVPNService.logoutVOne();
	}
	
	/**
	 * Queries the SDK synchronously and copies the answer into the VPN_STATUS preference, so
	 * topVpnIsRunningAndLogined reflects the last check.
	 */
	public boolean getVPNStatus() {
		if (topVPNService == null) {
			setVPNStatus(false);
			return false;
		}
		boolean result = false;
		int iRunStatus = topVPNService.getVPNRunningStateInSyncMode();
		// A state of -35 counts as not connected. Otherwise both the logged-in and service-running
		// checks must pass; logged in with the service stopped gives false.
		if(-35!=iRunStatus){
			if (VPNStaus.IsUserLoggedin(iRunStatus)) {
				if (VPNStaus.IsVPNServiceRunning(iRunStatus)) {
					result = true;
				}
			}
		}
		setVPNStatus(result);
		return result;
	}

	public void setClickedStatus(boolean clickLogined) {
		this.clickLogined = clickLogined;
	}


	/**
	 * Checks the gateway text, splits it into host and port, and hands a full BaseConfigInfo to
	 * the SDK. Returns false after a toast for an empty, http, malformed or bad-port address; a
	 * null address throws at indexOf. The name and password parameters go only into the config
	 * object, not into the fields setPref saves.
	 */
	public boolean doConfigurationVPN(String tevIPValue,String tevNameValue,String tevPasswordValue,boolean onlyLogin) throws Exception {
		this.onlyLogin = onlyLogin;
		this.tevIPValue =tevIPValue;
		if(clickLogined)showLoginDialog();
		strAddr = tevIPValue;
		// 判断vpn参数
		if ("".equals(strAddr)) {
			Toast.makeText(context, "VPN网关地址不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (-1 < strAddr.indexOf("http://")) {
			Toast.makeText(context, "VPN网关地址不支持HTTP，请输入HTTPS协议地址！", Toast.LENGTH_SHORT).show();
			return false;
		}
		int iStart = strAddr.indexOf("https://");
		if (-1 < iStart) {
			strAddr = strAddr.substring(iStart + "https://".length());
		}

		iRemotePort = 443;
		String[] arrayAddr = strAddr.split(":");
		if (2 == arrayAddr.length) {
			if (1 > arrayAddr[0].length() || 1 > arrayAddr[1].length()) {
				Toast.makeText(context, "非法的VPN网关地址！", Toast.LENGTH_SHORT).show();
				return false;
			}
			strAddr = arrayAddr[0];

			try {
				iRemotePort = Integer.parseInt(arrayAddr[1], 10);
			} catch (NumberFormatException e) {
				iRemotePort = -1;
			}
			// Port 0 passes; only negative values, including the -1 from a parse failure, are
			// rejected, and no upper bound is checked.
			if (0 > iRemotePort) {
				Toast.makeText(context, "非法的VPN网关地址！", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		// The log level below ORs all eight low bits, giving 255.
		BaseConfigInfo bciInfo = new BaseConfigInfo();
		//配置日志的级别
		bciInfo.m_iLogLevel = 1 | 2 | 4 | 8 | 0x10 | 0x20 | 0x40 | 0x80;
		//断线重连
		bciInfo.m_blAutoReConnect = true;
		bciInfo.m_iRetryCount = 0;
		bciInfo.m_iTimeOut = 5;
		//启用的服务
		bciInfo.m_iEnableModule = m_iWorkModule;
		bciInfo.m_strVPNIP = strAddr;
		bciInfo.m_iServerPort = iRemotePort;
		bciInfo.m_iWorkMode = 0;
		bciInfo.m_chpAccount = tevNameValue;
		bciInfo.m_chpLoginPasswd = tevPasswordValue;
		bciInfo.m_chpSPAKeyFilePath = "/mnt/sdcard/sslvpn";
		// The device feature code goes into the config here and into the account in
		// initVPNAndLogin.
		bciInfo.m_strPhoneFeatureCode = FeatureCodeHelper.getPhoneFeatureCode(context.getApplicationContext());
		// Without a service the config is dropped, but true is still returned.
		if (topVPNService != null) {
			topVPNService.setConfigInfo(bciInfo);
		}
		return true;

	}

	/**
	 * Builds a password-type account and starts the login; the SDK should already hold the gateway
	 * from doConfigurationVPN. Stores the name and password that setPref later saves.
	 */
	public void initVPNAndLogin(String tevNameValue, String tevPasswordValue, String imgVerifyCodeViewValue) {
		this.tevNameValue = tevNameValue;
		this.tevPasswordValue = tevPasswordValue;
		BaseAccountInfo baccountinInfo = new BaseAccountInfo();

		baccountinInfo.m_iLoginType = eLoginType.LOGIN_TYPE_CODEWORD.value();

		baccountinInfo.m_strAccount = tevNameValue;

		baccountinInfo.m_strLoginPasswd = tevPasswordValue;

		// 附加码校验模式类型
		if(!TextUtils.isEmpty(imgVerifyCodeViewValue)){
			// A non-empty verification code switches the account to captcha extra-code mode;
			// otherwise no extra code is sent.
			baccountinInfo.m_strExtraCode = imgVerifyCodeViewValue;
			baccountinInfo.m_iExtraCodeType = eExtraCodeType.EXTRA_CODE_CAPTCHA.value();
		}

		// Fills the feature code only if the new account object left it null.
		if (baccountinInfo.m_strPhoneFeatureCode == null)
			baccountinInfo.m_strPhoneFeatureCode = FeatureCodeHelper.getPhoneFeatureCode(context);
		loginIn(baccountinInfo);
	}

	public boolean isHasCaptcha() {
		return hasCaptcha;
	}

	/**
	 * Does nothing unless the server config reported captcha on; the image arrives as
	 * OPERATION_GET_CAPTCHA.
	 */
	public void requestCaptcha() {
		if (topVPNService != null) {
			if(hasCaptcha)
				topVPNService.requestCaptcha();

		}
	}

	/**
	 * Handles every asynchronous SDK result. It switches on the operation id, moves the login or
	 * logout chain forward, updates the UI and listener, and builds a message that is logged at
	 * the end. A return code of 0 means success, and negative codes are turned into text with
	 * getErrorInfoByCode.
	 */
	public void dealAcceptExecResult(int iOperationID, int iRetValue, Object baseInfo, Object otherInfo) {
			LogUtils.showErrorLog("ryt", "iOperationID = " + eOperateType.valueOf(iOperationID)+ " iRetValue = " + iRetValue);
			String msg = "";
			switch (eOperateType.valueOf(iOperationID)) {
				case OPERATION_LOGIN_SYSTEM: {
					if (0 == iRetValue) {// 成功
						// Success goes straight on to the resource request; the certificate text
						// is read only for logging.
						String strCertInfo = topVPNService.getCertificateContentInSyncMode();
						getResource();
						Log.i(TAG, "证书内容：" + strCertInfo);
						msg = "成功登入VPN系统! ";
					} else {
						// Code -40077 returns here without logging a message. For a gateway
						// containing one fixed literal, a kick confirmation dialog is shown.
						// Otherwise the welcome screen without captcha kicks the existing session
						// at once, and any other case asks first.
						if(-40077  == iRetValue){
							if(tevIPValue.contains("203.0.113.70")){
								showKickUserDialog();
							}else if(!hasCaptcha && context instanceof WelcomeActivity){
								kickTheCurrentUserOffImmediately();
							}else{
								showKickUserDialog();
							}
							return;
						}
						// Code -40039 returns without dismissing the login dialog or calling the
						// listener.
						if(-40039 == iRetValue) {
							return;

						}
						msg = "登入VPN系统失败，返回：" + topVPNService.getErrorInfoByCode(iRetValue);
						String errormsg = topVPNService.getErrorInfoByCode(iRetValue);
						dismissLoginDialog();
						// Code -18 is handled like a finished login: the logout layout is shown
						// and LoginSuccess fires, but only when a listener is set.
						if (iRetValue == -18) {
							if(listener!=null){
								hideLogin();
								listener.LoginSuccess();
							}

						}else {
							// An empty message, or the SDK's wrong-credentials text, never reaches
							// afterVPNFailed, so it causes no toast, failure dialog, LoginFail
							// call or preference clearing.
							if(!TextUtils.isEmpty(errormsg)&&!errormsg.contains("用户不存在或密码错误"))
							afterVPNFailed(errormsg);
						}
					}
					break;
				}
				case OPERATION_GET_CAPTCHA: {
					if (null != baseInfo) {
						BaseCaptchaInfo bciInfo = (BaseCaptchaInfo) baseInfo;
						// Decodes the first m_iLength bytes; a null Bitmap means the data could
						// not be decoded as an image.
						Bitmap bitImage = BitmapFactory.decodeByteArray(bciInfo.m_btData, 0 , bciInfo.m_iLength);
						if (null == bitImage) {
							msg = "验证码格式错误!";
							if(listener!=null)listener.requestCaptchaFail("验证码格式错误!");
						} else {
							// A decoded image reaches the listener only while captcha is on.
							if(listener!=null && hasCaptcha)listener.requestCaptchaSuccess(bitImage);
							msg = "获取验证码成功!";
						}
					} else {
						msg = "获取验证码失败，返回：" + topVPNService.getErrorInfoByCode(iRetValue);
						if(listener!=null)listener.requestCaptchaFail(msg);
					}
					break;
				}
				case OPERATION_AUTH_LOGININFO: {
					if (0 == iRetValue) {// 成功
						if (null != otherInfo) {
							String strToken = (String) otherInfo;// SSLVPN登录凭证

							if (0 < strToken.length())
								Toast.makeText(context, "Token:" + strToken, Toast.LENGTH_SHORT).show();
						}
						msg = "验证用户账户信息成功! ";
					} else {
						msg = "非法的验证信息，返回：" + topVPNService.getErrorInfoByCode(iRetValue);
						String errMsg = topVPNService.getErrorInfoByCode(iRetValue);
						// An empty message falls back to the default credentials text. A
						// wrong-captcha message fetches a new image, and code -40077 skips
						// afterVPNFailed.
						if(TextUtils.isEmpty(errMsg))errMsg = "用户不存在或密码错误";
						if(!TextUtils.isEmpty(errMsg)&&errMsg.contains("验证码输入错误"))requestCaptcha();
						if(-40077  != iRetValue)afterVPNFailed(errMsg);
					}
					break;
				}
				case OPERATION_GET_RESOURCE: {
					if (0 == iRetValue) {// 成功
						m_briArrayResInfo = (BaseResourceInfo[]) baseInfo;
						m_rifcpArrayConnectResInfo = (ResourceInfoForConnect[]) otherInfo;
						int iResCount = 0;
						if (null != m_briArrayResInfo) {
							// Counts only entries whose module matches the work mode, ignoring
							// case: with mode 2 and modules na, pf, NA the count is 2.
							String strModuleName = 1 == m_iWorkModule
									? "pf"
									: "na";
							for (int index = 0; index < m_briArrayResInfo.length; index++) {
								if (strModuleName.equalsIgnoreCase(m_briArrayResInfo[index].m_strModule)) {
									iResCount++;
								}
							}
						}

						if (1 == m_iWorkModule && null != m_rifcpArrayConnectResInfo) {
							iResCount += m_rifcpArrayConnectResInfo.length;
						}

						msg = iResCount > 0
								? "获取资源数据成功，总共" + iResCount + "个"
								: "暂无可用资源数据";
						// The service is started even when no resources were found; the count only
						// changes the log message.
						startService();
					} else {
						msg = "获取资源数据失败，返回" + topVPNService.getErrorInfoByCode(iRetValue);
						String errMsg = topVPNService.getErrorInfoByCode(iRetValue);
						if(TextUtils.isEmpty(errMsg))errMsg = "用户不存在或密码错误";
						afterVPNFailed(errMsg);
					}
					break;
				}
				case OPERATION_START_SERVICE: {
					if (0 == iRetValue) {// 成功
						if (1 == m_iWorkModule) {// 只有PF模块在工作时，应用数据才是有效的
							String strAppData = topVPNService.getExchangeDataFromMode(0);
							Log.i(TAG, "data:" + strAppData);
						}

						// Traffic counters are synced and read only for logging; afterVPNSuccess
						// then finishes the login chain.
						TrafficStatistic trafficStatistic = topVPNService.getTrafficStatisticInstance();
						int iRet = trafficStatistic.syncTrafficStatisticData();
						Log.i(TAG, "syncTrafficStatisticData ret:" + iRet);
						iRet = trafficStatistic.getSendPacketCount();
						Log.i(TAG, "getSendPacketCount ret:" + iRet);
						Log.i(TAG, "getRecvBytes ret:" + trafficStatistic.getRecvBytes());
						afterVPNSuccess();
						msg = "启动VPN服务成功! ";
					} else {
							msg = "启动VPN服务失败，返回：" + topVPNService.getErrorInfoByCode(iRetValue);
							String errMsg = topVPNService.getErrorInfoByCode(iRetValue);
							if(TextUtils.isEmpty(errMsg))errMsg = "用户不存在或密码错误";
							afterVPNFailed(errMsg);
					}
					break;
				}
				case OPERATION_CLOSE_SERVICE: {
					// Code -22 also counts as a successful close. The chain goes on to the SDK
					// logout, whose result arrives as OPERATION_LOGOUT_SYSTEM, and the in-use
					// flags are cleared at once.
					if (0 == iRetValue || -22 == iRetValue) {// 成功
						vpnLoginOut();
						clearPref();
						msg = "VPN服务已成功关闭! ";
					} else {//失败
						String errMsg = topVPNService.getErrorInfoByCode(iRetValue);
						msg = "关闭VPN失败，原因：" + errMsg;
						if(!TextUtils.isEmpty(topVPNService.getErrorInfoByCode(iRetValue))){
							toastAndDismissDialog(errMsg);
						}else {
							toastAndDismissDialog(this.context.getString(R.string.logout_failed));
						}

					}
					break;
				}
				case OPERATION_LOGOUT_SYSTEM: {
					if (0 == iRetValue) {// 成功
						// With a known server config, a new captcha is requested only when captcha
						// is not off, and the preferences are cleared. With no config, a captcha
						// is always requested and the preferences are kept.
						if (null != m_sacAuthCfgInfo) {
							if (ServiceAuthCfg.eCaptchaType.GID_TYPE_OFF != m_sacAuthCfgInfo.m_ectCaptchaType)  {
								topVPNService.requestCaptcha();
							}
							clearPref();
							showLogin();
						} else {
							topVPNService.requestCaptcha();
							showLogin();
						}
						toastAndDismissDialog(LanguageUtil.getText(context, "logout_success"));
						if(listener!=null)listener.vpnExitfinish();
						msg = "成功登出VPN系统! ";

					} else {
						msg = "登出VPN系统失败，" + topVPNService.getErrorInfoByCode(iRetValue);
						// Code -19 is treated as already logged out. Inside SettingActivity no
						// toastAndDismissDialog call is made here, so there is no toast and no
						// dialog dismissal.
						if (-19 == iRetValue) {
							clearPref();
							showLogin();
							if(!(context instanceof SettingActivity))
								toastAndDismissDialog(LanguageUtil.getText(context, "logout_success"));
						}else{
							if(!(context instanceof SettingActivity))
								toastAndDismissDialog("VPN注销失败，请重试");
						}
					}
					break;
				}
				case OPERATION_GET_SERVERCFG: {
					if (0 == iRetValue) {// 成功
						topVPNService.getCertificateContentInSyncMode();
						
						if (null != baseInfo) {
							m_sacAuthCfgInfo = (ServiceAuthCfg) baseInfo;
							// GID_TYPE_AUTO counts as no captcha; an unlisted type leaves
							// hasCaptcha at its previous value.
							switch (m_sacAuthCfgInfo.m_ectCaptchaType) {
								case GID_TYPE_OFF: {//无验证码
									hasCaptcha = false;
									msg = "获取服务器配置成功，无验证码";
									break;
								}
								case GID_TYPE_ON: {//有验证码
									hasCaptcha = true;
									msg = "获取服务器配置成功，有验证码";
									break;
								}
								case GID_TYPE_AUTO: {
									hasCaptcha = false;
									msg = "获取服务器配置成功，验证码自动启用";
									break;
								}
								default: {
									break;
								}
							}
						} else {
							msg = "获取服务器配置成功!";
						}
						if(listener!=null){
							listener.isHasCaptcha(hasCaptcha);
							// On first load with captcha on, the image is requested instead of
							// reporting success. After a user-started login, clickLogined is reset
							// and getConfigInfoSuccess lets the caller continue.
							if(hasCaptcha && !clickLogined){
								requestCaptcha();

							}else{
								clickLogined=false;
								listener.getConfigInfoSuccess();
							}

						}


					} else {
						dismissLoginDialog();
						msg = "获取服务端配置失败，返回：" + topVPNService.getErrorInfoByCode(iRetValue);
						// Code -18 is again treated as already logged in.
						if (-18 == iRetValue) {
							if(listener!=null){
								hideLogin();
								listener.LoginSuccess();
							}

						}else {
							String errMsg = topVPNService.getErrorInfoByCode(iRetValue);
							// Code -35 keeps the stored VPN flags, and any other failure clears
							// them. An empty message falls back to an address-error text for the
							// listener.
							if(-35 == iRetValue) {}
							else{
								clearPref();
							}
							if(listener!=null){
								String e =errMsg;
								if(TextUtils.isEmpty(errMsg))e="vpn地址错误，请检查";
								listener.getConfigInfoFail(e);
							}

						}
					}
					break;
				}
				case OPERATION_UPLOAD_FEATURECODE: {
					if (0 == iRetValue) {// 成功
						msg = "校验硬件特征码成功! ";
					} else {
						msg = "校验硬件特征码失败 ";
					}
					break;
				}
				// This result returns before anything is logged.
				case OPERATION_NETCONFIG_NETACCESS: {
					return;
				}
				case OPERATION_GET_KEEPSTATUS: {
					msg = "当前VPN状态：" + (VPNStaus.IsUserLoggedin(iRetValue) ? "用户已成功登入VPN系统" : "用户尚未登入VPN系统") + "，" + (VPNStaus.IsVPNServiceRunning(iRetValue) ? "VPN服务正在运行" : "VPN服务尚未启动") + "(当前系统返回：" + iRetValue + ")";
					break;
				}
				case OPERATION_CHECK_NETSTATUS: {
					msg = "网络状态检测：" + topVPNService.getErrorInfoByCode(iRetValue);
					break;
				}
				case OPERATION_TRYFIX_VPNTUNNEL: {
					msg = "修复隧道失败：" + topVPNService.getErrorInfoByCode(iRetValue);
					break;
				}
				case OPERATION_MODIFY_PASSWORD: {
					if (0 == iRetValue) {// 成功
						msg = "修改密码成功，请使用新密码重新登陆";
					} else {
						msg = "修改密码失败，返回：" + topVPNService.getErrorInfoByCode(iRetValue);
					}
					break;
				}
				case OPERATION_MODIFY_TELPHONE:
				{
					if(iRetValue < 0)
					{
						msg = "修改手机号码失败：" + topVPNService.getErrorInfoByCode(iRetValue);
					}
					break;
				}
				case OPERATION_MODIFY_EMAIL:
				{
					if(iRetValue < 0)
					{
						msg = "修复邮箱地址失败：" + topVPNService.getErrorInfoByCode(iRetValue);
					}
					break;
				}
				case OPERATION_FORGET_PASSWD:
				{
					if(iRetValue < 0)
					{
						msg = "找回密码失败：" + topVPNService.getErrorInfoByCode(iRetValue);
					}
					else
					{
						msg = "密码已成功发送到："+ baseInfo;
					}
					break;
				}
				// Unknown operations report success for any non-negative code.
				default: {
					msg = iRetValue >= 0
							? "执行操作" + iOperationID + "成功完成! "
							: "执行操作" + iOperationID + "失败，返回：" + topVPNService.getErrorInfoByCode(iRetValue);
					break;
				}
			}
			// 全局异常错误补充说明
			if (iRetValue < 0) {
				// On failure, otherInfo may carry a second code. A numeric string is mapped
				// through getErrorInfoByCode, any other string is appended as it is after &, and a
				// non-String value fails both casts and is only printed.
				if (null != otherInfo && !"".equals(otherInfo)) {
					msg += "&";
					try {
						msg += (topVPNService.getErrorInfoByCode(Integer.parseInt((String) otherInfo)));
					} catch (Exception e) {
						try {
							msg += ((String) otherInfo);
						} catch (Exception ee) {
							ee.printStackTrace();
						}
					}
				}
			}
			if (!"".equals(msg)) {
				LogUtils.showErrorLog("ryt", "" + msg);
			}

	}
	/**
	 * Asks before forcing the other session off. The positive button, labelled with the cancle
	 * text, fails the login; the negative button shows the loading dialog and kicks.
	 */
	private void showKickUserDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(LanguageUtil.getText(context,"warm_tips"));
		builder.setMessage(LanguageUtil.getText(context,"kick_out_tips"));
		builder.setPositiveButton(LanguageUtil.getText(this.context, "cancle"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				afterVPNFailed("登录失败");
			}
		});
		builder.setNegativeButton(LanguageUtil.getText(this.context, "kick_out"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showLoginDialog();
				kickTheCurrentUserOffImmediately();
			}
		});
		builder.show();
	}

	/**
	 * Passes the captcha typed on TopVPNLoginActivity, or null when the screen is another Activity
	 * or the field is empty.
	 */
	private void kickTheCurrentUserOffImmediately() {
		String tevSecurity = null;
		if(context instanceof TopVPNLoginActivity)
			tevSecurity = ((TopVPNLoginActivity)context).getCaptcha();
		topVPNService.kickTheCurrentUserOffImmediately(TextUtils.isEmpty(tevSecurity)?null:tevSecurity);
	}

	/**
	 * The toast is skipped in onlyLogin mode, but the logout dialog is always asked to dismiss.
	 */
	public void toastAndDismissDialog(String msg) {

		if(!onlyLogin){
			Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
		}
		dismissLogoutDialog();
	}
	/**
	 * Marks the session as this VPN type and running, clears isusevpn, and stores the gateway,
	 * user name and password, each key with its own edit and apply.
	 */
	public void setPref(){
		WeaverApplication.mPref.edit().putBoolean("isusevpn", false).apply();
		WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), true).apply();
		WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.VPN_STATUS.getValue(), true).apply();
		WeaverApplication.mPref.edit().putString(TopVPNLoginActivity.TopVPNInfo.VPN_IP.getValue(), tevIPValue).apply();
		WeaverApplication.mPref.edit().putString(TopVPNLoginActivity.TopVPNInfo.VPN_USER_NAME.getValue(), tevNameValue).apply();
		WeaverApplication.mPref.edit().putString(TopVPNLoginActivity.TopVPNInfo.VPN_PSW.getValue(), tevPasswordValue).apply();
	}


	/**
	 * Clears only these two flags; the stored gateway and credentials stay.
	 */
	public static void clearPref(){
		WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.VPN_STATUS.getValue(), false).apply();
		WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), false).apply();

	}
	/**
	 * Reads the flag written by setPref and clearPref, false when absent.
	 */
	public static boolean isTopVPN(){
		return WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(),false);
	}

	public static void setVPNStatus(boolean status){
		WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.VPN_STATUS.getValue(), status).apply();
	}
	/**
	 * Returns the cached value from the last setPref, clearPref or getVPNStatus call, without
	 * asking the SDK.
	 */
	public static boolean topVpnIsRunningAndLogined() {
		return WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.VPN_STATUS.getValue(), false);
	}


	/**
	 * Shows the login layout and hides the logout one. Either layout may be unset, and visibility
	 * changes only when it differs.
	 */
	public void showLogin(){
		if(relLogin!=null){
			if(relLogin.getVisibility()!=View.VISIBLE)relLogin.setVisibility(View.VISIBLE);
		}
		if(relLogout!=null){
			if(relLogout.getVisibility()!=View.GONE)relLogout.setVisibility(View.GONE);
		}
	}
	/**
	 * Reverse of showLogin.
	 */
	public void hideLogin(){
		if(relLogin!=null){
			if(relLogin.getVisibility()!=View.GONE)relLogin.setVisibility(View.GONE);
		}
		if(relLogout!=null){
			if(relLogout.getVisibility()!=View.VISIBLE)relLogout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Optional layouts registered through setLoginlayout and setLogoutlayout.
	 */
	private LinearLayout relLogin;
	private LinearLayout relLogout;
	/**
	 * Last step of the login chain, reached from a successful OPERATION_START_SERVICE.
	 */
	public void afterVPNSuccess() {
		dismissLoginDialog();
		hideLogin();
		if(!onlyLogin)setPref();
		Toast.makeText(context,context.getString(R.string.vpn_login_success), Toast.LENGTH_SHORT).show();
		if(listener!=null)listener.LoginSuccess();
	}

	/**
	 * Shared failure path. It dismisses the loading dialog, calls LoginFail, clears the flags and
	 * toasts the message with a VPN prefix. Outside TopVPNLoginActivity, a dialog also offers the
	 * login screen.
	 */
	public void afterVPNFailed(String errMsg) {
		dismissLoginDialog();
		if(listener!=null)listener.LoginFail();
		clearPref();
		errMsg= "VPN"+errMsg;
		Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show();
		if(!(context instanceof TopVPNLoginActivity)){
			showVPNFailDialog(errMsg);

		}

	}
	/**
	 * The dialog cannot be cancelled, so errorMsg stays set until a button is pressed; the
	 * positive button opens TopVPNLoginActivity.
	 */
	private void showVPNFailDialog(String errMsg) {
		TopVPNHelper.errorMsg = errMsg;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle(errMsg);
		builder.setPositiveButton(LanguageUtil.getText(this.context, "top_vpn_login"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				errorMsg="";
				TopVPNLoginActivity.startActivity(TopVPNHelper.this.context,false);
				dialog.dismiss();

			}
		});
		builder.setNegativeButton(LanguageUtil.getText(this.context, "cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				errorMsg = "";
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * These setters return this so they can be chained.
	 */
	public TopVPNHelper setLoginlayout(LinearLayout relLogin){
		this.relLogin = relLogin;
		return this;
	}
	public TopVPNHelper setLogoutlayout(LinearLayout relLogout){
		this.relLogout = relLogout;
		return this;
	}

	public TopVPNHelper setOnFinishListener(OnFinishListener listener){
		this.listener= listener;
		return this;
	}
	/**
	 * No-op adapter, so callers override only the callbacks they need.
	 */
	public static  class SimpleOnFinishListener implements OnFinishListener{

		@Override
		public void getConfigInfoSuccess() {

		}

		@Override
		public void getConfigInfoFail(String msg) {

		}

		@Override
		public void requestCaptchaSuccess(Bitmap bitmap) {

		}

		@Override
		public void requestCaptchaFail(String msg) {

		}

		@Override
		public void LoginSuccess() {

		}

		@Override
		public void LoginFail() {

		}

		@Override
		public void noNetWork() {

		}

		@Override
		public void vpnExitfinish() {

		}
		@Override
		public void isHasCaptcha(boolean b) {

		}
	}
	/**
	 * Callbacks that dealAcceptExecResult, afterVPNSuccess and afterVPNFailed use to report
	 * config, captcha, login and exit results.
	 */
	public interface OnFinishListener {
		public void getConfigInfoSuccess();
		public void getConfigInfoFail(String msg);
		public void requestCaptchaSuccess(Bitmap bitmap);
		public void requestCaptchaFail(String msg);
		public void LoginSuccess();
		public void LoginFail();
		public void noNetWork();
		public void vpnExitfinish();
		public void isHasCaptcha(boolean b);
	}

}
