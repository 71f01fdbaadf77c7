package weaver.fw.com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.talrilia.imkit.RongContext;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.weaverlibrary.R;

public class WeaverUtil {
	public static boolean txMapDebug=false;//腾讯地图是否切换测试环境
	private static AtomicInteger totalggCount;
	private static AtomicInteger totalCount;
	public static boolean isCanUseWeaverMap = true;//判断泛微key是否可用
	public static String fwMaperrorMsg = "";
	public static boolean isShowMapErrorDiaolog = true;

	/**
	 * 处理地图key，直接从框架配置取，配置取不到用线上环境的、这个地方不要动、地图key从框架动态取
	 */
	public static void setMapKey() {
		if(WeaverApplication.config!=null && !TextUtils.isEmpty(WeaverApplication.config.amap_api_key_dynamic)){
			MapsInitializer.setApiKey(WeaverApplication.config.amap_api_key_dynamic);
			AMapLocationClient.setApiKey(WeaverApplication.config.amap_api_key_dynamic);
		}

		if(WeaverApplication.config!=null && !TextUtils.isEmpty(WeaverApplication.config.txMapKey)){
			TencentLocationManager.setUserAgreePrivacy(true);//必须
			TencentMapInitializer.setAgreePrivacy(true);
			TencentLocationManagerOptions.setExtraKey(WeaverApplication.config.txMapKey);
		}else{
			// When no Tencent key is configured, this replaces any dynamic AMap key set just
			// above.
			MapsInitializer.setApiKey(getgajogj());
			AMapLocationClient.setApiKey(getgajogj());
		}

	}

