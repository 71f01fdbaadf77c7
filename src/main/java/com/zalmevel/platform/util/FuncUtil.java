/*
 * Helpers that ask the server for a launch link and then open the linked page in WebViewActivity,
 * a browser or a native app, plus a few device helpers. Most openers share one pattern:
 * EMobileTask.doAsync runs a Callable that builds the request URL or JSON body and sends it
 * through OkHttpHelper, then a result Callback and an exception Callback take over. The result
 * Callback treats errcode "0" as success and opens "tourl", passing "toheaders" when non-empty.
 * Any other errcode, or a thrown exception, is written to the log file and shown through
 * ExceptionWorkAndToast. Pages open only while PushManager reports the app in front; otherwise the
 * response is dropped with no message.
 */
package com.zalmevel.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.widget.SystemShareDialog;
import com.talrilia.imkit.RongContext;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.Rx2Utils.AppCommonCallback;
import weaver.fw.com.Rx2Utils.AppRxTask;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.AppData;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.util.LanguageUtil;

public class FuncUtil {
	/**
	 * Intent extra key that openH54Cloud sets to true so WebViewActivity can tell the cloud-save
	 * page apart from other pages.
	 */
	public static final String SAVE_CLOUD = "save_cloud";
	/**
	 * Page path sent as "linkurl" by openH54Cloud; the server answers with the full "tourl" to
	 * load.
	 */
	public static final String YUN_PAN = "/spa/document/static4mobile/index.html#/cloudCategory";

