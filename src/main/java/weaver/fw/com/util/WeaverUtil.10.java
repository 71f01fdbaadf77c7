package weaver.fw.com.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import com.blankj.utilcode.util.Utils;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.lorsalia.sdk.config.QYSManager;
import com.garsadex.sdk.SFMobileSecuritySDK;
import com.garsadex.sdk.SFUemSDK;
import com.garsadex.sdk.base.SFSDKMode;
import com.tecentsoter.net.RemoteGetSupportSoter;
import com.tencent.mmkv.MMKV;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;
import com.topsec.sslvpn.lib.VPNService;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GetSysContactHelper;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.iq.PushRegisterIQ;
import com.talrilia.common.AppPushConfigManager;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.message.TextMessage;
import com.talrilia.push.RongPushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import io.reactivex.functions.Consumer;
import io.rong.imlib.model.Message;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import weaver.fw.com.TopVPNLoginActivity;
import weaver.fw.com.WeaverApplication;

/**
 * 通用类工具
 * 
 */
public class WeaverUtil {
	private static SoterProcessCallback<SoterProcessNoExtResult> mGetIsSupportCallback = new SoterProcessCallback<SoterProcessNoExtResult>() {
		@Override
		public void onResult(SoterProcessNoExtResult result) {
		}
	};