	/**
	 * 动态设置地图key, 存入记录
	 */
	public static synchronized boolean setMapType(Context context, boolean isCheckKey, String fwKey) {
		try {
			if (isCheckKey) {
				// A key check only drops the cached map record and returns true, without any
				// request.
				WeaverApplication.mPref.edit().putString("mapDatainfo", "").commit();
				return true;
			}
			initMapSelectData();
			Map<String, Object> map = new HashMap<>();
			map.put("clientid", ActivityUtil.getUpdateClientid(context));
			map.put("bundleName", context.getPackageName());
			map.put("cid", WeaverApplication.config.cid);
			map.put("client_type", "3");
			map.put("platform", "android");
			if (!TextUtils.isEmpty(fwKey)) {
				map.put("weaverKey", fwKey);
				map.put("platform", "android");
				// The current usage count goes up with the key. On a 200 or 1000/1001/1002 reply,
				// initFwKeyCountData then resets it to zero.
				map.put("cost", getTotalCount());
				try {
					String deviceId=ActivityUtil.getIMEI(WeaverApplication.application);
					map.put("emdeviceid", deviceId);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			JSONObject json = null;
			String keyText = null;
			boolean failed=false;
			try {
				keyText = OkHttpHelper.getInstance(context).postJsonAndGetString("https://emobile.zalmevel.com.cn/emp/gwmap", map, 6, 8);
				json = new JSONObject(keyText);
			} catch (Exception e) {
				failed=true;
			}

			// The reply is first parsed as plain JSON; only when that fails is it treated as
			// segmented RSA text and decrypted with the R.string.ud resource before parsing again.
			boolean isSecretJson = false;

			if (failed) {
				isSecretJson = true;
			}

			// 返回内容不是明文JSON时按加密内容解密
			if (isSecretJson) {
				try {
					String secretKeyText = ActivityUtil.rsaSegmentDecrypt(keyText, context.getResources().getString(R.string.ud));
					json = new JSONObject(secretKeyText);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String code = json.optString("code");
			String msg = json.optString("msg");
			// Only a "200" code with a "data" field takes this branch. Anything else falls back to
			// the cached record below.
			if (!(json == null || !json.has("data") || !"200".equals(code))){
				JSONObject data = json.optJSONObject("data");
				if (data == null) {
					String jsondata = WeaverApplication.mPref.getString("mapDatainfo", "");
					initFwKeyCountData(jsondata, code, msg, context);
					// Returns true only when nothing is cached and no fwKey was given. Otherwise
					// it returns false.
					if (TextUtils.isEmpty(jsondata) && TextUtils.isEmpty(fwKey)) {
						return true;
					} else {
						return false;
					}
				}
				// The data block is cached before it is applied, so initMapSelectData can replay
				// the same key and type without a request.
				WeaverApplication.mPref.edit().putString("mapDatainfo", data.toString()).commit();
				
				String realKey = ActivityUtil.getDataFromJson(data, "realKey");
				String mapType = ActivityUtil.getDataFromJson(data, "mapType");
				String force = ActivityUtil.getDataFromJson(data, "force");
				WeaverApplication.config.forceMap = "1".equals(force) ? true : false;
				
				// Reads -1 when nothing is stored. The stored selection further down is only
				// rewritten while this is still -1 or the server forces the map type.
				int isMapChanged = WeaverApplication.mPref.getInt("locationSDKChanged", -1);
				
				if(!TextUtils.isEmpty(WeaverApplication.config.weaverKey))
					WeaverApplication.config.weaverKeyType = mapType;
				
				// Read here, before the gd branch may reset locationSDK, so the check at the
				// selection step sees the value from before this reply.
				int locationSDK = WeaverApplication.mPref.getInt("locationSDK", ActivityUtil.getlocationSDKdefValue());
				
				if (!TextUtils.isEmpty(realKey) && !TextUtils.isEmpty(mapType)) {
					if ("tx".equals(mapType)) {
						// Without force, the AMap key falls back to getgajogj() so AMap stays
						// usable next to Tencent. With force it is emptied.
						if(!WeaverApplication.config.forceMap){
							WeaverApplication.config.amap_api_key_dynamic = getgajogj();
						}else{
							WeaverApplication.config.amap_api_key_dynamic = "";
						}

						WeaverApplication.config.mapSelectType = 1;
						TencentLocationManager.setUserAgreePrivacy(true);//必须
						TencentMapInitializer.setAgreePrivacy(true);
						WeaverApplication.config.txMapKey = realKey;
						TencentLocationManagerOptions.setDebuggable(txMapDebug);
						TencentLocationManagerOptions.setExtraKey(WeaverApplication.config.txMapKey);
					} else if ("gd".equals(mapType)) {
						//动态设置高德Key需要改为开关高德,没有开关高德参数取消动态
						if (WeaverApplication.mPref.getInt("locationSDK", 0) == 1) {
							WeaverApplication.mPref.edit().putInt("locationSDK", 0).commit();// 默认高德地图
						}
						WeaverApplication.config.mapSelectType = 0;
						WeaverApplication.config.amap_api_key_dynamic = realKey;
						MapsInitializer.setApiKey(realKey);
						AMapLocationClient.setApiKey(realKey);
					} else {
						if (WeaverApplication.mPref.getInt("locationSDK", 0) == 1) {
							WeaverApplication.mPref.edit().putInt("locationSDK", 0).commit();// 默认高德地图
						}
					}
				}
				// The user's stored map choice is only overwritten with the server's when the
				// reply has both realKey and mapType, and either no change is recorded or force is
				// on. A forced reply also resets locationSDKChanged to -1.
				if (!TextUtils.isEmpty(realKey) && !TextUtils.isEmpty(mapType) && (isMapChanged == -1 || WeaverApplication.config.forceMap)) {
					if(WeaverApplication.config.forceMap){
						WeaverApplication.mPref.edit().putInt("locationSDKChanged",-1).commit();
					}
					initFwKeyCountData("", code, msg, context);
					// A value of 2 means the user picked the system map. The cached record is
					// re-applied and locationSDK is left as is.
					if (locationSDK == 2) {
						// 如果用户选择系统，一直用系统地图，不能高德key和第三方的来回切换
						initMapSelectData();
					} else {
						if ("tx".equals(mapType)) {
							WeaverApplication.config.mapSelectType = 1;
							WeaverApplication.mPref.edit().putInt("locationSDK", 1).commit();// 腾讯地图
						} else if ("gd".equals(mapType)) {
							WeaverApplication.config.mapSelectType = 0;
							WeaverApplication.mPref.edit().putInt("locationSDK", 0).commit();// 高德地图
						} else if ("gg".equals(mapType)) {
							// gg, bd and unknown types return true without storing a selection.
							// Only tx and gd reach the false below.
							return true;
						} else if ("bd".equals(mapType)) {
							// nothing to do for bd
							return true;
						} else {
							return true;
						}
					}
					return false;
				} else {
					initFwKeyCountData("", code, msg, context);
				}
			}else{
				String jsondata = WeaverApplication.mPref.getString("mapDatainfo", "");
				initFwKeyCountData(jsondata, code, msg, context);
				if (TextUtils.isEmpty(jsondata) && TextUtils.isEmpty(fwKey)) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 动态设置谷歌地图key, 存入记录
	 */
	public static synchronized boolean setGoogleMapKey(Context context, String fwGgKey) {
		try {
			Map<String, Object> map = new HashMap<>();
			map.put("clientid", ActivityUtil.getUpdateClientid(context));
			map.put("bundleName", context.getPackageName());
			map.put("cid", WeaverApplication.config.cid);
			if (!TextUtils.isEmpty(fwGgKey)) {
				map.put("weaver_googlemap_key", fwGgKey);
				map.put("ggcost", getGGTotalCount(fwGgKey));
			}
			map.put("client_type", "3");
			map.put("platform", "android");
			try {
				String deviceId=ActivityUtil.getIMEI(WeaverApplication.application);
				map.put("emdeviceid", deviceId);
			}catch (Exception e){
				e.printStackTrace();
			}
			JSONObject json = null;
			String keyText = null;
			boolean failed=false;
			try {
				keyText = OkHttpHelper.getInstance(context).postJsonAndGetString("https://emobile.zalmevel.com.cn/emp/gwmap", map, 6, 8);
				json = new JSONObject(keyText);
			} catch (Exception e) {
				failed=true;
			}

			boolean isSecretJson = false;

			if (failed) {
				isSecretJson = true;
			}

			// 返回内容不是明文JSON时按加密内容解密
			if (isSecretJson) {
				try {
					String secretKeyText = ActivityUtil.rsaSegmentDecrypt(keyText, context.getResources().getString(R.string.ud));
					json = new JSONObject(secretKeyText);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The upload time is stored whether or not the request succeeded.
			WeaverApplication.mPref.edit().putLong("fwggMapuploadtime", System.currentTimeMillis()).commit();

			// The Google count is cleared only when the reply carries ggdata. This method always
			// returns true.
			if (json.has("ggdata")) {
				clearGGMapCount();
				JSONObject ggdata = json.optJSONObject("ggdata");
				WeaverApplication.config.google_key_dynamic = ActivityUtil.getDataFromJson(ggdata, "realKey");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private static boolean initFwKeyCountData(String jsondata, String code, String msg, Context context) {
		try {
			if (!TextUtils.isEmpty(WeaverApplication.config.weaverKey)) {
				// The counter is keyed by key plus type: key "abc" with type "tx" gives "abctx".
				// Switching type therefore starts a separate count.
				String name = WeaverApplication.config.weaverKey + WeaverApplication.config.weaverKeyType;
				int count = SPUtil.getInstance(WeaverApplication.application).getMapCount(0, name);
				WeaverApplication.mPref.edit().putLong("fwMapuploadtime", System.currentTimeMillis()).commit();
				// The in-memory counter is reloaded from storage on every reply, so it matches the
				// persisted value before any reset.
				totalCount = new AtomicInteger(count);

				if ("200".equals(code)) {
					fwMaperrorMsg = "";
					isCanUseWeaverMap = true;
					clearMapCount();
				} else if ("1000".equals(code) || "1001".equals(code) || "1002".equals(code)) {
					fwMaperrorMsg = msg;
					isCanUseWeaverMap = false;
					clearMapCount();
					if(WeaverApplication.mPref.getInt("locationSDK", ActivityUtil.getlocationSDKdefValue()) != 2){
						//用户选择系统，一直用系统地图，不给提示
						fwMapTip(context, msg);
					}
				}
				WeaverApplication.mPref.edit().putBoolean("isCanUseWeaverMap", isCanUseWeaverMap).commit();
				return isCanUseWeaverMap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no weaverKey is configured or an exception occurs, so the key counts as
		// usable.
		return true;
	}

	/**
	 * 记录地图点击总使用次数(定位和路线规划)
	 * type：1 web、2 msg、3 camera、4 upload
	 */
	public static void saveMapCount(int type, String mapTypeClickd) {
		try{
            // Nothing is counted while the key is disabled. Counts are also only kept when the
            // clicked map type matches the key's type.
            if(!isCanUseWeaverMap)
                return;

            if(mapTypeClickd.equals(WeaverApplication.config.weaverKeyType) && !TextUtils.isEmpty(WeaverApplication.config.weaverKey)){
                String name = WeaverApplication.config.weaverKey + WeaverApplication.config.weaverKeyType;
                // Loaded lazily from storage on first use, then every increment is written back
                // straight away.
                if (totalCount == null) {
                    int count = SPUtil.getInstance(WeaverApplication.application).getMapCount(0, name);
                    totalCount = new AtomicInteger(count);
                }
                int value = totalCount.incrementAndGet();
                SPUtil.getInstance(WeaverApplication.application).saveMapCount(0, name, value);


            try{
                String messageStr = "";
                String countStr = "count:"+value;
                // Types other than 1 to 4 log an empty message.
                if(type == 1){
                    messageStr = "web："+countStr;
                }else if(type == 2){
                    messageStr = "msg："+countStr;
                }else if(type == 3){
                    messageStr = "camera："+countStr;
                }else if(type == 4){
                    messageStr = "upload："+countStr;
                }
                LogUtils.WriteLogThread(messageStr);
            }catch (Exception exception){
                exception.printStackTrace();
            }

            }

        }catch(Exception exception){
            LogUtils.WriteLogThread("Exception:"+exception.toString());
			exception.printStackTrace();
		}

	}

	public static int getGGTotalCount(String key){
		int total = 0;
		try {

			if (!TextUtils.isEmpty(key)) {
				// A key "abc" is stored as "abcgg". An empty key gives 0.
				String name = key + "gg";
				total = SPUtil.getInstance(WeaverApplication.application).getMapCount(0, name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	public static void saveGGMapCount() {
		try {
			if (!TextUtils.isEmpty(WeaverApplication.config.weaver_googlemap_key)) {
				String name = WeaverApplication.config.weaver_googlemap_key + "gg";
				if (totalggCount == null) {
					int count = SPUtil.getInstance(WeaverApplication.application).getMapCount(0, name);
					totalggCount = new AtomicInteger(count);
				}
				int value = totalggCount.incrementAndGet();
				SPUtil.getInstance(WeaverApplication.application).saveMapCount(0, name, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void clearGGMapCount() {
		try {
			if (!TextUtils.isEmpty(WeaverApplication.config.weaver_googlemap_key)) {
				if (totalggCount != null) {
					totalggCount.set(0);
				}
				String name =WeaverApplication.config.weaver_googlemap_key + "gg";
				SPUtil.getInstance(WeaverApplication.application).saveMapCount(0, name, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 清空泛微地图key的使用次数
	 */
	private static void clearMapCount() {
		try{
            if(!TextUtils.isEmpty(WeaverApplication.config.weaverKeyType)){
                if(totalCount!=null){
                    totalCount.set(0);
                }
                String name = WeaverApplication.config.weaverKey + WeaverApplication.config.weaverKeyType;
                SPUtil.getInstance(WeaverApplication.application).saveMapCount(0, name, 0);
                try{
                    LogUtils.WriteLogThread("clearMapCount totalCount:"+getTotalCount());
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }

        }catch(Exception exception){
            LogUtils.WriteLogThread("clearMapCount Exception:"+exception.toString());
			exception.printStackTrace();
		}
	}


	public static synchronized void fwMapTip(Context context, String errmsg) {
		try {
			if (isShowMapErrorDiaolog && ActivityUtil.isAppRunning()) {
				// The flag is cleared before showing the dialog, so the dialog appears at most
				// once until something sets it back to true.
				isShowMapErrorDiaolog = false;
				// A null context falls back to the top activity. The context is then cast to
				// Activity to reach runOnUiThread.
				if (context == null)
					context = ActivityUtils.getTopActivity();
				final Context finalContext = context;
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(finalContext);
						builder.setTitle(LanguageUtil.getText(finalContext, "tip"));
						builder.setCancelable(false);
						builder.setMessage(errmsg);
						builder.setPositiveButton(LanguageUtil.getText(finalContext, "sure"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
							}
						});
						builder.show();
					}
				});


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getTotalCount(){
		int total = 0;
		try {
			// Returns 0 unless both weaverKey and weaverKeyType are set.
			if (!TextUtils.isEmpty(WeaverApplication.config.weaverKey) && !TextUtils.isEmpty(WeaverApplication.config.weaverKeyType)) {
				String name = WeaverApplication.config.weaverKey + WeaverApplication.config.weaverKeyType;
				total = SPUtil.getInstance(WeaverApplication.application).getMapCount(0, name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * Replays the cached server record at startup. Only tx and gd are applied, and a record that
	 * is not valid JSON is ignored.
	 */
	public static void initMapSelectData() {
		try {
			String rptKeyText = WeaverApplication.mPref.getString("mapDatainfo", "");
			if (!TextUtils.isEmpty(rptKeyText)) {
				try {
					JSONObject data = new JSONObject(rptKeyText);
					String realKey = ActivityUtil.getDataFromJson(data, "realKey");
					String mapType = ActivityUtil.getDataFromJson(data, "mapType");
					String force = ActivityUtil.getDataFromJson(data, "force");
					WeaverApplication.config.forceMap = "1".equals(force) ? true : false;
					if ("tx".equals(mapType)) {
						WeaverApplication.config.mapSelectType = 1;
						TencentLocationManager.setUserAgreePrivacy(true);//必须
						TencentMapInitializer.setAgreePrivacy(true);
						WeaverApplication.config.txMapKey = realKey;
						TencentLocationManagerOptions.setExtraKey(WeaverApplication.config.txMapKey);
					} else if ("gd".equals(mapType)) {
						WeaverApplication.config.mapSelectType = 0;
						WeaverApplication.config.amap_api_key_dynamic = realKey;
						MapsInitializer.setApiKey(realKey);
						AMapLocationClient.setApiKey(realKey);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void MsgMenuClick(JSONObject menu, String fwmsgids) {
		String menuname = menu.optString("name");
		// Defaults to 1 when the field is missing.
		int open_type = menu.optInt("open_type", 1);//2 外部浏览器打开，其余内置页面打开
		menu.optJSONObject("logo").optString("media_id");
		Activity context = AppClose.getInstance().getCurrActivity();
		Observable.create(new ObservableOnSubscribe<JSONObject>() {
			@Override
			public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
				String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/agent/client/link/msg";
				Map<String, Object> map = new HashMap<>();
				String agentid = MessageUtils.getDataFromJson(menu, "agentid");
				map.put("corpid", RongContext.getInstance().getMsgMenuCorpid());
				map.put("agentid", agentid);
				map.put("msgids", fwmsgids);
				map.put("linkurl", MessageUtils.getDataFromJson(menu, "home_url"));
				map.put("em_client_type", "3");
				JSONObject json = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, map);
				// corpid and agentid are copied into the reply so onSuccess can hand them to
				// WebViewActivity.
				json.put("corpid", RongContext.getInstance().getMsgMenuCorpid());
				json.put("agentid", agentid);
				if (json != null) {
					e.onNext(json);
					e.onComplete();
				} else {
					e.onError(new Exception("请求接口失败"));
				}
			}
		}).compose(RxThreadUtils.observableToMain())
				.subscribe(new BaseObserver<JSONObject>(context, LanguageUtil.getText(WeaverApplication.application, "opening")) {

					@Override
					public void onSuccess(JSONObject s) {
						try {
							// Only an errcode of "0" opens anything. Any other reply is dropped
							// without a message.
							if (s != null && "0".equals(s.optString("errcode"))) {
								if (open_type == 2) {
									Uri uri = Uri.parse(ActivityUtil.getDataFromJson(s, "tourl"));
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									// NEW_TASK lets the external browser start from whatever
									// context is current.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								} else {
									Intent intent = new Intent(context, WebViewActivity.class);
									intent.putExtra("title", menuname);
									intent.putExtra("corpid", s.optString("corpid"));
									intent.putExtra("agentid", s.optString("agentid"));
									intent.putExtra("url", ActivityUtil.getDataFromJson(s, "tourl"));

									if (s != null && s.has("toheaders")) {
										JSONArray tempHeaderArr = ActivityUtil.getArrDataFromJson(s, "toheaders");
										// Headers are passed on as a JSON string, and only when
										// the array is non-empty.
										if (tempHeaderArr != null && tempHeaderArr.length() > 0) {
											intent.putExtra("toheaders", tempHeaderArr.toString());
										}
									}
									context.startActivity(intent);
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Throwable e) {
						LogUtils.showErrorLog("msgMenu", "onFail");
					}
				});
	}

}