	/**
	 * Posts the caller's params as JSON to url and opens the returned "tourl" with the given
	 * title. params may be null; the log lines check for that before calling toString on it.
	 */
	public static void openModifyMessage(final Context activity, final String url, final String title, final Map<String, Object> params) {
		EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity,"opening"), new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws Exception {
				return OkHttpHelper.getInstance(activity).postJsonAndGetJson(url, params);
			}
		}, new Callback<JSONObject>() {
			@Override
			public void onCallback(final JSONObject data) {
				// errcode is compared as a string, so a missing key or any value other than "0"
				// takes the error branch.
				String errcode = ActivityUtil.getDataFromJson(data, "errcode");
				if ("0".equals(errcode)) {
					Intent intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra("url", ActivityUtil.getDataFromJson(data, "tourl"));
					intent.putExtra("title", title);
					// Headers are passed on only when the array has at least one entry, so
					// WebViewActivity never receives an empty "toheaders" extra.
					JSONArray toheaders = ActivityUtil.getArrDataFromJson(data, "toheaders");
					if (toheaders != null && toheaders.length() > 0) {
						intent.putExtra("toheaders", toheaders.toString());
					}
					// When the app is in the background the response is dropped; no page opens and
					// no message is shown.
					if (PushManager.getInstance().isRunningInFront) {
						activity.startActivity(intent);
					}
				} else {
					String errmsg = ActivityUtil.getDataFromJson(data, "errmsg");
					// Joins message and code, e.g. errmsg "no right" and errcode "5" give "no
					// right:5", which is both logged and shown.
					String message = errmsg + ":" + errcode;
					try {
						// Logging is wrapped in try/catch so a failed file write cannot stop the
						// toast below from showing.
						LogUtils.writeLog2File("RequsetRecord/FuncUtil/openModifyMessage", params == null ? url + "\n params is null \n" + message : url + "\n" + params.toString() + "\n" + message);
					} catch (Exception e) {
						e.printStackTrace();
					}
					ExceptionWorkAndToast.ExceptionToast(activity, new ServerMessageException(message));
				}
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception e) {
				try {
					LogUtils.writeLog2File("RequsetRecord/FuncUtil/openModifyMessage", params == null ? url + "\n params is null \n" + e.toString() : url + "\n" + params.toString() + "\n" + e.toString());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				ExceptionWorkAndToast.ExceptionToast(activity, e);
			}
		}, false, true);
	}

	/**
	 * Opens an agent's home page for a search keyword. It is shown through
	 * MessageUtils.showClickUrlRemidDialog rather than started directly, and corpid and agentid
	 * are forwarded as extras.
	 */
	public static void openMicroSearchH5(final Context context, final String corpid, final String agentid, final String agentName, final String keyword) {
		// Lets both callbacks log the URL that the Callable built. It is a final local so the
		// anonymous classes can capture it. If the Callable fails before the append, the log holds
		// only the error text.
		final StringBuffer tempUrl = new StringBuffer();
		EMobileTask.doAsync(context, null, LanguageUtil.getText(context,"opening"), new Callable<JSONObject>() {
					@Override
					public JSONObject call() throws Exception {
						// The keyword is URL-encoded; the other query values are concatenated as given.
						String url = WeaverApplication.application.getServerAddress() + "/api/agent/client/link/home?corpid=" + corpid + "&agentid=" + agentid + "&em_client_type=3&param=" + URLEncoder.encode(String.valueOf(keyword), "UTF-8");
						// Recorded before the request is sent, so the URL is also logged when the
						// request itself throws.
						tempUrl.append(url);
						return OkHttpHelper.getInstance(context).getAndGetJson(url);
					}
				}, new Callback<JSONObject>() {
					@Override
					public void onCallback(final JSONObject data) {
						String errcode = ActivityUtil.getDataFromJson(data, "errcode");
						if ("0".equals(errcode)) {
							Intent intent = new Intent(context, WebViewActivity.class);
							intent.putExtra("title", agentName);
							intent.putExtra("corpid", corpid);
							intent.putExtra("agentid", agentid);
							intent.putExtra("url", ActivityUtil.getDataFromJson(data, "tourl"));
							JSONArray toheaders = ActivityUtil.getArrDataFromJson(data, "toheaders");
							if (toheaders != null && toheaders.length() > 0) {
								intent.putExtra("toheaders", toheaders.toString());
							}
							if (PushManager.getInstance().isRunningInFront) {
								MessageUtils.showClickUrlRemidDialog(context, ActivityUtil.getDataFromJson(data, "tourl"), intent);
							}
						} else {
							String errmsg = ActivityUtil.getDataFromJson(data, "errmsg");
							String message = errmsg + ":" + errcode;
							try {
								LogUtils.writeLog2File("RequsetRecord/FuncUtil/openMicroSearchH5", tempUrl + "\n" + message);
							} catch (Exception e) {
								e.printStackTrace();
							}
							ExceptionWorkAndToast.ExceptionToast(context, new ServerMessageException(message));
						}
					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception e) {
						try {
							LogUtils.writeLog2File("RequsetRecord/FuncUtil/openMicroSearchH5", tempUrl + "\n" + e.toString());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						ExceptionWorkAndToast.ExceptionToast(context, e);
					}
				}, false, true
		);
	}

	/**
	 * Opens an agent's home page on the given server. It passes logo, title, corpid and agentid to
	 * WebViewActivity.
	 */
	public static void opemH5(final Activity activity, final String server,
							  final String corpid, final String agentid, final String logo, final String agentName) {
		final StringBuffer tempUrl = new StringBuffer();
		EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity,"opening"), new Callable<JSONObject>() {
					@Override
					public JSONObject call() throws Exception {

						// corpid and agentid are concatenated unencoded. Callers must pass values
						// that are already safe to use in a query string.
						String url = server + "/api/agent/client/link/home?corpid=" + corpid + "&agentid=" + agentid + "&em_client_type=3";
						tempUrl.append(url);
						return OkHttpHelper.getInstance(activity).getAndGetJson(url);
					}
				}, new Callback<JSONObject>() {
					@Override
					public void onCallback(final JSONObject data) {
						String errcode = ActivityUtil.getDataFromJson(data, "errcode");
						if ("0".equals(errcode)) {
							Intent intent = new Intent(activity, WebViewActivity.class);
							intent.putExtra("logo", logo);
							intent.putExtra("title", agentName);
							intent.putExtra("corpid", corpid);
							intent.putExtra("agentid", agentid);
							intent.putExtra("url", ActivityUtil.getDataFromJson(data, "tourl"));
							JSONArray toheaders = ActivityUtil.getArrDataFromJson(data, "toheaders");
							if (toheaders != null && toheaders.length() > 0) {
								intent.putExtra("toheaders", toheaders.toString());
							}
							if (PushManager.getInstance().isRunningInFront) {
								// HandSighManager history is cleared before the new page starts,
								// and only when the page will actually open.
								HandSighManager.getInstance().clearHishtory();
								activity.startActivity(intent);
							}
						} else {
							String errmsg = ActivityUtil.getDataFromJson(data, "errmsg");
							String message = errmsg + ":" + errcode;
							try {
								LogUtils.writeLog2File("RequsetRecord/FuncUtil/opemH5", tempUrl + "\n" + message);
							} catch (Exception e) {
								e.printStackTrace();
							}
							ExceptionWorkAndToast.ExceptionToast(activity, new ServerMessageException(message));
						}
					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception e) {
						try {
							LogUtils.writeLog2File("RequsetRecord/FuncUtil/opemH5", tempUrl + "\n" + e.toString());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						ExceptionWorkAndToast.ExceptionToast(activity, e);
					}
				}, false, true
		);
	}

	/**
	 * Asks the server to turn a relative link into a launchable "tourl". No title or logo is
	 * passed to the page.
	 */
	public static void opemEcologyH5(final Activity activity, final String server,
									 final String openUrl) {
		final StringBuffer tempUrl = new StringBuffer();
		EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity,"opening"), new Callable<JSONObject>() {
					@Override
					public JSONObject call() throws Exception {
						String url = server + "/api/agent/client/link/msg";
						Map<String, Object> map = new HashMap<>();
						map.put("em_client_type", "3");
						// Makes the link start with a slash, e.g. "doc/1" becomes "/doc/1";
						// "/doc/1" is sent unchanged.
						if (openUrl.startsWith("/")) {
							map.put("linkurl", openUrl);
						} else {
							map.put("linkurl", "/" + openUrl);
						}

						tempUrl.append(url);
						return OkHttpHelper.getInstance(activity).postJsonAndGetJson(url, map);
					}
				}, new Callback<JSONObject>() {
					@Override
					public void onCallback(final JSONObject data) {
						String errcode = ActivityUtil.getDataFromJson(data, "errcode");
						if ("0".equals(errcode)) {
							Intent intent = new Intent(activity, WebViewActivity.class);
							intent.putExtra("url", ActivityUtil.getDataFromJson(data, "tourl"));
							JSONArray toheaders = ActivityUtil.getArrDataFromJson(data, "toheaders");
							if (toheaders != null && toheaders.length() > 0) {
								intent.putExtra("toheaders", toheaders.toString());
							}
							if (PushManager.getInstance().isRunningInFront) {
								HandSighManager.getInstance().clearHishtory();
								activity.startActivity(intent);
							}
						} else {
							String errmsg = ActivityUtil.getDataFromJson(data, "errmsg");
							String message = errmsg + ":" + errcode;
							try {
								LogUtils.writeLog2File("RequsetRecord/FuncUtil/opemEcologyH5", tempUrl + "\n" + message);
							} catch (Exception e) {
								e.printStackTrace();
							}
							ExceptionWorkAndToast.ExceptionToast(activity, new ServerMessageException(message));
						}
					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception e) {
						try {
							LogUtils.writeLog2File("RequsetRecord/FuncUtil/opemEcologyH5", tempUrl + "\n" + e.toString());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						ExceptionWorkAndToast.ExceptionToast(activity, e);
					}
				}, false, true
		);
	}

	/**
	 * Opens the link in a shared chat message. json carries the share fields, and sendId and
	 * target_id may carry a "|" suffix that is cut off before sending.
	 */
	public static void opemH5Msg(final String content, final Activity activity, final String server,
								 final JSONObject json, final String ptype, final String target_id, final String sendId, final String logo) {
		// Read on the calling thread before the async call. A missing "opentype" defaults to 1,
		// which is the in-app WebView path.
		final String sharetypename = ActivityUtil.getDataFromJson(json, "sharetypename");
		final int openType = json.optInt("opentype", 1);
		EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity,"opening"), new Callable<JSONObject>() {
					@Override
					public JSONObject call() throws Exception {
						String corpid = ActivityUtil.getDataFromJson(json, "corpid");
						String agentid = ActivityUtil.getDataFromJson(json, "agentid");
						String linkurl = ActivityUtil.getDataFromJson(json, "linkurl");
						String shareid = ActivityUtil.getDataFromJson(json, "shareid");
						String sysid = ActivityUtil.getDataFromJson(json, "sysid");
						String sharetype = MessageUtils.getDataFromJson(json, "sharetype");
						String userid = sendId;
						// Keeps the part before the first "|", e.g. "1024|abc" gives "1024". A
						// value such as "|abc" gives an empty sharer.
						if (userid.contains("|")) {
							int userIndex = sendId.indexOf("|");
							userid = sendId.substring(0, userIndex);
						}

						String tid = target_id;
						// Uses indexOf > 0, so a "|" at position 0 leaves target_id whole. "88|x"
						// gives "88", while "|x" stays "|x".
						int indexOf = tid.indexOf("|");
						if (indexOf > 0) {
							tid = tid.substring(0, indexOf);
						}

						String url = server + "/api/agent/client/link/msg";
						Map<String, Object> map = new HashMap<>();
						map.put("corpid", corpid);
						map.put("agentid", agentid);
						map.put("linkurl", linkurl);
						map.put("sharetype", sharetype);
						map.put("shareid", shareid);
						map.put("sharer", userid);
						map.put("sysid", sysid);
						map.put("ptype", ptype);
						map.put("target_id", tid);
						map.put("em_client_type", "3");

						return OkHttpHelper.getInstance(activity).postJsonAndGetJson(url, map);
					}
				}, new Callback<JSONObject>() {
					@Override
					public void onCallback(final JSONObject data) {
						String errcode = ActivityUtil.getDataFromJson(data, "errcode");
						if ("0".equals(errcode)) {
							// Opentype 2 hands "tourl" to whatever app handles ACTION_VIEW in a
							// new task. This branch does not check whether the app is in front.
							if (openType == 2) {
								Uri uri = Uri.parse(ActivityUtil.getDataFromJson(data, "tourl"));
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(intent);
							} else {
								Intent intent = new Intent(activity, WebViewActivity.class);
								intent.putExtra("logo", logo);
								// Falls back to the message content as the title when the JSON has
								// no "sharetypename".
								intent.putExtra("title", TextUtils.isEmpty(sharetypename) ? content : sharetypename);
								intent.putExtra("url", ActivityUtil.getDataFromJson(data, "tourl"));
								// Passes the original target_id, including any "|" suffix, unlike
								// the trimmed tid sent to the server.
								intent.putExtra("targetId", target_id);
								JSONArray toheaders = ActivityUtil.getArrDataFromJson(data, "toheaders");
								if (toheaders != null && toheaders.length() > 0) {
									intent.putExtra("toheaders", toheaders.toString());
								}
								if (PushManager.getInstance().isRunningInFront) {
									MessageUtils.showClickUrlRemidDialog(activity, ActivityUtil.getDataFromJson(data, "tourl"), intent);
								}
							}
						} else {
							String errmsg = ActivityUtil.getDataFromJson(data, "errmsg");
							String message = errmsg + ":" + errcode;
							try {
								LogUtils.writeLog2File("RequsetRecord/FuncUtil/opemH5Msg", json.toString() + "\n" + message);
							} catch (Exception e) {
								e.printStackTrace();
							}
							ExceptionWorkAndToast.ExceptionToast(activity, new ServerMessageException(message));
						}
					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception e) {
						try {
							LogUtils.writeLog2File("RequsetRecord/FuncUtil/opemH5Msg", json.toString() + "\n" + e.toString());
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						ExceptionWorkAndToast.ExceptionToast(activity, e);
					}
				}, false, true
		);
	}

	/**
	 * Like opemH5 but calls the "extend" endpoint. It also forwards targetId and the current
	 * service URL, and shows the page through the reminder dialog.
	 */
	public static void opemH5Extend(final Context activity, final String server, final String corpid, final String agentid, final String logo, final String agentName, final String targetId) {
		final StringBuffer errorStr = new StringBuffer();
		EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity,"opening"), new Callable<JSONObject>() {
					@Override
					public JSONObject call() throws Exception {
						String url = server + "/api/agent/client/link/extend?corpid=" + corpid + "&agentid=" + agentid + "&em_client_type=3";
						errorStr.append(url);
						return OkHttpHelper.getInstance(activity).getAndGetJson(url);
					}
				}, new Callback<JSONObject>() {
					@Override
					public void onCallback(final JSONObject data) {
						String errcode = ActivityUtil.getDataFromJson(data, "errcode");
						if ("0".equals(errcode)) {
							Intent intent = new Intent(activity, WebViewActivity.class);
							intent.putExtra("logo", logo);
							intent.putExtra("title", agentName);
							intent.putExtra("url", ActivityUtil.getDataFromJson(data, "tourl"));
							intent.putExtra("targetId", targetId);
							// The "server" extra comes from RongContext's current service URL, not
							// from the server parameter used for the request.
							intent.putExtra("server", RongContext.getInstance().getCurrentServiceUrl());
							intent.putExtra("corpid", corpid);
							intent.putExtra("agentid", agentid);
							JSONArray toheaders = ActivityUtil.getArrDataFromJson(data, "toheaders");
							if (toheaders != null && toheaders.length() > 0) {
								intent.putExtra("toheaders", toheaders.toString());
							}
							if (PushManager.getInstance().isRunningInFront) {
								MessageUtils.showClickUrlRemidDialog(activity, ActivityUtil.getDataFromJson(data, "tourl"), intent);
							}
						} else {
							String errmsg = ActivityUtil.getDataFromJson(data, "errmsg");
							String message = errmsg + ":" + errcode;
							LogUtils.writeLog2File("RequsetRecord/opemH5Extend", errorStr + "\n" + message.toString());
							ExceptionWorkAndToast.ExceptionToast(activity, new ServerMessageException(message));
						}
					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception e) {
						LogUtils.writeLog2File("RequsetRecord/opemH5Extend", errorStr + "\n" + e.toString());
						ExceptionWorkAndToast.ExceptionToast(activity, e);
					}
				}, false, true
		);
	}

	/**
	 * 从服务端获取H5网页结果
	 *
	 * @param url
	 * @param linkBase 基本的url
	 * @return
	 */
	public static JSONObject openH5ByServer(String url, String linkBase) {
		// Returns null without any request when linkBase is null or empty. Otherwise the call runs
		// on the caller's thread and returns only when the request is done.
		if (!TextUtils.isEmpty(linkBase)) {
			// Adds url as a query value without encoding. For example, base "/x?y=1" with url
			// "a/b" becomes "/x?y=1&url=a/b", and base "/x" becomes "/x?url=a/b".
			if (linkBase.contains("?")) {
				linkBase += "&url=" + url;
			} else {
				linkBase += "?url=" + url;
			}
			String server = WeaverApplication.application.getServerAddress();
			String mmrequrl = server + "/api/agent/client/link/msg";
			try {
				Map<String, Object> map = new HashMap<>();
				map.put("linkurl", linkBase);
				map.put("em_client_type", "3");

				// Uses the top activity from ActivityUtils as the context for OkHttpHelper.
				return OkHttpHelper.getInstance(ActivityUtils.getTopActivity()).postJsonAndGetJson(mmrequrl, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached both for an empty linkBase and when the request throws, so callers cannot tell
		// the two apart.
		return null;
	}

	/**
	 * Same as the two-argument form with no dialog to dismiss.
	 */
	public static void openH54Cloud(final Activity activity) {
		openH54Cloud(activity, null);
	}

	/**
	 * Opens the cloud-drive save page. It uses an RxJava task, with the request subscribed on the
	 * io scheduler and the result observed on the main thread.
	 */
	public static void openH54Cloud(final Activity activity, final SystemShareDialog dialog) {
		AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
			@Override
			public JSONObject doWork() throws Exception {
				String server = WeaverApplication.application.getServerAddress();
				String url = server + "/api/agent/client/link/msg";
				Map<String, Object> params = new HashMap<>();
				params.put("linkurl", YUN_PAN);
				params.put("em_client_type", "3");
				return OkHttpHelper.getInstance(activity).postJsonAndGetJson(url, params);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<JSONObject>() {
					@Override
					public void onSuccess(JSONObject data) {
						String errcode = ActivityUtil.getDataFromJson(data, "errcode");
						if ("0".equals(errcode)) {
							Intent intent = new Intent(activity, WebViewActivity.class);
							intent.putExtra("title", LanguageUtil.getText(activity, "save_to_cloud"));
							intent.putExtra(SAVE_CLOUD, true);
							intent.putExtra("url", ActivityUtil.getDataFromJson(data, "tourl"));
							JSONArray toheaders = ActivityUtil.getArrDataFromJson(data, "toheaders");
							if (toheaders != null && toheaders.length() > 0) {
								intent.putExtra("toheaders", toheaders.toString());
							}
							if (PushManager.getInstance().isRunningInFront) {
								activity.startActivity(intent);
							}
						} else {
							String errmsg = ActivityUtil.getDataFromJson(data, "errmsg");
							String message = errmsg + ":" + errcode;
							LogUtils.writeLog2File("RequsetRecord/FuncUtil/openH54Cloud", message);
							ExceptionWorkAndToast.ExceptionToast(activity, new ServerMessageException(message));
						}
						// Runs after both success and server error. Any host other than
						// MainActivity, such as a share-flow activity, dismisses its dialog and
						// finishes, after startActivity when the page opens.
						if (!(activity instanceof MainActivity)) {
							if (dialog != null) dialog.dismiss();
							activity.finish();
						}
					}

					@Override
					public void onFail(Throwable e) {
						LogUtils.writeLog2File("RequsetRecord/FuncUtil/openH54Cloud", e.toString());
						// The cast assumes the failure is an Exception; any other Throwable would
						// throw a ClassCastException here.
						ExceptionWorkAndToast.ExceptionToast(activity, (Exception) e);
						if (!(activity instanceof MainActivity)) {
							if (dialog != null) dialog.dismiss();
							activity.finish();
						}
					}
				});
	}

	/**
	 * Fetches an app's details and then launches it: native apps through their package or download
	 * link, other apps in WebViewActivity. No loading text is passed.
	 */
	public static void toAppDetail(final Context context, final String server, final String btn_func_set1) {
		EMobileTask.doAsync(context, null, null, new Callable<AppData>() {
					@Override
					public AppData call() throws Exception {
						// No separator is inserted. server must end where "agent/client/get" can
						// follow, and btn_func_set1 must supply the rest of the path and the "?"
						// start of the query before "&client_type=3".
						String url = server + "agent/client/get" + btn_func_set1 + "&client_type=3";
						JSONObject data = OkHttpHelper.getInstance(context).getAndGetJson(url);
						String errcode = ActivityUtil.getDataFromJson(data, "errcode");
						AppData appData = new AppData();
						// A non-zero errcode is logged with the URL and thrown, so it reaches the
						// exception Callback below, which logs and shows it again.
						if ("0".equals(errcode)) {
							appData.agentType = ActivityUtil.getDataFromJson(data, "agent_type");
							appData.andPkgname = ActivityUtil.getDataFromJson(data, "and_pkgname");
							if ("null".endsWith(appData.andPkgname)) {
								appData.andPkgname = "";
							}
							appData.andDownloadurl = ActivityUtil.getDataFromJson(data, "and_downloadurl");
							appData.logo = ActivityUtil.getDataFromJson(data, "logo");
							appData.agentName = ActivityUtil.getDataFromJson(data, "name");
							appData.id = ActivityUtil.getDataFromJson(data, "id");
							appData.agentid = ActivityUtil.getDataFromJson(data, "agentid");
							appData.description = ActivityUtil.getDataFromJson(data, "description");
							appData.homeUrl = ActivityUtil.getDataFromJson(data, "home_url");
							appData.englishName = ActivityUtil.getDataFromJson(data, "english_name");
							appData.homeUrlPc = ActivityUtil.getDataFromJson(data, "home_url_pc");
							appData.manageUrl = ActivityUtil.getDataFromJson(data, "manage_url");
							appData.appGopage = ActivityUtil.getDataFromJson(data, "app_gopage");
							appData.appAuth = ActivityUtil.getDataFromJson(data, "app_auth");
						} else {
							String errmsg = ActivityUtil.getDataFromJson(data, "errmsg");
							String message = errmsg + ":" + errcode;
							LogUtils.writeLog2File("RequsetRecord/FuncUtil/toAppDetail", url + "\n" + message);
							throw new ServerMessageException(message);
						}
						return appData;
					}
				}, new Callback<AppData>() {
					@Override
					public void onCallback(AppData appData) {
						if (appData != null) {
							Intent intent = new Intent();
							// Agent type "2" is handled as a native Android app; every other type
							// opens homeUrl in the WebView.
							if ("2".equals(appData.agentType)) {
								// When the package is installed, its launch intent replaces the
								// empty Intent built above.
								if (ActivityUtil.checkPackage(appData.andPkgname, context)) {
									intent = context.getPackageManager().getLaunchIntentForPackage(appData.andPkgname);
								} else {
									// If the app is not installed, the download link is opened
									// with ACTION_VIEW. With no link, a toast is shown and nothing
									// is started.
									if (StringUtil.isNotEmpty(appData.andDownloadurl)) {
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(Uri.parse(appData.andDownloadurl.trim()));
									} else {
										ActivityUtil.DisplayToast(context, "应用下载地址为空");
										return;
									}
								}
							} else {
								// logo holds a media id, which is turned into a media URL on the
								// given server.
								intent.putExtra("logo",server+"/api/media/get?media_id="+appData.logo);
								intent.setClass(context, WebViewActivity.class);
								intent.putExtra("title", appData.agentName);
								intent.putExtra("url", appData.homeUrl);
							}
							context.startActivity(intent);
						}
					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception e) {
						LogUtils.writeLog2File("RequsetRecord/FuncUtil/toAppDetail", "btn_func_set1 is " + btn_func_set1 + "\n" + e.toString());
						ExceptionWorkAndToast.ExceptionToast(context, e);
					}
				}
		);
	}

	/**
	 * Builds a full icon URL from either a path or a media id. An empty or null iconUrl gives "".
	 */
	public static String initShowIconUrl(String iconUrl, String server) {
		String returnIcon = "";
		if (StringUtil.isNotEmpty(iconUrl)) {
			if (iconUrl.startsWith("/")) {
				// For a path such as "/img/a.png", a server ending in "/emp" first goes through
				// ActivityUtil.replaceEndStr with "/emp", and the path is appended to the result.
				if (server.endsWith("/emp")) {
					server = ActivityUtil.replaceEndStr(server, "/emp");
				}
				returnIcon = server + iconUrl;
			} else {
				returnIcon = server.endsWith("/emp") ? server + "/api/media/get?media_id=" + iconUrl : server + "/emp/api/media/get?media_id=" + iconUrl;
			}
		}
		return returnIcon;
	}

	/**
	 * Hands url to one fixed download app by explicit package and activity name. No other app is
	 * tried.
	 */
	public static void openFtp(Activity activity, String url) {
		try {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			intent.setClassName("com.xunlei.downloadprovider", "com.xunlei.downloadprovider.launch.LaunchActivity");
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ActivityUtil.DisplayToast(activity, "调用迅雷下载ftp失败，请检查是否已安装迅雷app");
		}
	}

	/**
	 * Sends the user at most once per 15 days to the system screen for excluding this app from
	 * battery optimization.
	 */
	public static void openBatteryIgnore(Activity context) {
		// The isIgnoringBatteryOptimizations check and the settings action require API 23; older
		// devices do nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
					// 上次提示时间间隔大于15天才提示
					long t = WeaverApplication.mPref.getLong("batteryIgnoreTime", 0);
					// 15 days is 1,296,000,000 ms, which fits in an int. The stored time defaults
					// to 0, so the first call always prompts.
					if (System.currentTimeMillis() - t > 15 * 24 * 60 * 60 * 1000) {
						ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "battery_ignore"));
						// The time is saved with commit before the settings screen starts, so a
						// launch that fails still counts as a prompt. The catch below swallows
						// that failure.
						WeaverApplication.mPref.edit().putLong("batteryIgnoreTime", System.currentTimeMillis()).commit();

						Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
						intent.setData(Uri.parse("package:" + context.getPackageName()));
						context.startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