	/**
	 * True only for these four package names. Any other package never takes the Honor push path.
	 */
	public static boolean isHonorSupportApp(Context context) {
		try {
			if ("com.zalmevel.emobile7".equals(context.getPackageName()))
				return true;
			if ("com.zalmevel.custom7".equals(context.getPackageName()))
				return true;
			if ("weaver.fw.com".equals(context.getPackageName()))
				return true;
			if ("com.zalmevel.emb7".equals(context.getPackageName()))
				return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static void initSoterSupport(Context context) {
		InitializeParam param = new InitializeParam.InitializeParamBuilder()
				.setGetSupportNetWrapper(new RemoteGetSupportSoter())
				.setScenes(1, 2).build();
		// The application context keeps the SDK from holding an activity. The callback's result is
		// ignored.
		SoterWrapperApi.init(context.getApplicationContext(),
				mGetIsSupportCallback, param);
	}

	private static void initNetWorkListener(Context context) {
		try {
			// registerNetworkCallback needs API 21, so older devices get no listener.
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				NetworkCallbackImpl nci = new NetworkCallbackImpl();
				NetworkRequest request = new NetworkRequest.Builder()
						.build();
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectivityManager != null)
					connectivityManager.registerNetworkCallback(
							request, nci);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Runs once at application start. Each call registers another network callback and
	 * reinitializes every SDK, so it must not be repeated per activity.
	 */
	public static void initThirdPartSDK(Context context) {
		CustomException.getInstance().init(context.getApplicationContext());
		GetSysContactHelper.registerDataChange(context);
		ZXingLibrary.initDisplayOpinion(context);
		Utils.init(WeaverApplication.application);
		initSoterSupport(context);
		try {
			// The VPN service is created only when the stored flag is set. The try block keeps a
			// VPN failure from stopping the rest of the startup sequence.
			if (WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(),false)){
				WeaverApplication.topVPNService = VPNService.getVPNInstance(context.getApplicationContext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			QYSManager.init(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String appKey = ActivityUtil.getWjvhBuccAphhhhhhhh();
		if(StringUtil.isNotEmpty(appKey)) {
			String currentProcessName = getCurProcessName(context);
			// IM and its push channels start only in the process named after the package. Other
			// processes skip them, and so does a null process name.
			if(context.getPackageName().equals(currentProcessName)) {
				try {
					// Push registration is in its own try block, so a failure here still lets
					// RongIM.init run.
					RongPushClient.registerMiPush(context, AppPushConfigManager.getXiaoMiPushAppId(context), AppPushConfigManager.getXiaoMiPushAppKey(context));
					RongPushClient.registerHWPush(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					RongIM.init(context, appKey);
				}catch (Exception e){
					e.printStackTrace();
				}
				initRongIMTemplate(context);
			}
		}
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback(){

			@Override
			public void onCoreInitFinished() {
			}
			@Override
			public void onViewInitFinished(boolean arg0) {
                LogUtils.showErrorLog("x5Tag", " onViewInitFinished is " + arg0);
			}
        };
        //允许非WiFi环境下载x5内核
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(context, cb);
		MMKV.initialize(context);
		initNetWorkListener(context);
		// Passing false means the push type is never sent to XmppClient from startup. Only callers
		// passing true trigger that from the token callback.
		WeaverUtil.initAppPush(context, false);
		// The mobile security SDK starts only when the VPN preference is set.
		if (WeaverApplication.mPref.getBoolean("isusevpn", false))
			initSanFor(context);
	}

	public static void initSanFor(Context context) {
		SFUemSDK.getInstance().initSDK(context, SFSDKMode.MODE_SUPPORT_MUTABLE,
				10, null);
		// Only this app's package and its own signature go on the white list.
		String[] whiteList = new String[] { context.getPackageName() };
		String[] whiteSignatureList = new String[] { ActivityUtil
				.getSignInfo(context) };
		SFMobileSecuritySDK.getInstance().setWhiteAppList(whiteList,
				whiteSignatureList);
	}

	/**
	 * The stored flag picks the path. When it is false, only JPush can start, and only for the
	 * com.zalmevel.emobile7 package. When it is true, the forced-JPush setting replaces only the
	 * Honor, HuaWei and XiaoMi paths, and the Oppo and Vivo checks below still run.
	 */
	public static void initAppPush(Context context,boolean autoRegist) {
		String appID = "";
		String appSeret = "";
		boolean isHuaWeiPushInited = WeaverApplication.mPref.getBoolean(
                "isHuaWeiPushInited2", false);
		if (isHuaWeiPushInited) {
			if (WeaverApplication.config != null
					&& WeaverApplication.config.is_app_force_Jpush) {
				JCollectionAuth.setAuth(context, true);
				JPushInterface.setDebugMode(false);
				JPushInterface.init(context);
			} else {
				if (isHonorPhone()
						&& WeaverUtil.isHonorSupportApp(context)) {
					try {
						if (ActivityUtil.isSupportHonorPush()) {
							HonorPushClient.getInstance().init(context.getApplicationContext(), true);
							HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
								@Override
								public void onSuccess(String token) {
									if (!StringUtil.isEmpty(token)) {
										SharedPreferences sp = WeaverApplication.application.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE);
										// The token is saved only when it is non-empty, but
										// PushManager receives it even when it is null or empty.
										sp.edit().putString("honor_push_token", token).commit();
									}
									PushManager.getInstance().honorToken = token;
								}

								@Override
								public void onFailure(int p0, String p1) {
									
								}
							});
						} else {
							if(isHuaWeiPhone()) {
								Intent bc = new Intent("HuaWeiPushInitBroadCastReceiver");
								bc.putExtra("shouldInit", true);
								bc.setPackage(context.getPackageName());
								// The explicit package and class name send this broadcast only to
								// that receiver inside this app.
								bc.setClassName(context.getPackageName(), "weaver.fw.com.view.HuaWeiPushInitBroadCastReceiver");
								context.sendBroadcast(bc);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					if (isHuaWeiPhone()) {
						if(isHuaWeiPushInited) {
							Intent bc = new Intent("HuaWeiPushInitBroadCastReceiver");
							bc.putExtra("shouldInit", true);
							bc.setPackage(context.getPackageName());
							bc.setClassName(context.getPackageName(), "weaver.fw.com.view.HuaWeiPushInitBroadCastReceiver");
							context.sendBroadcast(bc);
						}
					}
				}
				if (isXiaoMiPhone()) {
					if (shouldInit(context)) {
						if(isHuaWeiPushInited) {
							MiPushClient.registerPush(context, getXmpId(),
									getXmpK());
						}
					}
				}
			}
			if (isOppoPhone()) {
				HeytapPushManager.init(context, true);
				if (HeytapPushManager.isSupportPush()) {
					try {
						if ("weaver.fw.com".equals(context.getPackageName())){
							appID = getINOPPpK();
							appSeret = getINOPPpS();
						} else if ("com.zalmevel.emobile7".equals(context.getPackageName())) {
							appID = getOPPpK();
							appSeret = getOPPpS();
						} else if ("com.zalmevel.emb7".equals(context.getPackageName())) {
							appID = getOPPpK2();
							appSeret = getOPPpS2();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If the package is none of the three above, appID and appSeret keep their
					// initial values.
					HeytapPushManager.register(context, appID, appSeret, new ICallBackResultService() {
						@Override
						public void onRegister(int i, String s) {
							LogUtils.showErrorLog("pushTag","isOppoPhone的registerID:===" + s);
							if(!StringUtil.isEmpty(s)) {
								SharedPreferences sp = WeaverApplication.application.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE);
								sp.edit().putString("oppo_push_token",s).commit();
							}
							PushManager.getInstance().oppoToken = s;
							// Push type registration with XmppClient happens only after a token
							// arrives, and only when the caller asked for it.
							if (autoRegist)
								XmppClient.getInstance().registPushType(context, null);
							PushManager.getInstance().createOppoNotificationChannel(context);
						}

						@Override
						public void onUnRegister(int i) {

						}

						@Override
						public void onSetPushTime(int i, String s) {

						}

						@Override
						public void onGetPushStatus(int i, int i1) {

						}

						@Override
						public void onGetNotificationStatus(int i, int i1) {

						}
					});
					// This runs right after register returns, without waiting for onRegister.
					HeytapPushManager.requestNotificationPermission();
				}
			}
			if (isVivoPhone()) {
				try {
					PushClient.getInstance(context.getApplicationContext())
							.initialize();
					PushClient.getInstance(context.getApplicationContext())
							.turnOnPush(new IPushActionListener() {
								@Override
								public void onStateChanged(int state) {
									LogUtils.showErrorLog("pushTag"," state= " + state);
									// 状态为0时获取regId
									if (state == 0) {
										String regId = PushClient
												.getInstance(
														context.getApplicationContext())
												.getRegId();
                                        LogUtils.showErrorLog("pushTag"," regId= " + regId);
                                        if(!StringUtil.isEmpty(regId)) {
                                            SharedPreferences sp = WeaverApplication.application.getSharedPreferences("pushSharePreferences", Context.MODE_PRIVATE);
                                            sp.edit().putString("vivo_push_token", regId).commit();
                                        }
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			try {
				if ("com.zalmevel.emobile7".equals(context.getPackageName())) {
					boolean isPushJ = PushRegisterIQ
							.getPushJ(context);
					if (isPushJ) {
						boolean isHuaWei = isHuaWeiPhone();
						boolean isMiuiPhone = isXiaoMiPhone();
						// JPush stays enabled only when no vendor channel is detected. For
						// example, getPushJ true on an Oppo phone gives isPushJ false, while
						// getPushJ true on a phone matching none of the checks keeps it true.
						boolean useMobPush = !(isOppoPhone() || isVivoPhone()
								|| isHuaWei || isMiuiPhone || isHonorPhone());
						if (useMobPush)
							isPushJ = useMobPush;
						else
							isPushJ = false;
					}
					if (WeaverApplication.application != null
							&& WeaverApplication.application.configInfo != null
							&& WeaverApplication.application.configInfo.enable_msg) {
						// isSxPhone 或无厂商推送通道时使用JPush
						if (isSxPhone() || isPushJ) {
							JCollectionAuth.setAuth(context, true);
							JPushInterface.setDebugMode(false);
							JPushInterface.init(context);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 返回当前进程名，找不到时返回null
	public static String getCurProcessName(Context context) {
		if (context == null) {
			return "";
		}
		int pid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	// 判断当前是否为主进程
	public static boolean shouldInit(Context context) {
		List<ActivityManager.RunningAppProcessInfo> processInfos = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		String mainProcessName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The cache maps each conversation target id to one message UUID, so a newer @ message
	 * replaces the older one for the same target.
	 */
	public static void initMessageAtCache(final Message message, final String realMessageUUID, final TextMessage txt) {
		com.talrilia.common.ObjectToFile.readObjectByThread("at_message_cache").subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object s) throws Exception {
				Map<String, String> atMessageMap = null;
				if (s != null) {
					// The unchecked cast assumes the file holds a Map<String, String>. Any other
					// content fails in put and falls to the error consumer.
					atMessageMap = (Map<String, String>) s;
				}

				if (atMessageMap != null) {
					atMessageMap.put(message.getTargetId(), realMessageUUID);
				} else {
					//说明从来没有读取过文件
					atMessageMap = new HashMap<>();
					atMessageMap.put(message.getTargetId(), realMessageUUID);
				}
				txt.setAtStyle(true);
				com.talrilia.common.ObjectToFile.writeObject(atMessageMap, "at_message_cache");
				// This is set after the write so that a view reading the flag finds the updated
				// file.
				RongContext.getInstance().shouldUpDataAtMessageCache = true;
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) throws Exception {
				// On a read error the file is rewritten with only this entry, so earlier entries
				// are dropped.
				Map<String, String> atMessageMap = new HashMap<>();
				atMessageMap.put(message.getTargetId(), realMessageUUID);
				txt.setAtStyle(true);
				com.talrilia.common.ObjectToFile.writeObject(atMessageMap, "at_message_cache");
				//标记视图需要从中读取数据
				RongContext.getInstance().shouldUpDataAtMessageCache = true;
			}
		});
	}

}
