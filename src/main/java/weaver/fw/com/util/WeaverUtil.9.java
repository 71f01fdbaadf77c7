package weaver.fw.com.util;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import com.example.base.TextFontUtil;
import com.google.gson.Gson;
import com.zalmevel.platform.bean.WaterContent;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EmobileSK;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.common.AppPushConfigManager;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.Event;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import weaver.fw.com.SetTextSizeActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.AppShareInfo;
import weaver.fw.com.bean.SearchInfo;
import weaver.fw.com.request.gsontypeadapter.GsonUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;

/**
 * Static holder for the handlers that copy the server configuration into WeaverApplication.config
 * and persist it.
 */
public class WeaverUtil {

	public static boolean isHashPrivateMapKey = true;  //是否配置了私有地图key

	/**
	 * Set back to true whenever setMapType allows a map type during a config pass.
	 */
	public static boolean isCanUseWeaverMap = true;

	/**
	 * 缓存处理服务器返回的配置信息
	 * 
	 * @param context
	 * @param config_json
	 */
	public static void cacheServerConfigDataFromH5(Context context, JSONObject config_json) {
		// Order of the steps: load the cached watermark and its version, apply the config
		// sections, rebuild the watermark if needed, store search_info, then always call
		// getSettingFromServer. Every failure is caught and printed, so this method never throws.
		try {
			// The watermark source starts as the response itself. A SocketException in the steps
			// below leaves it unchanged, while any other exception swaps it for the default
			// watermark JSON.
			JSONObject water_json = config_json;
			String version_in = "";
			try {
				WeaverApplication.config.watermarkData =
						(Watermark) ObjectToFile.readObject(context, "WaterMarkData", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				version_in =
						((String) ObjectToFile.readObject(context, "Watermark_Version", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (version_in == null) {
				version_in = "";
			}
			try {
				// A failure here is printed and ignored, so config parsing still runs.
				PatternLockUtils.getUserAbleQYSAuthEncrpty(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// 请求推送配置
				AppPushConfigManager.reqAppPushConfigDatas(context);
				String res_snCode = ActivityUtil.getDataFromJson(config_json, "errcode");
				if ("0".equals(res_snCode)) {// 成功才重置
					WeaverApplication.top_info = null;
					WeaverApplication.undisturb_info = null;
					try {
						// 获取人员关系设置
						JSONObject hrm_info = ActivityUtil.getJSONFromJson(config_json, "hrm_info");
						// The hrm flags change only when hrm_info reports errcode "0". Otherwise
						// they keep their previous values, and exceptions here are swallowed
						// without a log.
						if ("0".equals(ActivityUtil.getDataFromJson(hrm_info, "errcode"))) {
							JSONObject hrm_setting =
									ActivityUtil.getJSONFromJson(hrm_info, "hrm_setting");
							// These flags default to on: anything except "0", including a missing
							// key, enables them.
							WeaverApplication.config.enable_mobile_contacts =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_mobile_contacts"));
							WeaverApplication.config.enable_my_group =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_group"));
							WeaverApplication.config.enable_my_attend =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_attend"));
							WeaverApplication.config.enable_org =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_org"));
							WeaverApplication.config.enable_my_dept =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_dept"));
							WeaverApplication.config.enable_my_sub =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_sub"));
							WeaverApplication.config.enable_comm_group =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_comm_group"));
							WeaverApplication.config.enable_comm_contacts =
									!"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_comm_contacts"));
							// Unlike the flags above, this one is off unless the value is exactly
							// "1".
							WeaverApplication.config.enable_my_branch =
									"1".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_branch"));
						}
					} catch (Exception e) {
					}
					// 同步信息
					try {
						JSONObject sync = ActivityUtil.getJSONFromJson(config_json, "sync_info");
						WeaverApplication.config.usercard_local =
								ActivityUtil.getDataFromJson(sync, "usercard_local");
						WeaverApplication.config.usercard_url =
								ActivityUtil.getDataFromJson(sync, "usercard_url");
						// Missing enable_sync counts as "0". sync_url and sync_cycle are updated
						// only when sync is enabled, otherwise they keep their old values.
						WeaverApplication.config.enable_sync =
								"1".equals(sync.optString("enable_sync", "0"));
						if (WeaverApplication.config.enable_sync) {
							WeaverApplication.config.sync_url =
									ActivityUtil.getDataFromJson(sync, "sync_url");
							WeaverApplication.config.sync_cycle =
									ActivityUtil.getDataFromJson(sync, "sync_cycle");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Only the first entry of sys_info is used.
						JSONArray sysJsonArr = ActivityUtil.getArrDataFromJson(config_json, "sys_info");
						WeaverApplication.config.sysurl =
								ActivityUtil.getDataFromJson(sysJsonArr.getJSONObject(0), "sysurl");
						WeaverApplication.config.sysid =
								ActivityUtil.getDataFromJson(sysJsonArr.getJSONObject(0), "sysid");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// 一键切换
						JSONObject switch_info = ActivityUtil.getJSONFromJson(config_json, "switch_info");
						WeaverApplication.config.switch_url =
								ActivityUtil.getDataFromJson(switch_info, "url");
						WeaverApplication.config.switch_secrect =
								ActivityUtil.getDataFromJson(switch_info, "secrect");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// 获取个人信息
						JSONObject user_info = ActivityUtil.getJSONFromJson(config_json, "user_info");
						WeaverApplication.config.contacts.work_status_icon =
								ActivityUtil.getDataFromJson(user_info, "work_cond_icon");
						WeaverApplication.config.contacts.work_status_text =
								ActivityUtil.getDataFromJson(user_info, "work_cond_txt");
						WeaverApplication.config.contacts.work_status_edit =
								ActivityUtil.getDataFromJson(user_info, "work_status_edit");
						WeaverApplication.config.contacts.switch_key =
								ActivityUtil.getDataFromJson(user_info, "switch_key");
						WeaverApplication.config.contacts.gender =
								ActivityUtil.getDataFromJson(user_info, "gender");
						WeaverApplication.config.contacts.nickName =
								ActivityUtil.getDataFromJson(user_info, "base_nick_name");
						WeaverApplication.config.contacts.mobile =
								ActivityUtil.getDataFromJson(user_info, "mobile");
						WeaverApplication.config.contacts.avatar =
								ActivityUtil.getDataFromJson(user_info, "avatar");
						WeaverApplication.config.contacts.userName =
								ActivityUtil.getDataFromJson(user_info, "base_user_name");
						WeaverApplication.config.contacts.userId =
								ActivityUtil.getDataFromJson(user_info, "base_user_id");
						// The email is always cleared here and is not read from user_info.
						WeaverApplication.config.contacts.email = null;
						WeaverApplication.config.contacts.birthday =
								ActivityUtil.getDataFromJson(user_info, "birthday");
						// top_info 开始
						JSONObject top_info = ActivityUtil.getJSONFromJson(config_json, "top_info");
						if (top_info != null) {
							String top_ver = "";
							top_ver = ActivityUtil.getDataFromJson(top_info, "version");
							String errcode = "";
							errcode = ActivityUtil.getDataFromJson(top_info, "errcode");
							// A top_info with errcode "0" becomes the live copy. It is written to
							// disk only when its version is non-empty and differs, ignoring case,
							// from the stored one. A null stored version always counts as
							// different.
							if (StringUtil.isNotEmpty(errcode) && errcode.equals("0")) {
								WeaverApplication.top_info = top_info;
								String old_top_ver;
								try {
									old_top_ver =
											(String) ObjectToFile.readObject(context, "top_version", "");
								} catch (Exception e) {
									e.printStackTrace();
									old_top_ver = null;
								}
								if (StringUtil.isNotEmpty(top_ver) && !(top_ver.equalsIgnoreCase(old_top_ver))) {
									ObjectToFile.writeObject(context, top_info.toString(), "top_info",
											null);
									ObjectToFile.writeObject(context, top_ver, "top_version", "");
								}
								// Posted on every successful top_info, even when the version has
								// not changed.
								RongContext.getInstance().getEventBus()
										.post(new Event.AddSpecialConversationsEvent());
							}
						}
						// Falls back to the last stored top_info when the response had none or its
						// errcode was not "0".
						if (WeaverApplication.top_info == null) {
							try {
								WeaverApplication.top_info = new JSONObject((String) ObjectToFile.readObject(
										context, "top_info", null));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// top_info 结束
						// 免打扰开始
						JSONObject undisturb_info =
								ActivityUtil.getJSONFromJson(config_json, "undisturb_info");
						if (undisturb_info != null) {
							String undisturb_ver = "";
							undisturb_ver =
									ActivityUtil.getDataFromJson(undisturb_info, "version");

							String errcode = "";
							errcode =
									ActivityUtil.getDataFromJson(undisturb_info, "errcode");
							if (StringUtil.isNotEmpty(errcode) && errcode.equals("0")) {
								WeaverApplication.undisturb_info = undisturb_info;
								String old_undisturb_ver;
								try {
									old_undisturb_ver =
											(String) ObjectToFile.readObject(context, "undisturb_version", "");
								} catch (Exception e) {
									e.printStackTrace();
									old_undisturb_ver = null;
								}
								if (StringUtil.isNotEmpty(undisturb_ver)
										&& !(undisturb_ver.equalsIgnoreCase(old_undisturb_ver))) {
									ObjectToFile.writeObject(context, undisturb_info.toString(),
											"undisturb_info", null);
									ObjectToFile.writeObject(context, undisturb_ver,
											"undisturb_version", "");
								}
							}
						}
						// Same fallback for undisturb_info. A failure here ends the rest of this
						// try block.
						if (WeaverApplication.undisturb_info == null) {
							WeaverApplication.undisturb_info = new JSONObject((String) ObjectToFile.readObject(
									context, "undisturb_info", null));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					// 登入窗口
					if ("0".equals(res_snCode)) {
						// 一键登入
						JSONObject quick_login_info = ActivityUtil.getJSONFromJson(
								config_json, "clicklogin_info");
						// 设置是否弹出
						WeaverApplication.config.popout = "1".equals(ActivityUtil
								.getDataFromJson(quick_login_info, "popout"));
						// 设置是否显示
						WeaverApplication.config.enable = "1".equals(ActivityUtil
								.getDataFromJson(quick_login_info, "enable"));
						WeaverApplication.config.quick_login_appid = ActivityUtil
								.getDataFromJson(quick_login_info, "appid");
						WeaverApplication.config.quick_login_appkey = ActivityUtil
								.getDataFromJson(quick_login_info, "appkey");
						WeaverApplication.config.opentype = ActivityUtil
								.getDataFromJson(quick_login_info, "opentype");
						JSONObject config_info = ActivityUtil.getJSONFromJson(
								config_json, "config_info");
						if (WeaverApplication.config != null
								&& WeaverApplication.config.contacts != null) {
							// config_info一些配置
							String sync_time = "";
							sync_time = ActivityUtil.getDataFromJson(config_info, "schedule_synchronization_time");
							int tInt = 10;
							if (TextUtils.isEmpty(sync_time)) {
								tInt = 10;
							} else {
								tInt = Integer.valueOf(sync_time);
							}
							WeaverApplication.config.schedule_synchronization_time = tInt < 5 ? 5 : tInt;
							WeaverApplication.config.enable_transfer_task = "1".equals(
									ActivityUtil.getDataFromJson(
											config_info, "enable_transfer_task"));
							WeaverApplication.config.fileChooserParams_isCapture = "1".equals(
									ActivityUtil.getDataFromJson(
											config_info, "fileChooserParams_isCapture"));
							WeaverApplication.config.show_sub_when_search = "1".equals(
									ActivityUtil.getDataFromJson(
											config_info, "show_sub_when_search"));
							WeaverApplication.config.hide_chat_nav_phone_btn = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "hide_chat_nav_phone_btn"));
							WeaverApplication.config.show_top_sub_and_dept = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "show_top_sub_and_dept"));
							WeaverApplication.config.hide_about_privacy = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "hide_about_privacy"));
							WeaverApplication.config.address_auto_search = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "address_auto_search"));
							WeaverApplication.config.app_force_security = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "app_force_security"));
							WeaverApplication.config.msg_list_group = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "msg_list_group"));
							WeaverApplication.config.chooseimage_watermark_latitude = "1".equals(
									ActivityUtil.getDataFromJson(
											config_info, "chooseimage_watermark_latitude"));
							WeaverApplication.config.msg_dont_disturb = "1"
									.equals(ActivityUtil
											.getDataFromJson(config_info, "msg_dont_disturb"));
							WeaverApplication.config.file_assistant = ActivityUtil
									.getDataFromJson(config_info, "file_assistant");
							WeaverApplication.config.manager_enable_revoke_msg = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "pc_group_can_recall_all_message"));
							WeaverApplication.config.msg_auto_search = "1"
									.equals(ActivityUtil
											.getDataFromJson(config_info, "msg_auto_search"));
							WeaverApplication.config.use_emsdk = "1"
									.equals(ActivityUtil
											.getDataFromJson(config_info, "use_emsdk"));
							// 是否自动缓存文件
							WeaverApplication.config.file_auto_cache = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "file_auto_cache"));
							// 是否自动下载文件
							WeaverApplication.config.auto_download_file = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "auto_download_file"));
							// 是否使用websocket
							WeaverApplication.config.use_websocket = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "use_websocket"));

							WeaverApplication.config.msg_file_allow_exts = ActivityUtil
									.getDataFromJson(config_info, "msg_file_allow_exts");

							WeaverApplication.config.msg_group_atall = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "msg_group_atall"));

							WeaverApplication.config.shieldSavePic ="1".equals(
									ActivityUtil.getDataFromJson(config_info, "shieldSavePic"));

							WeaverApplication.config.and_h5_method_support =ActivityUtil
									.getDataFromJson(config_info, "and_h5_method_support");
							WeaverApplication.config.and_update_apk_net_error =ActivityUtil
									.getDataFromJson(config_info, "and_update_apk_net_error");
							WeaverApplication.config.aiUrl = ActivityUtil
									.getDataFromJson(config_info, "aiUrl");

							WeaverApplication.config.xuanfuUrl = ActivityUtil
									.getDataFromJson(config_info, "xuanfuUrl");
							WeaverApplication.config.aiUrlOnlyInChat = "1".equals(ActivityUtil
									.getDataFromJson(config_info, "aiUrlOnlyInChat"));

							WeaverApplication.config.webviewHeaderDelAdpn = "1".equals(ActivityUtil
									.getDataFromJson(config_info, "webviewHeaderDelAdpn"));
							try {
								//是否开启安卓单次定位
								WeaverApplication.config.and_gmap_onceLocation = "1".equals(
										ActivityUtil.getDataFromJson(config_info, "and_gmap_onceLocation"));
								//下载文件时header去掉列表,号隔开的字符串
								String download_header_remove_list =  ActivityUtil.getDataFromJson(
										config_info, "and_download_header_remove_list");
								if(!TextUtils.isEmpty(download_header_remove_list)) {
									// Arrays.asList over split gives a fixed-size list, and
									// entries are not trimmed. For example, "a, b" becomes ["a", "
									// b"].
									WeaverApplication.config.and_download_header_remove_list = Arrays.asList(download_header_remove_list.split(","));
								} else {
									WeaverApplication.config.and_download_header_remove_list = null;
								}

								WeaverApplication.config.close_wifi_location_tips = "1".equals(
										ActivityUtil.getDataFromJson(config_info, "close_wifi_location_tips"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							//是否支持选择视频
							WeaverApplication.config.support_choose_video = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "support_choose_video"));
							// 是否开启拍照压缩功能
							WeaverApplication.config.cameraCompresss = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "camera_compress"));
							//openMessageOfficeFileByWPSPro
							WeaverApplication.config.openMessageOfficeFileByWPSPro = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "openMessageOfficeFileByWPSPro"));
							// 是否开启红包
							WeaverApplication.config.contacts.enable_redpacket =
									ActivityUtil.getDataFromJson(config_info, "enable_redpacket");
							RongContext.getInstance().setEnableRedpacket(WeaverApplication.config.contacts.enable_redpacket);
							WeaverApplication.config.and_force_update = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "and_force_update"));
							WeaverApplication.config.show_wechat_fileshare = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "show_wechat_fileshare"));

							// 是否屏蔽音视频，1 屏蔽，0 正常
							WeaverApplication.config.block_voip_video = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "block_voip_video"));

							WeaverApplication.config.isShowNotificationSetting = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "isShowNotificationSetting"));
							WeaverApplication.config.personCard_openFollow = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "personCard_openFollow"));
							WeaverApplication.config.showLogoutInMyFragment = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "showLogoutInMyFragment"));

							WeaverApplication.config.video_thumbnail = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "video_thumbnail"));
							WeaverApplication.config.video_play_online = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "video_play_online"));
							WeaverApplication.config.openTOPSECVPNLogin = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "openTOPSECVPNLogin"));


							WeaverApplication.config.is_open_development = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "is_open_development"));
							WeaverApplication.config.is_open_simulator_check = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "is_open_simulator_check"));

							WeaverApplication.config.open_qys_threshold =
									ActivityUtil.getDataFromJson(config_info, "open_qys_threshold");

							WeaverApplication.config.closeElneVel = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "closeElneVel"));

							WeaverApplication.config.qys_domain =
									ActivityUtil.getDataFromJson(config_info, "qys_domain");


							//是否开启防劫功能
							WeaverApplication.config.is_open_Anti_hijacking = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "is_open_Anti_hijacking"));

							//是否要恢复字体缩放
							WeaverApplication.config.textZoomNormal = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "textZoomNormal"));

							String enable_autogiration = ActivityUtil.getDataFromJson(config_info, "enable_autogiration");
							// Both "1" and "2" enable it. Any other value, including a missing
							// one, disables it.
							if ("1".equals(enable_autogiration)) {
								WeaverApplication.config.enable_autogiration = true;
							} else if ("2".equals(enable_autogiration)) {
								WeaverApplication.config.enable_autogiration = true;
							} else {
								WeaverApplication.config.enable_autogiration = false;
							}
							try {
								//下拉刷新的url列表
								WeaverApplication.config.appdrag_refresh_url_list=null;
								String appdrag_refresh_url_list = ActivityUtil.getDataFromJson(config_info, "appdrag_refresh_url_list");
								if(null!=appdrag_refresh_url_list&&appdrag_refresh_url_list.length()>0){
									String[] appdrag_refresh_list = appdrag_refresh_url_list.split(",");
									WeaverApplication.config.appdrag_refresh_url_list = appdrag_refresh_list;
								}
								WeaverApplication.config.andMlkFace = "1".equals(
										ActivityUtil.getDataFromJson(config_info, "is_open_andMlkFace"));

								//扫一扫
								WeaverApplication.config.scanUnescape = "1".equals(
										ActivityUtil.getDataFromJson(config_info, "scanUnescape"));
							} catch (Exception e) {
							}

							// The key is built from the app label, for example
							// "<label>-RecordNum".
							WeaverApplication.config.recordNum = ActivityUtil.getDataFromJson(config_info,
									ActivityUtil.getLable(context) + "-RecordNum");


							WeaverApplication.config.desAccessToken = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "desAccessToken"));

							//不自动弹升级框
							WeaverApplication.config.noAutoShowUpdateDialog = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "noAutoShowUpdateDialog"));
							//hideAboutPage
							WeaverApplication.config.hideAboutPage = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "hideAboutPage"));
							WeaverApplication.config.block_image_text =
									ActivityUtil.getDataFromJson(config_info, "block_image_text");
							WeaverApplication.config.block_image_url =
									ActivityUtil.getDataFromJson(config_info, "block_image_url");
							WeaverApplication.config.forbid_virtual = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "forbid_virtual"));
							WeaverApplication.config.record_may_virtual_android = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "record_may_virtual_android"));
							WeaverApplication.config.and_pre_update = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "and_pre_update"));
							//预加载h5
							WeaverApplication.config.app_url_preload =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "app_url_preload"));
							WeaverApplication.config.app_call_btn_mode_open =  "2".equals(
									ActivityUtil.getDataFromJson(config_info, "app_call_btn_mode"));
							WeaverApplication.config.app_call_dial_disable =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "app_call_dial_disable"));
							WeaverApplication.config.cid =  ActivityUtil.getDataFromJson(config_info, "cid");


							WeaverApplication.config.client_PrivateChat_HiddenName = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "client_PrivateChat_HiddenName"));
							// 16 is passed as the fallback for video_count_limit.
							WeaverApplication.config.video_count_limit = ActivityUtil.getIntFromJsonByMeeting(config_info, "video_count_limit", 16);

							WeaverApplication.config.enable_external_share_list = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "enable_external_share_list"));
							// 禁止截屏
							WeaverApplication.config.and_no_screenshot =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "and_no_screenshot"));

							WeaverApplication.config.create_wx_group =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "create_wx_group"));
							// 相册只选择一张:
							WeaverApplication.config.chooseImage_onlyone =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "chooseImage_onlyone"));
							// 密码输入法是否随机:
							WeaverApplication.config.isRandomKeyBoard =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "isRandomKeyBoard"));

							WeaverApplication.config.isUseKuangShi =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "isUseKuangShi"));
							String selectFileCompress = ActivityUtil.getDataFromJson(config_info, "select_file_compress");
							// Compression is on by default: an empty or missing value, or "1",
							// enables it. Only other values such as "0" turn it off.
							WeaverApplication.config.select_file_compress = "1".equals(selectFileCompress) || TextUtils.isEmpty(selectFileCompress);

							WeaverApplication.config.proxyControl = ActivityUtil.getDataFromJson(config_info, "proxyControl");
							WeaverApplication.config.can_open_scheme = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "can_open_scheme"));
							WeaverApplication.config.android_file_sav_one_day = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "android_file_sav_one_day"));
							WeaverApplication.config.and_root_check = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "and_root_check"));
							// 是否使用灰度版本
							WeaverApplication.config.and_app_gray =
									"1".equals(ActivityUtil.getDataFromJson(config_info, "and_app_gray"));
							WeaverApplication.config.webVCardUrl = ActivityUtil.getDataFromJson(config_info, "webVCardUrl");
							WeaverApplication.config.txMapKey = ActivityUtil.getDataFromJson(config_info, context.getPackageName() + "-android-txmapkey");

							WeaverApplication.config.app_gesture_default = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_gesture_default"));

							WeaverApplication.config.ifHideChangeAccount = "1".equals(ActivityUtil.getDataFromJson(config_info, "ifHideChangeAccount"));
							try {
								// 分钟转换为毫秒
								WeaverApplication.config.wakeup_update_tasklist_time = config_info.optLong("wakeup_update_tasklist_time", 10) * 60 * 1000;
							} catch (Exception e) {
								e.printStackTrace();
							}
							//高德缓存关闭
							WeaverApplication.config.amap_cache_close =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "amap_cache_close"));
							WeaverApplication.config.is_mobile_pad_online =  "1".equals(ActivityUtil.getDataFromJson(config_info, "is_mobile_pad_online"));
							WeaverApplication.config.internal_system_link = ActivityUtil.getDataFromJson(config_info, "internal_system_link");
							WeaverApplication.config.shouldSaveCookieInLoginH5 =  "1".equals(ActivityUtil.getDataFromJson(config_info, "shouldSaveCookieInLoginH5"));
							WeaverApplication.config.agora_use_im =  "1".equals(ActivityUtil.getDataFromJson(config_info, "agora_use_im"));
							WeaverApplication.config.enable_hw_scan_default = "1".equals(config_info.optString("enable_hw_scan_default", ""));

							// app_webview_more is on when the key is missing, because its default
							// is "1". The next two default to off.
							RongContext.getInstance().setApp_webview_more("1".equals(config_info.optString("app_webview_more", "1")));
							RongContext.getInstance().setApp_preview_more("1".equals(config_info.optString("app_preview_more", "0")));
							RongContext.getInstance().setForbid_download_preview("1".equals(config_info.optString("forbid_download_preview", "0")));

							WeaverApplication.config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_safe_tips"));
							WeaverApplication.config.jsapi_hiddenSystemBar_expand = "1".equals(ActivityUtil.getDataFromJson(config_info, "jsapi_hiddenSystemBar_expand"));
							WeaverApplication.config.camera_location_watermark = "1".equals(ActivityUtil.getDataFromJson(config_info, "camera_location_watermark"));
							WeaverApplication.config.openWShare = ActivityUtil.getDataFromJson(config_info, "openWShare");
							//允许外部打开视频
							WeaverApplication.config.android_external_open_video = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_external_open_video"));
							//隐藏外部打开
							WeaverApplication.config.android_hide_external_open =  "1".equals(
									ActivityUtil.getDataFromJson(config_info, "android_hide_external_open"));
							WeaverApplication.config.im_camera_to_gallery = "1".equals(ActivityUtil.getDataFromJson(config_info, "im_camera_to_gallery"));// 拍照是否选择进入相册中

							//handle android_hide_external_open value
							if(WeaverApplication.config.android_hide_external_open) {
								WeaverApplication.config.android_default_inner_open = true;
							} else {
								WeaverApplication.config.android_default_inner_open = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_default_inner_open"));
							}
							WeaverApplication.config.wellsign_bigFile_length =
									ActivityUtil.getDataFromJson(config_info, "wellsign_bigFile_length");
							WeaverApplication.config.iappSignIP =
									ActivityUtil.getDataFromJson(config_info, "iappSignIP");
							WeaverApplication.config.jsapiMoreLocation = "1".equals(
									ActivityUtil.getDataFromJson(config_info, "jsapiMoreLocation"));
							//语音消息模式
							Constants.msgVoiceFileMode = "1".equals(config_json.optString("msg_audio_mode", "0"));
							Constants.msg_thumbnail_mode = getConfigDefaultMethod(false, config_json, "msg_thumbnail_mode");
							Constants.client_log_report_flag = "1".equals(config_info.optString("client_log_report_flag", "0"));
							WeaverApplication.config.open_private_conversation_permission = "1".equals(config_info.optString("open_private_conversation_permission", "0"));
							WeaverApplication.config.network_switch_detection = "1".equals(config_info.optString("network_switch_detection", "0"));
							WeaverApplication.config.app_chat_report_link = config_info.optString("app_chat_report_link", "");
							try {
								//客户端默认字体大小
								int default_size = config_info.optInt("app_default_fontsize", 1);
								// The server default font index (1 when missing) applies only if
								// the user has not picked a size in SetTextSizeActivity.
								if (!SetTextSizeActivity.hasSetIndex())
								{
									TextFontUtil.setCurrentIndex(default_size);
									LogUtils.showErrorLog("setCurrentIndex = ", default_size + "");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// 是否强制使用极光推送
							WeaverApplication.config.is_app_force_Jpush = "1".equals(config_info.optString("is_app_force_Jpush", "0"));
							//聊天页面工具栏
							WeaverApplication.config.app_msg_toolbar =
									ActivityUtil.getDataFromJson(config_info, "app_msg_toolbar");

							WeaverApplication.config.msg_no_copy = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_no_copy"));
							WeaverApplication.config.showCommonRemind = "1".equals(ActivityUtil.getDataFromJson(config_info, "show_common_remind"));
							WeaverApplication.config.dont_show_group_membercount = "1".equals(ActivityUtil.getDataFromJson(config_info, "dont_show_group_membercount"));

							WeaverApplication.config.can_set_at_all = "1".equals(ActivityUtil.getDataFromJson(config_info, "can_set_at_all"));
							WeaverApplication.config.application_badge_show_unread = "1".equals(ActivityUtil.getDataFromJson(config_info, "application_badge_show_unread"));
							WeaverApplication.config.enable_upload_cloud = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_upload_cloud"));//enable_upload_cloud
							WeaverApplication.config.show_remove_ntf_ordinary = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_group_showdel"));//msg_group_showdel 显示删除按钮
							WeaverApplication.config.openOfdByShuKe = "1".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));//ofd用数科打开
							// All three OFD flags come from the same openOfdByShuKe key, selected
							// by the values "1", "2" and "3", so at most one of them is true.
							WeaverApplication.config.openOfdByFuxin = "2".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));//ofd用福昕打开
							WeaverApplication.config.openOfdByPersonWps = "3".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));//ofd用个人版WPS打开

							WeaverApplication.config.msgSerachPermissControl = "1".equals(ActivityUtil.getDataFromJson(config_info, "msgSerachPermissControl"));//聊天搜索权限控制
							WeaverApplication.config.hide_about_logo= "1".equals(ActivityUtil.getDataFromJson(config_info, "hide_about_logo"));//关于页隐藏logo

							WeaverApplication.config.android_SSLcertificates = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_SSLcertificates"));//是否开启SSL证书配置
							WeaverApplication.config.android_face_biopsy = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_face_biopsy"));//是否开启人脸活体检测

							WeaverApplication.config.package_version= ActivityUtil.getDataFromJson(config_info, "package_version");//版本包设置
							boolean canSetMapType = false;
							if (context != null) {
								// The dynamic map key is reset on each pass. It is filled again
								// only when setMapType returns true.
								WeaverApplication.config.amap_api_key_dynamic = "";
								String mapKey = ActivityUtil.getDataFromJson(config_info, context.getPackageName() + "-android-gmapkey");
								WeaverApplication.config.weaverKey = ActivityUtil.getDataFromJson(config_info, "weaver_map_key");
								isHashPrivateMapKey = !TextUtils.isEmpty(mapKey) || !TextUtils.isEmpty(WeaverApplication.config.txMapKey);
								canSetMapType = setMapType(context, isHashPrivateMapKey, WeaverApplication.config.weaverKey );
								// When there is no package-specific gmap key, the value from
								// getgajogj is used instead.
								if (StringUtil.isEmpty(mapKey)) {
									mapKey = getgajogj();
								}
								if (TextUtils.isEmpty(WeaverApplication.config.amap_api_key_dynamic) && canSetMapType) {
									WeaverApplication.config.amap_api_key_dynamic = mapKey;
									// Applying a dynamic map key switches the locationSDK
									// preference from 1 back to 0. Other values are left alone.
									if (WeaverApplication.mPref.getInt("locationSDK", 0) == 1) {
										WeaverApplication.mPref.edit().putInt("locationSDK", 0).commit();
									}
								}
							}
							WeaverApplication.config.google_key_dynamic = context != null ? ActivityUtil.getDataFromJson(config_info, context.getPackageName() + "-android-googlekey") : "";
							if (canSetMapType) {
								isCanUseWeaverMap = true;
								setMapKey();
							}

							// The weaver_googlemap_key is used only when there is no
							// package-specific google key, and it is skipped when
							// ignore_weaver_gg_map is "1". With a package key present,
							// weaver_googlemap_key is cleared.
							if(TextUtils.isEmpty(WeaverApplication.config.google_key_dynamic)) {
								String google_key = null;
								boolean ignore_weaver_gg_map = "1".equals(ActivityUtil
										.getDataFromJson(config_info, "ignore_weaver_gg_map"));
								// With a null context, google_key stays null and null is what gets
								// passed to setGoogleMapKey.
								if (context != null) {
									google_key = WeaverApplication.config.weaver_googlemap_key = ActivityUtil
											.getDataFromJson(config_info, "weaver_googlemap_key");
								}
								if (!ignore_weaver_gg_map)
									setGoogleMapKey(context, google_key);
							} else {
								WeaverApplication.config.weaver_googlemap_key = "";
							}

							String muti_transfer_max_count = ActivityUtil.getDataFromJson(config_info, "muti_transfer_max_count");
							// A missing value keeps the previous resend_max_count. A non-numeric
							// value gives 10.
							if (StringUtil.isNotEmpty(muti_transfer_max_count)) {
								WeaverApplication.config.resend_max_count = NumberUtils.toInt(muti_transfer_max_count, 10);
							}
							WeaverApplication.config.phone_black_list = "1".equals(ActivityUtil.getDataFromJson(config_info, "phone_black_list"));

							try {
								// If parsing fails, the previous share list is kept.
								WeaverApplication.config.app_share_list = (ArrayList<AppShareInfo>) GsonUtil.gson2List(ActivityUtil.getDataFromJson(config_info, "appsharelist"), AppShareInfo.class);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// 保存指定域名的cookie（加密后存储）
							if (!TextUtils.isEmpty(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"))) {
								// The cookie domain is stored per server and user so that the
								// matching cookie can be looked up again later.
								WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString()+"_server_coo_domain", ActivityUtil.getDataFromJson(config_info, "set_cookie_domain")).commit();
								String cookie_str = CookieManager.getInstance().getCookie(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"));
								if (!TextUtils.isEmpty(cookie_str)) {
									String eonders_ck = EmobileSK.encryptEmobileSK(
											"YOUR_KEY", cookie_str);
									// The emcks file is cleared first, so it only ever holds the
									// latest encrypted cookie entry.
									SharedPreferences.Editor prefs = context.getSharedPreferences("emcks", 0).edit();
									prefs.clear().commit();
									prefs.putString(ActivityUtil.getServerAndUserString()+"_long_server_coo", eonders_ck);
									prefs.commit();
								}
							}
							// Written last, so that every assignment above is included in the
							// persisted config.
							ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);
						}
						// 消息提醒配置
						WeaverApplication.application.configInfo.enable_msg =
								!"false".equals(ActivityUtil.getDataFromJson(config_info, "enable_msg"));
						// These two use a different convention. enable_msg is on unless the value
						// is "false", and enable_video is on only when the value is "true".
						WeaverApplication.application.configInfo.enable_video =
								"true".equals(ActivityUtil.getDataFromJson(config_info, "enable_video"));
						RongContext.getInstance().setEnableVideo(ActivityUtil.getDataFromJson(config_info, "enable_video"));
						ObjectToFile.writeObject(context,
								WeaverApplication.application.configInfo, "configInfoData", "");
						// 设置SysId
						WeaverApplication.mPref
								.edit()
								.putString(ActivityUtil.getServerAndUserString() +
												"_syscid",
										ActivityUtil.getDataFromJson(config_info, "cid")).commit();
						JSONObject MsgInfo = ActivityUtil.getJSONFromJson(config_json, "msg_info");
						// msg_info is persisted only when its own errcode is "0".
						if ("0".equals(ActivityUtil.getDataFromJson(MsgInfo, "errcode"))) {
							ObjectToFile.writeObject(context, MsgInfo.toString(), "msgInfoData", "");
						}
					}
					// 水印
					if (config_json.has("watermark_setting")) {
						// Only a successful response that contains watermark_setting is used as
						// the watermark source. Otherwise the default watermark JSON is used.
						if ("0".equals(ActivityUtil.getDataFromJson(config_json, "errcode"))) {
							water_json = config_json;
						} else {
							water_json = getDefaultWaterJosn();
						}
					} else {
						water_json = getDefaultWaterJosn();
					}
				} catch (Exception e) {
					// A SocketException keeps the current water_json. Any other error falls back
					// to the default watermark.
					if (!(e instanceof SocketException)) {
						water_json = getDefaultWaterJosn();
					}
				}
			} catch (Exception e) {
				if (!(e instanceof SocketException)) {
					water_json = getDefaultWaterJosn();
				}
			}
			// If this errcode is not "0", neither the watermark nor search_info is updated.
			String water_ver_mode = ActivityUtil.getDataFromJson(water_json, "errcode");
			if ("0".equals(water_ver_mode)) {
				JSONObject water_mark_json =
						ActivityUtil.getJSONFromJson(water_json, "watermark_setting");
				String time_ver =
						ActivityUtil.getDataFromJson(water_mark_json, "version");
				// The watermark is rebuilt when no version is stored, when the server version
				// differs from the stored one, or when no cached watermark exists.
				if ((StringUtil.isEmpty(time_ver) && StringUtil.isEmpty(version_in))
						|| (StringUtil.isEmpty(version_in)
						|| (!time_ver
								.equals(version_in) || WeaverApplication.config.watermarkData == null))) {
					LogUtils.writeLog2FileSwitch("watermarkDataH5", water_mark_json.toString());
					Watermark watermark = new Watermark();
					watermark.enable_all =
							"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
									"enable_all"));
					// enable_all switches on every area except the webview default, which is still
					// read from its own key.
					if (watermark.enable_all) {
						watermark.enable_msg_list = true;
						watermark.enable_msg_window = true;
						watermark.enable_msg_prop = true;
						watermark.enable_contact_home = true;
						watermark.enable_contact_list = true;
						watermark.enable_contact_view = true;
						watermark.enable_webview_default =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_webview_default"));
						watermark.enable_image_preview = true;
					} else {
						watermark.enable_msg_list =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_msg_list"));
						watermark.enable_msg_window =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_msg_window"));
						watermark.enable_msg_prop =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_msg_prop"));
						watermark.enable_contact_home =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_contact_home"));
						watermark.enable_contact_list =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_contact_list"));
						watermark.enable_contact_view =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_contact_view"));
						watermark.enable_webview_default =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_webview_default"));
						watermark.enable_image_preview =
								"1".equals(ActivityUtil.getDataFromJson(water_mark_json,
										"enable_image_preview"));
					}
					// A missing or non-numeric angle falls back to 345.
					watermark.font_angle = NumberUtils.toInt(ActivityUtil.getDataFromJson(water_mark_json, "font_angle"), 345);
					watermark.font_color =
							ActivityUtil.getDataFromJson(water_mark_json, "font_color");
					// The default spacing is 50 and the default density is 1.
					watermark.spacing_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(water_mark_json, "spacing_val"), 50);
					watermark.density_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(water_mark_json, "density_val"), 1);
					watermark.spacing_h_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(water_mark_json, "spacing_h_val"), 45);
					watermark.spacing_h_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(water_mark_json, "spacing_h_val"), 45);
					// The horizontal spacing has a floor of 30. For example, "20" becomes 30, and
					// a missing value gives 45.
					if (watermark.spacing_h_val < 30) {
						watermark.spacing_h_val = 30;
					}
					watermark.spacing_v_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(water_mark_json, "spacing_v_val"), 36);
					// The vertical spacing also has a floor of 30, and a missing value gives 36.
					if (watermark.spacing_v_val <= 30) {
						watermark.spacing_v_val = 30;
					}
					watermark.waterContentList.clear();
					JSONArray list_jsonArr =
							ActivityUtil.getArrDataFromJson(water_mark_json, "content_list");
					for (int i = 0; i < list_jsonArr.length(); i++) {
						JSONObject item_json = list_jsonArr.getJSONObject(i);
						WaterContent content = new WaterContent();
						content.content_val =
								ActivityUtil.getDataFromJson(item_json, "content_val");
						content.font_size = NumberUtils.toInt(ActivityUtil.getDataFromJson(item_json, "font_size"), 10);
						// The stored size is three times the server value. The default of 10
						// becomes 30, and 12 becomes 36.
						content.font_size*= 3;
						watermark.waterContentList.add(content);
					}
					// The watermark is persisted before its version. The version then makes the
					// next pass skip an unchanged watermark.
					WeaverApplication.config.watermarkData = watermark;
					ObjectToFile.writeObject(context, watermark, "WaterMarkData", "");
					ObjectToFile.writeObject(context, time_ver, "Watermark_Version", "");
				}
			}
			try {
				if ("0".equals(water_ver_mode)) {
					JSONObject search_json =
							water_json.getJSONObject("search_info");
					if (search_json != null && search_json.length() > 0) {
						SearchInfo searchInfo =
								new Gson().fromJson(search_json.toString(),
										SearchInfo.class);
						ObjectToFile.writeObject(context, searchInfo, "search_info", "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// Runs on every call, whatever happened while parsing above.
			getSettingFromServer(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
