/*
 * Builds the app's settings screen and sends each row's tap to a child activity, a confirmation
 * sheet or an in-place action. onCreate shows or hides rows from the WeaverApplication.config
 * flags, the file-access permission state and a stored VPN flag. It then starts a server request,
 * and the result of that request fills server_version and privacyInfo. Those two fields are read
 * later by the About and privacy click handlers. The clear-all and logout flows both run their
 * work through EMobileTask.doAsync, as a Callable followed by a success or failure Callback. Both
 * finish in logoutVPN, which closes VPN sessions, starts a login screen and usually closes the
 * other activities. topVPNHelper exists only when initTopVPN has run, and every method that
 * touches it must allow for null.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.garsadex.sdk.SFUemSDK;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.topsec.sslvpn.IVPNHelper;
import com.topsec.sslvpn.OnAcceptResultListener;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.IosDialog;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.common.AppPushConfigManager;
import com.talrilia.common.FileUtils;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.message.FileMessage;
import com.talrilia.push.PushActionManager;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.RxBindingUtils;
import weaver.fw.com.bean.MapSelect;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.PrivacyInfo;
import weaver.fw.com.fragment.UploadLogDialogFragment;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.task.ForceRemindUtil;
import weaver.fw.com.util.DealFilePath;
import weaver.fw.com.util.EmLogFileUtils;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.util.ServiceUtil;
import weaver.fw.com.util.ShareUtils;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.TopVPNHelper;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements OnAcceptResultListener so that the static topVPNService can report its results to
 * this activity. onAcceptExecResultListener forwards them to topVPNHelper.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, OnAcceptResultListener {

	/**
	 * Set to this activity in onCreate before any listener is registered. Anonymous listeners and
	 * the logout callbacks use it as their Context and Activity.
	 */
	private Activity context = null;

	/**
	 * The log rows. Their visibility is decided in onCreate and then recomputed by uploadLogView
	 * after a permission request returns.
	 */
	private LinearLayout ll_upload_log,ll_turn_log;
	private View ll_share_log;
	/**
	 * Read from the "menu" extra and may be null. It supplies the header colours and is forwarded
	 * unchanged to child activities.
	 */
	private Menu menu;
	/**
	 * Server base address from the "server" extra. It is the prefix of the getsetting request and
	 * is forwarded to several child screens.
	 */
	private String server;
	private TextView tv_title;// 标题
	/**
	 * Selectors for ShowClearDialog, which compares its argument with these two values. Any other
	 * value gives a sheet with a null title whose confirm does nothing.
	 */
	private int CLEAR_FILE = 2;// 清空文件缓存
	private int CLEAR_WEBVIEW = 3;// 清空网页浏览记录
	private LinearLayout mLlMultiLanguage;
	private boolean isOpenMultiLanguage = false;
	private String errmsg;
	/**
	 * Stays empty until the settings request succeeds. An About tap before that point passes the
	 * empty string on.
	 */
	private String server_version = "";
	/**
	 * Created up front so click handlers can read it before the server answers. Its fields stay
	 * unset until the background task copies privacy_info into it.
	 */
	private PrivacyInfo privacyInfo = new PrivacyInfo();
	private LinearLayout llAboutPrivacy;
	/**
	 * Divider that is made visible whenever the privacy row is hidden, either by config or after
	 * the settings request.
	 */
	private View line_policy;

	// 读写外部存储
	private String[] arr = { "android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	/**
	 * Assigned only in initTopVPN. It stays null when the stored top-VPN flag is false, so every
	 * use must handle null.
	 */
	private TopVPNHelper topVPNHelper;
	/**
	 * Already carries a query string, so the click handler appends further parameters with "&".
	 */
	private String protocolUrlPerCollo = "http://app.vendor.example/collectList.html?em7=1&private=1&clientType=1";
	/**
	 * Has no query string, so the click handler starts its parameters with "?".
	 */
	private String protocolUrlThirdSdkShareList = "https://app.vendor.example/sdk_list.html";
	/**
	 * Static, so it outlives this activity. onDestroy clears the listener registered on it.
	 */
	public static IVPNHelper topVPNService;

	/**
	 * Setup order matters: the layout and extras come first, because the colour, visibility and
	 * listener steps read views and menu. The settings request and the VPN setup come last, once
	 * every view field they touch has been assigned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		// Passes false and true to the BaseActivity watermark helper before any view lookups.
		setWaterView(false,true);

		Intent intent = getIntent();
		// Both extras may be missing, and the code that follows checks menu for null before use.
		server = intent.getStringExtra("server");
		menu = (Menu) intent.getSerializableExtra("menu");
		context = SettingActivity.this;
		// top_bgcolor is applied as a colour int. Any exception is swallowed, so the header keeps
		// its layout colour.
		if (null != menu) {
			try {
				findViewById(R.id.head_layout).setBackgroundColor(menu.top_bgcolor);
				setStatusBarColorBg(menu.top_bgcolor);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		tv_title = findViewById(R.id.tv_title);
		// Title colour comes from TopMenuManager when there is no menu, from black when
		// top_txtcolor is empty, and otherwise from Color.parseColor. For example, "#333333"
		// parses, while "abc" throws IllegalArgumentException, and the catch then falls back to
		// black.
		try {
			if (null == menu) {
				tv_title.setTextColor(TopMenuManager.getManager().getTitleColor());
			} else {
				if (StringUtil.isEmpty(menu.top_txtcolor)) {
					tv_title.setTextColor(getResources().getColor(R.color.black));
				} else {
					tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
				}
			}
		} catch (Exception e) {
			tv_title.setTextColor(Color.BLACK);
			e.printStackTrace();
		}
		findViewById(R.id.send_style).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_send_style)).setText(LanguageUtil.getText(this, "set_message"));


		// 进入应用密码
		findViewById(R.id.ll_gesture_pass).setOnClickListener(this);
		// 更改字体大小
		findViewById(R.id.ll_change_textsize).setOnClickListener(this);
		// 清空文件缓存
		findViewById(R.id.ll_file_clear).setOnClickListener(this);
		// 清空浏览记录
		findViewById(R.id.ll_brower_clear).setOnClickListener(this);
		// 清空全部记录
		findViewById(R.id.ll_clear).setOnClickListener(this);
		// 日程
		findViewById(R.id.ll_schedule_sync).setOnClickListener(this);
		// 电话
		findViewById(R.id.ll_phone_call).setOnClickListener(this);
		// 实验室
		findViewById(R.id.ll_laboratory).setOnClickListener(this);
		// 更新
		line_policy = findViewById(R.id.line_policy);
		// The update row is registered first and may then be hidden for one configured cid, so
		// hiding never leaves it without a listener.
		findViewById(R.id.ll_update).setOnClickListener(this);
		// 特定客户版本隐藏更新按钮
		if (WeaverApplication.config!=null && "1467943".equals(WeaverApplication.config.cid)){
			findViewById(R.id.ll_update).setVisibility(View.GONE);
		}
		// 关于
		View llAbout = findViewById(R.id.ll_about);
		llAbout.setOnClickListener(this);
		// A null config leaves the About row visible.
		if (WeaverApplication.config != null && WeaverApplication.config.hideAboutPage) {
			llAbout.setVisibility(View.GONE);
		}

		// 切换帐号
		LinearLayout llSwitchAccount = findViewById(R.id.ll_switch_account);

        // The switch-account listener is still attached when the row is hidden. A GONE view cannot
        // be tapped, so this is harmless.
        if (WeaverApplication.config != null && WeaverApplication.config.ifHideChangeAccount) {
			llSwitchAccount.setVisibility(View.GONE);
        }

		llSwitchAccount.setOnClickListener(this);
		// 退出登录
		findViewById(R.id.logout_layout).setOnClickListener(this);
		// 重置密码
		findViewById(R.id.ll_reset_password).setOnClickListener(this);
		// 切换主题
		findViewById(R.id.ll_change_theme).setOnClickListener(this);
		// 必达
		findViewById(R.id.ll_bida).setOnClickListener(this);
		findViewById(R.id.eteams).setOnClickListener(this);

		// 浏览设置
		View browseSetting = findViewById(R.id.browse_setting);
		browseSetting.setOnClickListener(this);
		// WeaverUtil.isCustom hides the browse-setting row. Its listener was attached just before.
		if (WeaverUtil.isCustom(this)){
			browseSetting.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.tv_video_setting)).setText(LanguageUtil.getText(this, "set_video"));
		LinearLayout videoSetting = findViewById(R.id.video_setting);
		// The video row shows only when config exists and video_play_online is true. The listener
		// is attached in either case.
		if (WeaverApplication.config != null && WeaverApplication.config.video_play_online) {
			videoSetting.setVisibility(View.VISIBLE);
		} else {
			videoSetting.setVisibility(View.GONE);
		}
		videoSetting.setOnClickListener(this);
		LinearLayout streamHrm = findViewById(R.id.ll_sync_hrm);
		LinearLayout streamclearHrm = findViewById(R.id.ll_clear_hrm);
		// The two HR sync rows get listeners only when enable_sync makes them visible. onClick
		// maps them to showHrmDialog(2) for sync and showHrmDialog(1) for clear.
		if (WeaverApplication.config != null && WeaverApplication.config.enable_sync) {
			streamHrm.setVisibility(View.VISIBLE);
			streamclearHrm.setVisibility(View.VISIBLE);
			streamHrm.setOnClickListener(this);
			streamclearHrm.setOnClickListener(this);
		} else {
			streamHrm.setVisibility(View.GONE);
			streamclearHrm.setVisibility(View.GONE);
		}
		ll_turn_log = findViewById(R.id.ll_turn_log);
		((TextView)findViewById(R.id.tv_turn_log)).setText(LanguageUtil.getText(this, "turn_on_log"));
		ll_upload_log = findViewById(R.id.ll_upload_log);
		// Upload-log taps go through RxBindingUtils with a 1-second window instead of onClick.
		// Each tap opens the uploadLog confirmation sheet.
		RxBindingUtils.setViewClicks(ll_upload_log,1, TimeUnit.SECONDS, new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				uploadLog();
			}
		});
		((TextView)findViewById(R.id.tv_share_log)).setText(LanguageUtil.getText(this, "share_log"));
		ll_share_log = findViewById(R.id.ll_share_log);

		// With permission granted, the turn-on row is hidden and upload follows
		// Constants.client_log_report_flag. The share row is left at its layout visibility here.
		// Without permission, the turn-on row opens a prompt and both log actions are hidden.
		if (hasFilePermission()) {
			ll_turn_log.setVisibility(View.GONE);
			if (Constants.client_log_report_flag) {
				ll_upload_log.setVisibility(View.VISIBLE);
			}else{
				ll_upload_log.setVisibility(View.GONE);
			}
		}else{
			ll_turn_log.setVisibility(View.VISIBLE);
			ll_turn_log.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The negative button's listener is empty. Cancelling only closes the
						// dialog, and nothing is requested.
						AlertDialog alert = new AlertDialog(context);
						alert.builder();
						alert.setMsg(LanguageUtil.getText(context, "log_file_permission_tio"));
						alert.setTitle(LanguageUtil.getText(context, "tip"));
						alert.setCancelable(false);
						alert.setNegativeButton(LanguageUtil.getText(context, "rc_dialog_cancel"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						alert.setPositiveButton(LanguageUtil.getText(context, "rc_dialog_ok"), new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// From API 30 the all-files-access settings screen is opened, and
								// it returns through onActivityResult with code 108. Older
								// versions ask for the two storage permissions in arr with code
								// 103, and that result is handled in onRequestPermissionsResult.
								// Both paths end in uploadLogView.
								if (Build.VERSION.SDK_INT >= 30) {
									Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
									intent.setData(Uri.parse("package:" + getPackageName()));
									startActivityForResult(intent, 108);
								} else {
									requestPermissions(arr, 103);
								}
							}
						});
						alert.show();
					}
				});

			ll_upload_log.setVisibility(View.GONE);
			ll_share_log.setVisibility(View.GONE);
		}
		// The share-log listener is registered whatever the row's visibility, so it starts working
		// as soon as uploadLogView shows the row.
		RxBindingUtils.setViewClicks(ll_share_log,1, TimeUnit.SECONDS, new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				shareLog();
			}
		});

		// 定位设置
		findViewById(R.id.location_setting).setOnClickListener(this);
		//应用通知
		LinearLayout notification_setting = findViewById(R.id.notification_setting);
		notification_setting.setOnClickListener(this);
		// Notification settings are shown only when config exists and isShowNotificationSetting is
		// true.
		if (WeaverApplication.config != null && WeaverApplication.config.isShowNotificationSetting) {
			notification_setting.setVisibility(View.VISIBLE);
		} else {
			notification_setting.setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.tv_browse_setting))
				.setText(LanguageUtil.getText(this, "browse_set"));
		((TextView) findViewById(R.id.text_vpn_setting))
				.setText(LanguageUtil.getText(this, "Vpn"));
		((TextView) findViewById(R.id.locationset))
				.setText(LanguageUtil.getText(this, "locationset"));
		((TextView) findViewById(R.id.notification_setting_text))
				.setText(LanguageUtil.getText(this, "notificationset"));
		// 多语言
		mLlMultiLanguage = findViewById(R.id.ll_muti_language);
		mLlMultiLanguage.setOnClickListener(this);

		//免打扰
		if (WeaverApplication.config != null && WeaverApplication.config.msg_dont_disturb) {
			View no_push_layout = findViewById(R.id.no_push_layout);
			no_push_layout.setVisibility(View.VISIBLE);
			no_push_layout.setOnClickListener(this);
		}

		//个人信息收集清单
		LinearLayout llPersonColl = findViewById(R.id.ll_person_coll);
		//第三方SDK共享清单
		LinearLayout llThirdShare = findViewById(R.id.ll_third_share_manifest);
		llAboutPrivacy = findViewById(R.id.ll_about_privacy);
		// When config hides the privacy row, the divider is shown instead. The settings callback
		// applies the same swap later if the server disables the About link.
		if (WeaverApplication.config != null && WeaverApplication.config.hide_about_privacy) {
			llAboutPrivacy.setVisibility(View.GONE);
			line_policy.setVisibility(View.VISIBLE);
		}

		RxBindingUtils.setViewClicks(llPersonColl, 1, TimeUnit.SECONDS, new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
				// The package name is URL-encoded and appended with "&" because the base URL
				// already has a query. The language tag is appended without encoding.
				intent.putExtra("url",protocolUrlPerCollo+"&appName="+ URLEncoder.encode(getPackageName())+"&languageId="+ SPUtil.getInstance(SettingActivity.this).getCurrentLanguageTag());
				intent.putExtra("title", LanguageUtil.getText(SettingActivity.this, "person_coll_text"));
				startActivity(intent);
			}
		});

		RxBindingUtils.setViewClicks(llThirdShare, 1, TimeUnit.SECONDS, new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
				// The third-party SDK list URL has no query, so languageId is its first parameter.
				intent.putExtra("url",protocolUrlThirdSdkShareList+"?languageId="+ SPUtil.getInstance(SettingActivity.this).getCurrentLanguageTag());
				intent.putExtra("title", LanguageUtil.getText(SettingActivity.this, "third_share_manifest_text"));
				startActivity(intent);
			}
		});

		RxBindingUtils.setViewClicks(llAboutPrivacy, 1, TimeUnit.SECONDS, new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
				String url = privacyInfo.about_link;
				if (StringUtil.isNotEmpty(url)) {
					if (url.contains("?")) {
						url = url + "&languageId=" + SPUtil.getInstance(SettingActivity.this).getCurrentLanguageTag();
					} else {
						url = url + "?languageId=" + SPUtil.getInstance(SettingActivity.this).getCurrentLanguageTag();
					}
					intent.putExtra("url",url);
				} else {
					intent.putExtra("url","https://app.vendor.example/privacypolicy.html?languageId="+SPUtil.getInstance(SettingActivity.this).getCurrentLanguageTag());
				}
				startActivity(intent);
			}
		});
		// Starts the asynchronous settings request. initMultiLanguage then sets every label at
		// once, without waiting for the request.
		decideLanguageViewShowOrHide();
		initMultiLanguage();

		LinearLayout ll_vpn_setting = findViewById(R.id.ll_vpn_setting);
		ll_vpn_setting.setOnClickListener(this);
		findViewById(R.id.shareLogs).setOnClickListener(this);
		try {
			//顶中Vpn登录标志
			boolean istop = WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), false);
			if(istop){
				initTopVPN();
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		ImageView imageView = findViewById(R.id.iv_redpoint_update);
		// The red badge on the update row follows a flag held on the application object.
		if (WeaverApplication.application.showUpdateRedPoint){
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates the helper with its dialog turned off and gets the service from it. It then
	 * registers this activity as the result listener. An exception leaves whatever was assigned
	 * before the failure.
	 */
	private void initTopVPN(){
		try {
			topVPNHelper = new TopVPNHelper();
			topVPNHelper.setShowDialog(false);
			topVPNService  = topVPNHelper.getInstance(SettingActivity.this);
			if(topVPNHelper != null && topVPNService != null) {
				topVPNService.setOnAcceptResultListener(SettingActivity.this);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes the three log rows after a permission flow returns. Unlike onCreate, the granted
	 * case also makes the share row visible. The null guard covers a call that arrives before
	 * onCreate has assigned the views.
	 */
	private void uploadLogView(){
		if (ll_turn_log == null || ll_share_log == null || ll_upload_log == null) {
			return;
		}
		// On API 30 and above the all-files-access state is checked directly. Older versions use
		// the per-permission check in hasFilePermission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (Environment.isExternalStorageManager()){
				ll_turn_log.setVisibility(View.GONE);
				ll_share_log.setVisibility(View.VISIBLE);
				if (Constants.client_log_report_flag) {
					ll_upload_log.setVisibility(View.VISIBLE);
				}else{
					ll_upload_log.setVisibility(View.GONE);
				}
			}else {
				ll_turn_log.setVisibility(View.VISIBLE);
				ll_upload_log.setVisibility(View.GONE);
				ll_share_log.setVisibility(View.GONE);
			}
		} else {
			if (hasFilePermission()) {
				ll_turn_log.setVisibility(View.GONE);
				ll_share_log.setVisibility(View.VISIBLE);
				if (Constants.client_log_report_flag) {
					ll_upload_log.setVisibility(View.VISIBLE);
				}else{
					ll_upload_log.setVisibility(View.GONE);
				}
			}else{
				ll_turn_log.setVisibility(View.VISIBLE);
				ll_share_log.setVisibility(View.GONE);
				ll_upload_log.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only code 108, from the all-files-access screen, is handled here, and only on API 30 and
	 * above. That result is not passed to super, while every other request code is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 108){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				uploadLogView();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * For code 103 the rows are recomputed from the current permission state, without reading
	 * grantResults.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == 103){
			uploadLogView();
		}else{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	/**
	 * On API 30 and above the result is the all-files-access state. On API 23 to 29, both entries
	 * of arr must be granted, and the first one that is not returns false. Any exception gives
	 * false.
	 */
	private boolean hasFilePermission() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				return Environment.isExternalStorageManager();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				for (String str : arr) {
					if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
						return false;
					}
				}
				return true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The Callable asks server + "/passport/getsetting?em_client_type=3". Any errcode other than
	 * "0" throws a ServerMessageException, and the error callback ignores it, so the language and
	 * privacy rows keep their current visibility. On success the task also copies privacy_info
	 * into privacyInfo and stores server_version and security_version.
	 */
	private void decideLanguageViewShowOrHide() {
		try {
			EMobileTask.doAsync(this, null,LanguageUtil.getText(this, "vertify_server"),new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					String url = server + "/passport/getsetting?em_client_type=3";
					JSONObject jsonObj = OkHttpHelper.getInstance(SettingActivity.this).getAndGetJson(url);
					String errCode = ActivityUtil.getDataFromJson(jsonObj,"errcode");
					// The errcode comparison is done on the string form. A missing or non-"0" code
					// becomes the message "errmsg:errcode".
					if(!"0".equals(errCode)){
						String message = ActivityUtil.getDataFromJson(jsonObj,"errmsg") + ":" + errCode;
						throw new ServerMessageException(message);
					}
					if (jsonObj.has("privacy_info")) {
						JSONObject privacyInfoJson = ActivityUtil.getJSONFromJson(jsonObj, "privacy_info");
						privacyInfo.login_txt = ActivityUtil.getDataFromJson(privacyInfoJson, "login_txt");
						privacyInfo.login_link = ActivityUtil.getDataFromJson(privacyInfoJson, "login_link");
						privacyInfo.enable_login = ActivityUtil.getDataFromJson(privacyInfoJson, "enable_login");
						privacyInfo.login_color = ActivityUtil.getDataFromJson(privacyInfoJson, "login_color");
						privacyInfo.about_txt = ActivityUtil.getDataFromJson(privacyInfoJson, "about_txt");
						privacyInfo.enable_about = ActivityUtil.getDataFromJson(privacyInfoJson, "enable_about");
						privacyInfo.login_check = ActivityUtil.getDataFromJson(privacyInfoJson, "login_check");
						// login_default is always forced to "0" instead of being read from the
						// response.
						privacyInfo.login_default = "0";
						privacyInfo.login_tips = ActivityUtil.getDataFromJson(privacyInfoJson, "login_tips");
						privacyInfo.about_link = ActivityUtil.getDataFromJson(privacyInfoJson, "about_link");
					}

					server_version = ActivityUtil.getDataFromJson(jsonObj, "server_version");
					// Both versions are stored under keys prefixed with the current server and
					// user string, so each account keeps its own values. commit writes them
					// synchronously on the task's thread.
					WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_server_version", server_version).commit();
					String tmpVpn = ActivityUtil.getDataFromJson(jsonObj, "security_version");
					WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_security_version",tmpVpn).commit();

					// A non-empty langlist marks multi-language as opened. A list of exactly one
					// language still returns false, so the row is hidden. For example, ["zh"]
					// gives false, while ["zh","en"] gives true and the row is shown. A missing or
					// empty list saves false and hides the row.
					JSONArray languageList  = ActivityUtil.getArrDataFromJson(jsonObj,"langlist");
					if (languageList != null && languageList.length() > 0) {
						SPUtil.getInstance(SettingActivity.this).saveHasOpenedMultiLanguage(true);
						if (languageList.length() == 1) {
							return false;
						}
						isOpenMultiLanguage = true;
						return true;
					} else {
						SPUtil.getInstance(SettingActivity.this).saveHasOpenedMultiLanguage(false);
						isOpenMultiLanguage = false;
						return false;
					}
				}

			} ,new Callback<Boolean>() {
				@Override
				public void onCallback(Boolean data) {
					// Runs with the Callable's Boolean result and applies it to the multi-language
					// row.
					if (data) {
						mLlMultiLanguage.setVisibility(View.VISIBLE);
					} else {
						mLlMultiLanguage.setVisibility(View.GONE);
					}
					if (privacyInfo != null) {
						// The privacy row is hidden only if the server did not set enable_about to
						// "1" and the row is still visible. The visibility check keeps this from
						// repeating the swap the config already made in onCreate.
						if (!"1".equals(privacyInfo.enable_about)
								&& llAboutPrivacy.getVisibility() == View.VISIBLE) {
							llAboutPrivacy.setVisibility(View.GONE);
							line_policy.setVisibility(View.VISIBLE);
						}
					}
				}
			},new Callback<Exception>() {
				@Override
				public void onCallback(Exception e){
					return;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMultiLanguage() {
		// Sets the title and every row label from LanguageUtil by key. It is called once in
		// onCreate, so labels reflect the language in effect when the screen opened.
		tv_title.setText(LanguageUtil.getText(this, "settings_mobile"));
		((TextView) findViewById(R.id.muti_language_text)).setText(LanguageUtil.getText(this, "multi_language"));
		((TextView) findViewById(R.id.tev_security_settings)).setText(LanguageUtil.getText(this, "security_settings"));
		((TextView) findViewById(R.id.tev_change_text_size)).setText(LanguageUtil.getText(this, "change_text_size"));
		((TextView) findViewById(R.id.tev_clear_file_cache)).setText(LanguageUtil.getText(this, "clear_file_cache"));
		((TextView) findViewById(R.id.tev_clear_browser_history)).setText(LanguageUtil.getText(this, "clear_browser_history"));
		((TextView) findViewById(R.id.tev_clear_total_history)).setText(LanguageUtil.getText(this, "clear_total_history"));
		((TextView) findViewById(R.id.tev_update)).setText(LanguageUtil.getText(this, "update"));
		((TextView) findViewById(R.id.tev_about)).setText(LanguageUtil.getText(this, "about"));
		((TextView) findViewById(R.id.tev_switch_account)).setText(LanguageUtil.getText(this, "switch_account"));
		((TextView) findViewById(R.id.tev_exit_account)).setText(LanguageUtil.getText(this, "exit_account"));
		((TextView) findViewById(R.id.tev_upload_log)).setText(LanguageUtil.getText(this, "upload_log"));
		((TextView) findViewById(R.id.tev_share_log)).setText(LanguageUtil.getText(this, "share_log"));
		((TextView) findViewById(R.id.ll_person_coll_text)).setText(LanguageUtil.getText(this, "person_coll_text"));
		((TextView) findViewById(R.id.ll_third_share_manifest_text)).setText(LanguageUtil.getText(this, "third_share_manifest_text"));
		((TextView) findViewById(R.id.ll_about_privacy_text)).setText(LanguageUtil.getText(this, "about_privacy"));

	}

	/**
	 * @Description: 清空文件缓存或网页浏览记录
	 */
	private void ShowClearDialog(final int which) {
		// The sheet has one item, built with 1 as its third argument, and the listener acts only
		// when position is 1. The which argument chooses both the title and the action.
		IosDialog dialog = new IosDialog(this);
		dialog.builder();
		String title = null;
		if (which == CLEAR_FILE) {
			title = LanguageUtil.getText(this, "ensure_clear_file_cache");
		} else if (which == CLEAR_WEBVIEW) {
			title = LanguageUtil.getText(this, "ensure_clear_browser_history");
		}
		dialog.setTitle(title).setCancelable(true);

		SheetItem sureItem = new SheetItem(LanguageUtil.getText(this, "sure"), "#f06985", 1);

		List<SheetItem> items = new ArrayList<SheetItem>();
		items.add(sureItem);

		dialog.setSheetItems(items, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int position) {
				if (position == 1) {
					if (which == CLEAR_FILE) {
						try {
							// The file-clearing steps share one try block. An exception in any
							// step skips the remaining steps and the success toast.
							FileUtils.cleanFiles(SettingActivity.this);
							FileUtils.cleanInternalCache(SettingActivity.this);
							FileUtils.cleanExternalCache(SettingActivity.this);
							ImageLoader.getInstance().getDiskCache().clear();
							FileUtils.clearGlideCache(SettingActivity.this);
							DisplayToast(LanguageUtil.getText(SettingActivity.this, "file_cache_cleared_successfully"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (which == CLEAR_WEBVIEW) {
						// 清空Webview缓存
						try {
							// A temporary WebView is created only to clear the shared cache,
							// history and WebStorage. It is destroyed at the end. Its settings and
							// interface removals apply only to this throwaway instance.
							WebView wv = new WebView(SettingActivity.this);
							wv.getSettings().setSavePassword(false);
							wv.getSettings().setAllowFileAccess(false);
							wv.loadDataWithBaseURL(null,"","text/html","utf-8",null);
							wv.clearCache(true);
							wv.clearHistory();
							wv.removeJavascriptInterface("searchBoxJavaBridge_");
							wv.removeJavascriptInterface("accessibility");
							wv.removeJavascriptInterface("accessibilityTraversal");
							WebStorage.getInstance().deleteAllData();
							wv.destroy();
						}catch (Exception e){
							e.printStackTrace();
						}
						try {
							// The com.tencent.smtt.sdk WebView engine is cleared in the same way,
							// in its own try block. A failure in either engine does not stop the
							// other, and the success toast below always shows.
							com.tencent.smtt.sdk.WebView wv = new com.tencent.smtt.sdk.WebView(SettingActivity.this);
							wv.getSettings().setSavePassword(false);
							wv.getSettings().setAllowFileAccess(false);
							wv.loadDataWithBaseURL(null,"","text/html","utf-8",null);
							wv.clearCache(true);
							wv.clearHistory();
							wv.removeJavascriptInterface("searchBoxJavaBridge_");
							wv.removeJavascriptInterface("accessibility");
							wv.removeJavascriptInterface("accessibilityTraversal");
							com.tencent.smtt.sdk.WebStorage.getInstance().deleteAllData();
							wv.destroy();
						}catch (Exception e){
							e.printStackTrace();
						}
						DisplayToast(LanguageUtil.getText(SettingActivity.this, "browser_cache_cleared_successfully"));
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * A type of 1 clears local HR data, and any other value (onClick passes 2) starts a sync. The
	 * title gets a trailing "?" from the localized text.
	 */
	private void showHrmDialog(final int type){
		IosDialog dialog = new IosDialog(this);
		dialog.builder();
		if(type == 1){
			dialog.setTitle(LanguageUtil.getText(context,"clear_local_hrm_data") + "?");
		}else{
			dialog.setTitle(LanguageUtil.getText(context,"sync_hrm_data") + "?");
		}
		SheetItem sureItem = new SheetItem(LanguageUtil.getText(this, "sure"), "#f06985", 1);

		List<SheetItem> items = new ArrayList<SheetItem>();
		items.add(sureItem);

		dialog.setSheetItems(items, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int position) {
				if (position == 1) {
					if(type == 1) {
						// The stored sync stamp is reset to "" before the tables are emptied.
						HrmUtil.saveSyncHrmStamp("");
						HrmUtil.deleteTableDatas(context);
						ActivityUtil.DisplayToast(context,LanguageUtil.getText(context,"clear_succes"));
					}else{
						HrmUtil.getInstance();
						// Passes true to syncHrmResourceData for the sync started from this
						// confirmation.
						HrmUtil.syncHrmResourceData(SettingActivity.this, true);
					}
				}
			}
		});
		dialog.show();
	}




	/**
	 * Routes taps by view id. The schedule, phone and laboratory branches are empty, so those rows
	 * accept taps without any effect. Rows with RxBindingUtils listeners never reach this method.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ll_sync_hrm){
			showHrmDialog(2);
		}else if(id == R.id.ll_clear_hrm){
			showHrmDialog(1);
		}
		else if (id == R.id.send_style) {
			// 消息设置
			Intent intent = new Intent(this, MessageSetActivity.class);
			intent.putExtra("server", server);
			intent.putExtra("menu", menu);
			startActivity(intent);

		} else if (id == R.id.ll_gesture_pass) {
			// 进入应用密码
			PatternLockActivity.startActivity(this);

		} else if (id == R.id.ll_change_textsize) {
			// 修改字体
			SetTextSizeActivity.startActivity(this);

		}
		else if (id == R.id.ll_file_clear) {
			// 清空文件缓存
			ShowClearDialog(CLEAR_FILE);

		} else if (id == R.id.ll_brower_clear) {
			// 清空浏览记录
			ShowClearDialog(CLEAR_WEBVIEW);
		}
		else if (id == R.id.ll_clear) {
			// 清空全部缓存
			ShowTipDialog();

		} else if (id == R.id.ll_schedule_sync) {
			// 日程同步

		} else if (id == R.id.ll_phone_call) {
			// 电话

		} else if (id == R.id.ll_laboratory) {// 实验室

		} else if (id == R.id.location_setting) {// 定位setting

			chooseLocationSDK();
		} else if(id == R.id.notification_setting){
			toNotificationSettingActivity();

		} else if (id == R.id.ll_update) {// 手机升级
			// updateDataFromServer is not defined in this class. It is called with null, true and
			// true.
			updateDataFromServer(null, true,true);
		} else if (id == R.id.ll_about) {// 关于

			Intent intent = new Intent(this, SettingAboutActivity.class);
			// Passes server_version and privacyInfo as they stand at tap time. That is empty or
			// unset if the settings request has not finished.
			intent.putExtra("server_version", server_version);
			intent.putExtra("privacyInfo", privacyInfo);
			startActivity(intent);

		} else if (id == R.id.ll_switch_account) {
			// 切换帐号
			Intent intent = new Intent(this, SwitchAccountActivity.class);
			intent.putExtra("title", LanguageUtil.getText(this, "switch_account"));
			intent.putExtra("server", server);
			startActivity(intent);
		} else if (id == R.id.logout_layout) {
			// 退出登录
			logout();
		} else if (v.getId() == R.id.ll_reset_password) {
			// 重置密码
			resetPassword();
		} else if (v.getId() == R.id.ll_change_theme) { // 主题切换
			changeTheme();
		}else if(v.getId() == R.id.ll_bida){
			Intent intent = new Intent(this,DingActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.ll_muti_language) {
			// When uniting forward is enabled, its long-click item is removed before the language
			// screen opens.
			if (Constants.can_unite_forward) {
				MessageItemLongClickActionManager.getInstance().removeMessageLongClickUniteItem(SettingActivity.this);
			}
			ChangeLanguageFromInternetActivity.enter(this, false, server);
		} else if(v.getId() == R.id.ll_vpn_setting){
			VpnSettingActivity.startActivity(this);
		} else if (v.getId() == R.id.shareLogs) {
			// 打包日志文件，并用第三方应用打开
			EmLogFileUtils.getZipFilePath(context, new CommonRequestCallback<String, String>() {
				@Override
				public void onSuccess(String filePath) {
					if (!TextUtils.isEmpty(filePath)) {
						openWithThird(filePath);
					}
				}

				@Override
				public void onFail(String filePath) {
					FileUtils.deleteFile(filePath);
				}
			});


		} else if(v.getId() == R.id.browse_setting){
			Intent intent = new Intent(this,BrowserSelectActivity.class);
			intent.putExtra("server",server);
			startActivity(intent);
		}else if (v.getId() == R.id.no_push_layout) {
			String noPushUrl = WeaverApplication.config.contacts.server.replaceFirst("/emp", "") + "/client/disturb";
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", noPushUrl);
			startActivity(intent);
		} else if (v.getId() == R.id.video_setting) {
			Intent intent = new Intent(this, VideoSetActivity.class);
			intent.putExtra("server", server);
			intent.putExtra("menu", menu);
			startActivity(intent);
		}
	}

	/**
	 * Confirm, zip and upload run in that order. The zip result may arrive after the activity is
	 * gone, so the fragment is shown only if the path is non-empty and the activity is not
	 * destroyed.
	 */
	private void uploadLog(){
		IosDialog dialog = new IosDialog(this);
		dialog.setTitle(LanguageUtil.getText(context, "sure_upload_log"))
				.setTitleColor(context.getResources().getColor(R.color.unitrust_listtab_off))
				.setCancleColor(Color.BLACK)
				.setCancelable(true);
		// The single sheet item carries 1, which the listener checks before starting the zip.
		SheetItem sureItem = new SheetItem(LanguageUtil.getText(this, "sure"), "#108ee9", 1);
		List<SheetItem> items = new ArrayList<SheetItem>();
		items.add(sureItem);
		dialog.setSheetItems(items, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int position) {
				if (position == 1) {
					//上传日志流程：先打包，再弹出上传窗口
					EmLogFileUtils.getZipFilePath(context, new CommonRequestCallback<String, String>() {
						@Override
						public void onSuccess(String filePath) {
							if (!TextUtils.isEmpty(filePath)&&!ActivityUtil.isActivityDestory(SettingActivity.this)) {
								new UploadLogDialogFragment().setFilePath(filePath).show(context.getFragmentManager(), "upload_log");
							}
						}

						@Override
						public void onFail(String filePath) {
							FileUtils.deleteFile(filePath);
						}
					});
				}
			}
		});
		dialog.show();
	}

	/**
	 * Builds a sheet with an optional in-app share item and an always-present external share item.
	 * Each tap makes a fresh zip and then acts on the item id.
	 */
	private void shareLog() {
		IosDialog dialog = new IosDialog(this);
		dialog.setCancelable(true)
				.setCancleColor(Color.BLACK);
		List<SheetItem> items = new ArrayList<SheetItem>();
		// The in-app share item (id 1) is offered only when RongContext.hasMsg() is true. External
		// sharing (id 2) is always offered.
		if(RongContext.hasMsg()) {
			items.add(new SheetItem(LanguageUtil.getText(context, "share_log_msg"), "#333333", 1));
		}
		items.add(new SheetItem(LanguageUtil.getText(context, "share_log_other_app"), "#333333", 2));
		dialog.setSheetItems(items, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(final int which) {
				EmLogFileUtils.getZipFilePath(context, new CommonRequestCallback<String, String>() {
					@Override
					public void onSuccess(String filePath) {
						try{
							// Id 1 opens ResendListActivity with the zip path so a chat can be
							// picked. Id 2 shares a content URI built by DealFilePath.
							if (which == 1) {
								FileMessage content = new FileMessage();
								content.setContent(FileUtils.getFileName(filePath));
								File file = new File(filePath);
								JSONObject jsonObj = new JSONObject();
								jsonObj.put("fileSize", "" + file.length());
								content.setExtra(jsonObj.toString());
								ResendListActivity.startActivity(context, LanguageUtil.getText(context, "doc_share_text"), filePath);
							}else if (which == 2) {
								Uri log_shareUri = DealFilePath.getUriForFile(context, new File(filePath));
								ShareUtils.shareFile(context, log_shareUri);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String filePath) {
						FileUtils.deleteFile(filePath);
					}
				});


			}
		});
		dialog.show();
	}

	private void toNotificationSettingActivity(){
		try{
			Intent intent = new Intent();
			// Sends the package name under both "android.provider.extra.APP_PACKAGE" and
			// "app_package" so the notification settings screen can find the app across platform
			// versions. If starting it throws, the app details screen is opened instead, and that
			// fallback has no catch of its own.
			intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
			intent.putExtra("app_package", getPackageName());
			startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
			// 出现异常则跳转到应用设置界面
			Intent intent = new Intent();
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			Uri uri = Uri.fromParts("package", getPackageName(), null);
			intent.setData(uri);
			startActivity(intent);
		}
	}

	private void openWithThird(String path){
		Intent it = new Intent(Intent.ACTION_VIEW);
		try {
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setAction(Intent.ACTION_VIEW);
			File file = new File(path);
			Uri uri = getUri(it, file);
			it.setDataAndType(uri, "*/*");
			startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
			ActivityUtil.DisplayToast(SettingActivity.this, "调用系统应用打开失败");
		}
	}

	private Uri getUri(Intent it,File file){
		Uri uri=null;
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.N) {
			uri = FileUtils.getFileProvideUri(SettingActivity.this, file);
			it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}else{
			uri = Uri.fromFile(file);
		}
		return uri;
	}

	/**
	 * @Description: 显示提示对话框
	 */
	private void ShowTipDialog() {
		// Confirms, then wipes caches, message data, databases, config and downloads inside the
		// Callable. The success callback clears web engines, token and chat state, then calls
		// logoutVPN(true). Clearing everything therefore also logs the user out and moves to a
		// login screen.
		IosDialog dialog = new IosDialog(this);
		dialog.builder();
		dialog.setCanceledOnTouchOutside(true).setCancelable(true);
		dialog.setTitle(LanguageUtil.getText(this, "ensure_clear_total_history"));
		// 添加选择项
		List<SheetItem> items = new ArrayList<SheetItem>();
		items.add(new SheetItem(LanguageUtil.getText(this, "clear"), "#f06985", 1));
		dialog.setSheetItems(items, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int position) {
				if (position == 1) {
					EMobileTask.doAsync(SettingActivity.this, null, LanguageUtil.getText(SettingActivity.this, "clearing_cache"), new Callable<Boolean>() {

								@Override
								public Boolean call() throws Exception {
									// The push-config cache and the HR flags are reset first,
									// outside the inner try, so they apply even if later cleanup
									// fails.
									AppPushConfigManager.clearAppPushConfigCache(SettingActivity.this);
									WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getKeyWithServerAndUser("first_SyncHrm"), true).commit();
									// The sync stamp is set six hours in the past: 1000 × 60 × 60
									// × 6 = 21,600,000 ms before now.
									WeaverApplication.mPref.edit().putLong(ActivityUtil.getServerAndUserString() + "syncUserStamp", System.currentTimeMillis() - (1000 * 60 * 60 * 6)).commit();
									// Any exception in this block skips the remaining file steps.
									// closeDB below still runs because it sits outside the try.
									try {
										FileUtils.cleanMessageData(SettingActivity.this);
										RongIM.getInstance().disconnectionXmpp();
										FileUtils.cleanFiles(SettingActivity.this);
										FileUtils.cleanInternalCache(SettingActivity.this);
										FileUtils.cleanExternalCache(SettingActivity.this);
										FileUtils.cleanDatabases(SettingActivity.this);
										HrmUtil.saveSyncHrmStamp("");
										SetTextSizeActivity.setIndex(false);
										try {
											MessageUtils.clearUserInfoData();
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Deletes the contents of the "config" folder under the
										// app's internal files directory.
										String configPath = WeaverApplication.application.getFilesDir().getAbsoluteFile() + "/config";
										File configFile = new File(configPath);
										FileUtils.deleteFilesByDirectory(configFile);

										String downloadPath = ActivityUtil.getDeviceRootPath() + "app/download";
										File dFile = new File(downloadPath);
										FileUtils.removeDir(dFile);
										ImageLoader.getInstance().getDiskCache().clear();
										FileUtils.clearGlideCache(SettingActivity.this);
									} catch (Exception e) {
										e.printStackTrace();
									}
									EM_DBHelper.getEMDBHelper().closeDB();
									// Returns null, and the success callback does not read its
									// argument.
									return null;
								}
							},
							new Callback<Boolean>() {
								@Override
								public void onCallback(Boolean data) {
									try {
										// Each teardown step has its own try block, so one failure
										// does not block the later steps or the final logoutVPN
										// call.
										ForceRemindUtil.stopAttendanceForceRemind(SettingActivity.this);
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										android.webkit.WebView wv = new android.webkit.WebView(SettingActivity.this);
										wv.getSettings().setSavePassword(false);
										wv.getSettings().setAllowFileAccess(false);
										wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
										wv.clearCache(true);
										wv.clearHistory();
										wv.removeJavascriptInterface("searchBoxJavaBridge_");
										wv.removeJavascriptInterface("accessibility");
										wv.removeJavascriptInterface("accessibilityTraversal");
										android.webkit.WebStorage.getInstance().deleteAllData();
										wv.destroy();
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										com.tencent.smtt.sdk.WebView wv2 = new com.tencent.smtt.sdk.WebView(SettingActivity.this);
										wv2.getSettings().setSavePassword(false);
										wv2.getSettings().setAllowFileAccess(false);
										wv2.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
										wv2.clearCache(true);
										wv2.clearHistory();
										wv2.removeJavascriptInterface("searchBoxJavaBridge_");
										wv2.removeJavascriptInterface("accessibility");
										wv2.removeJavascriptInterface("accessibilityTraversal");
										com.tencent.smtt.sdk.WebStorage.getInstance().deleteAllData();
										wv2.destroy();
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										// Writes the current call stack, captured from a new
										// Throwable, to the log file under the
										// "logout/clearAllCache2" tag.
										LogUtils.writeLog2File("logout/clearAllCache2",Log.getStackTraceString(new Throwable()));
									} catch (Exception e) {
										e.printStackTrace();
									}
									//清空token
									OkHttpHelper.getInstance(SettingActivity.this).setAccess_token(null);
									WeaverApplication.mPref.edit().putBoolean("isLogOut",true).commit();
									try {
										RongIM.getInstance().logoutRtmClient();
									}catch (Exception e){
										e.printStackTrace();
									}
									try {
										RongContext.getInstance().mNotificationCache.map.clear();
									}catch (Exception e){
										e.printStackTrace();
									}
									OkHttpHelper.getInstance(SettingActivity.this).setAccess_token(null);
									// Clears the stored cookie domain for the current server and
									// user before leaving the screen.
									WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_server_coo_domain","").commit();
									// true forces both VPN logouts and selects the forced branch
									// of the navigation in logoutVPN.
									logoutVPN(true);
									DisplayToast(LanguageUtil.getText(SettingActivity.this, "all_cache_success"));
								}
							},
							new Callback<Exception>() {

								@Override
								public void onCallback(Exception result) {
									return;
								}
							}, false, true);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 切换主题
	 */
	private void changeTheme() {
		// Opens the theme screen with the menu received by this activity, which may be null.
		LinearLayoutRecyclerActivity.enter(this,menu);

	}

	/**
	 * @Description: 重置密码
	 */
	private void resetPassword() {
		// Reuses RegisterActivity with type 1 and forwards server and menu as received.
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("server", server);
		intent.putExtra("type", 1);
		intent.putExtra("menu", menu);
		startActivity(intent);
	}

	/**
	 * @Description: 注销
	 */
	public void logout() {
		// One confirm item with id 1. On confirm, the logout flag and SSO state are set before the
		// asynchronous logout starts. The fingerprint flags are written after that call returns,
		// using the server and user key of that moment.
		IosDialog dialog = new IosDialog(this);
		dialog.builder();
		dialog.setCancelable(true).setCanceledOnTouchOutside(true);
		List<SheetItem> items = new ArrayList<SheetItem>();
		dialog.setTitle(LanguageUtil.getText(this, "exit_hint"));
		items.add(new SheetItem(LanguageUtil.getText(this, "exit_account"), null, 1));
		dialog.setSheetItems(items, new OnSheetMyItemClickListner() {
			@Override
			public void onClickItem(int position) {
				if (position == 1) {
					try {
						WeaverApplication.mPref.edit().putBoolean("isLogOut",true).commit();
						SsoLoginUtil.setSSoLogin(false);
						logoutAndGoToNativeOrSsoLogin(SettingActivity.this, true);
						WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false)
								.commit();
						WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false)
								.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		dialog.show();
	}

	/**
	 * The Callable tears down the chat connection, the login thread, the service, push actions and
	 * the database, and calls the server logout endpoint. The success callback resets local
	 * session state and calls logoutVPN(false). The failure callback resets colours, shows the
	 * error, opens ServerActivity and closes all activities. isToasted is passed as the last
	 * argument to doAsync.
	 */
	private void logoutAndGoToNativeOrSsoLogin(final Activity activity, final boolean isToasted) throws Exception {
		final String[] errmsg = {null};
		EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "loggouting"), new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				try {
					LogUtils.writeLog2File("logout/settingactivity1",Log.getStackTraceString(new Throwable()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clears the stored theme_version. isLogOut is written here with apply and again
				// with commit in the success callback.
				ObjectToFile.writeObject(activity,"","theme_version","");
				WeaverApplication.mPref.edit().putBoolean("isLogOut",true).apply();
				RongIM.getInstance().disconnectionXmpp();
				MessageService.getInstance().destoryLoginThread();
				try {
					RongContext.getInstance().getCacheSyncDiscussionMember().clear();
				}catch (Exception e){
					e.printStackTrace();
				}
				// 调取服务器注销接口/api/passport/logout
				String url = WeaverApplication.application.getServerAddress() + "/api/passport/logout";
				JSONObject jsonObject = null;
				// A failed logout request is caught, so local teardown still continues with a null
				// response.
				try {
					jsonObject = OkHttpHelper.getInstance(activity).getAndGetJson(url,8,8);
				}catch (Exception e){
					e.printStackTrace();
				}
				String errCode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
				try {
					// EService is stopped only if it is currently running.
					if(ServiceUtil.isServiceRunning(context, "com.zalmevel.platform.service.EService")) {
						EService.stopEService();
					}
					PushActionManager.getInstance().clearAction();
				}catch (Exception e){
					e.printStackTrace();
				}
				// The database is closed before the message DB files are removed further down.
				EM_DBHelper.getEMDBHelper().closeDB();
				if (!"0".equals(errCode)) {
					errmsg[0] = ActivityUtil.getDataFromJson(jsonObject, "errmsg");
				}
				try {
					FileUtils.cleanCurrentEnvironmentMessgaeDBFiles();
					//清空会话列表时间戳
					ObjectToFile.writeObject(context,"","pull_conversations_stamp",null);
				}catch (Exception e){
					e.printStackTrace();
				}
				return true;
			}
		}, new Callback<Boolean>() {
			@Override
			public void onCallback(Boolean data) {
				if (WeaverApplication.config != null){
					// The watermark is replaced with an empty Watermark so no account's watermark
					// stays after logout.
					WeaverApplication.config.watermarkData = new Watermark();
				}
				WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false)
						.commit();
				WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
				try{
					RongIM.getInstance().logoutRtmClient();
				}catch (Exception e){
					e.printStackTrace();
				}
				try{
					RongContext.getInstance().mNotificationCache.map.clear();
				}catch (Exception e){
					e.printStackTrace();
				}
				OkHttpHelper.getInstance(activity).setAccess_token(null);
				// The top menu colours are reset to fixed default values on both the success and
				// the failure path.
				TopMenuManager.getManager().setColor("0x000000", -1, "0xFFFFFF");
				// false means the VPN sessions are closed only when the user chose to exit VPN on
				// logout and that VPN is active.
				logoutVPN(false);
			}
		}, new Callback<Exception>() {
			@Override
			public void onCallback(Exception result) {
				TopMenuManager.getManager().setColor("0x000000", -1, "0xFFFFFF");
				ExceptionWorkAndToast.ExceptionToast(activity, result);
				OkHttpHelper.getInstance(activity).setAccess_token(null);
				Intent intent = new Intent(activity, ServerActivity.class);
				activity.startActivity(intent);
				AppClose.getInstance().closeAll();
			}
		}, false,isToasted);
	}

	/**
	 * Called with true from clear-all and with false from logout. It closes the SFUemSDK and
	 * top-VPN sessions as the conditions require, then starts the next screen and closes the other
	 * activities.
	 */
	private void logoutVPN(boolean isToasted){
		// `&&` binds tighter than `||`, so this reads `isToasted || (exit-on-logout && Garsadex VPN
		// active)`. When isToasted is true the Garsadex session is always logged out and cleared,
		// whatever its status.
		if (isToasted || VpnSettingActivity.isLogoutExitVPN() && VpnSettingActivity.getSxfVPNStatus()) {
			try {
				SFUemSDK.getInstance().logout();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The stored SFUemSDK VPN data is cleared whenever its logout branch runs, even if the
			// SDK logout threw.
			SanForVPNLoginActivity.clearSxfVpn();
		}

		try {
			// Same grouping as the Garsadex check above. topVPNHelper is only assigned in
			// initTopVPN. When it is null the call throws, the catch below takes it, and the
			// navigation further down still runs.
			if(isToasted || VpnSettingActivity.isLogoutExitVPN() && VpnSettingActivity.getTopVPNStatus()){
				topVPNHelper.closeService();
				topVPNHelper.vpnLoginOut();
			}

		}catch (Exception e){
			e.printStackTrace();
		}
		// With a custom login page, a normal logout that keeps VPN goes to SSO login. Otherwise
		// the next screen depends on which VPN is in use: SanForVPNLoginActivity after
		// ServerActivity, TopVPNLoginActivity after ServerActivity, or ServerActivity alone.
		if (SsoLoginUtil.isHasCustomLoginPage()) {
			if (!isToasted && !VpnSettingActivity.isLogoutExitVPN()) {
				//这种方式退出登录，是不退出VPN的
				SsoLoginUtil.goToSsoLogin(context);
			} else {
				//退出登录并跳回到VPN登录界面
				if(VpnSettingActivity.isUseSxfVPN()){
					ServerActivity.startActivity(SettingActivity.this);
					Intent intent = new Intent();
					intent.setClass(SettingActivity.this, SanForVPNLoginActivity.class);
					startActivity(intent);
				} else if(VpnSettingActivity.getTopVPNStatus()){
					ServerActivity.startActivity(SettingActivity.this);
					TopVPNLoginActivity.startActivity(this,false);
				} else {
					Intent intent = new Intent(context, ServerActivity.class);
					context.startActivity(intent);
				}
			}
		} else {
			// Without a custom login page, the native login is always opened. When VPN exit
			// applies and the top VPN is active, the top-VPN login is also started on top of it.
			if((isToasted || VpnSettingActivity.isLogoutExitVPN()) && VpnSettingActivity.getTopVPNStatus()){
				toLoginActivity();
				TopVPNLoginActivity.startActivity(this,false);
				// This return skips AppClose.closeAll, so the activities opened before are not
				// closed on this path.
				return;
			}else{
				toLoginActivity();
			}
		}
		// Runs after the next screen has been started, so closing everything else does not leave
		// the app without a screen.
		AppClose.getInstance().closeAll();
	}

	/**
	 * Opens the native login with the current server address and multi-language status. These
	 * values come from the application and LanguageUtil, not from this screen's fields.
	 */
	private void toLoginActivity(){
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("server", WeaverApplication.application.getServerAddress());
		intent.putExtra("isOpenMultiLanguage", LanguageUtil.getMutiLanguageStatus(context));
		context.startActivity(intent);
	}

	private void changeTextSize() {

	}


	/**
	 * Forwards every VPN result to topVPNHelper. Results are dropped when no helper was created.
	 */
	@Override
	public void onAcceptExecResultListener(int i, int i1, Object o, Object o1) {
		if(topVPNHelper != null){
			topVPNHelper.dealAcceptExecResult(i, i1, o, o1);
		}
	}
	/**
	 * Dismisses the helper's dialogs and removes this activity as the static service's listener.
	 * Without this, the static service would keep calling back into a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (topVPNHelper != null) {
				topVPNHelper.dismissLoginDialog();
				topVPNHelper.dismissLogoutDialog();
				if (topVPNService != null) {
					topVPNService.setOnAcceptResultListener(null);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds the list of map SDKs the user may pick from, preselects the saved one and saves a
	 * choice as soon as it is tapped. The indices are 0 for the first option, 1 for the second and
	 * 2 for the third, and config.mapSelectType and the stored "locationSDK" key both use them.
	 */
	private void chooseLocationSDK(){
		final MapSelect gaodeSDK = new MapSelect(LanguageUtil.getText(SettingActivity.this,"gaodemap"),0);
		final MapSelect txSDK = new MapSelect(LanguageUtil.getText(SettingActivity.this, "txmap"),1);
		final MapSelect googleSDK = new MapSelect(LanguageUtil.getText(SettingActivity.this,"googlemap"),2);

		// The starting list has all three options, or only the first two when isNewPackage is
		// true. The branches below either replace it or remove index 1.
		MapSelect[] items = { gaodeSDK, txSDK, googleSDK };
		MapSelect[] items1 = { gaodeSDK, txSDK};
		if (WeaverUtil.isNewPackage()){
			items = items1;
		}
		// The saved index is read before the list is narrowed. It may point to an option that is
		// no longer offered.
		int defOrSaveIndex = WeaverApplication.mPref.getInt("locationSDK", ActivityUtil.getlocationSDKdefValue());
		// Without isCanUseWeaverMap, the old package offers only index 2 and the new package
		// offers nothing, which ends in the toast below.
		if (!WeaverUtil.isCanUseWeaverMap){
			if (!WeaverUtil.isNewPackage()){
				items = new MapSelect[] { googleSDK };
			} else {
				items = new MapSelect[] {};
			}
		} else {
			if (WeaverApplication.mPref != null) {
				// Stored map data, when present, decides the list. force sets config.forceMap, and
				// realKey plus mapType select among fixed lists.
				String mapJson = WeaverApplication.mPref.getString("mapDatainfo","");
				if (StringUtil.isNotEmpty(mapJson)) {
					try {
						JSONObject mapObject = new JSONObject(mapJson);
						String realKey = ActivityUtil.getDataFromJson(mapObject, "realKey");
						String mapType = ActivityUtil.getDataFromJson(mapObject, "mapType");
						String force = ActivityUtil.getDataFromJson(mapObject,"force");
						WeaverApplication.config.forceMap = "1".equals(force) ? true : false;
						if (realKey != null && !TextUtils.isEmpty(realKey) && mapType != null && !TextUtils.isEmpty(mapType)) {
							//是否强制做什么地图
							if (WeaverApplication.config.forceMap) {
                                if (WeaverUtil.isNewPackage()) {
                                    if ("tx".equals(mapType)) {
                                        items = new MapSelect[]{txSDK};
                                    } else if ("gd".equals(mapType)) {
                                        items = new MapSelect[]{gaodeSDK};
                                    } else {
                                        items = new MapSelect[]{gaodeSDK};
                                    }
                                }else {
                                    if ("tx".equals(mapType)) {
										items = new MapSelect[]{txSDK, googleSDK};
									} else if ("gd".equals(mapType)) {
										items = new MapSelect[]{gaodeSDK, googleSDK};
									} else {
										items = new MapSelect[]{gaodeSDK, googleSDK};
									}
                                }

							} else {
							    // Without forceMap, the new package offers [0,1] for "tx" and [0]
							    // otherwise. The old package offers all three for "tx" and [0,2]
							    // otherwise.
							    if (WeaverUtil.isNewPackage()){
                                    if("tx".equals(mapType)) {
                                        items = new MapSelect[]{gaodeSDK, txSDK};
                                    } else if ("gd".equals(mapType)){
                                        items = new MapSelect[]{gaodeSDK};
                                    } else {
                                        items = new MapSelect[]{gaodeSDK};
                                    }
                                } else {
                                    if (mapType.equals("tx")) {
                                        items = new MapSelect[]{gaodeSDK, txSDK, googleSDK};
                                    } else if (mapType.equals("gd")) {
                                        items = new MapSelect[]{gaodeSDK, googleSDK};
                                    } else {
                                        items = new MapSelect[]{gaodeSDK, googleSDK};
                                    }
                                }

							}
						} else {
							// If realKey or mapType is missing and no txMapKey is configured,
							// index 1 is removed from the starting list. For example, three items
							// become [0,2], and two items become [0].
							if (TextUtils.isEmpty(WeaverApplication.config.txMapKey)) {
								//腾讯地图key为空时，从列表中去掉腾讯地图
								boolean hasTx = false;
								for (MapSelect item : items){
									if (item.index == 1) {
										hasTx = true;
										break;
									}
								}
								if (hasTx) {
									if (items.length == 3) {
										items = new MapSelect[]{gaodeSDK, googleSDK};
									} else if (items.length == 2) {
										items = new MapSelect[] {gaodeSDK};
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					// With no stored map data, the same index-1 removal applies when txMapKey is
					// empty.
					if (TextUtils.isEmpty(WeaverApplication.config.txMapKey)) {
						boolean hasTx = false;
						for (MapSelect item : items){
							if (item.index == 1) {
								hasTx = true;
								break;
							}
						}
						if (hasTx) {
							if (items.length == 3) {
								items = new MapSelect[]{gaodeSDK, googleSDK};
							} else if (items.length == 2) {
								items = new MapSelect[] {gaodeSDK};
							}
						}
					}
				}
			}
		}

		// An empty list cannot form a choice dialog, so the user sees WeaverUtil.fwMaperrorMsg and
		// nothing opens.
		if (items.length == 0){
			ActivityUtil.DisplayToast(SettingActivity.this, WeaverUtil.fwMaperrorMsg);
			return;
		}
		// Theme id 0 makes the builder use the context's default alert-dialog theme.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(SettingActivity.this,0);
		builder.setTitle(LanguageUtil.getText(SettingActivity.this,"choosesdk"));
		// Preselects the first item whose index equals the saved one, or position 0 if none
		// matches. For example, a saved 2 with the list [0,1] preselects position 0.
		int selectedIndex = 0;
		for(int i = 0; i < items.length; i++) {
		    if(defOrSaveIndex == items[i].index) {
		        selectedIndex = i;
		        break;
		    }
		}

		final MapSelect[] choiceItems = items;
		builder.setSingleChoiceItems(choiceItems, selectedIndex, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					MapSelect select = choiceItems[which];
					// The choice is saved on tap. The positive button only dismisses. Picking
					// index 1 also records the privacy agreement for both location and map SDKs.
					// Index 2 leaves mapSelectType as it was.
					WeaverApplication.mPref.edit().putInt("locationSDK", select.index).commit();
					if (select.index == 1) {
						TencentLocationManager.setUserAgreePrivacy(true);
						TencentMapInitializer.setAgreePrivacy(true);
						WeaverApplication.config.mapSelectType = 1;
					}else if (select.index == 0) {
						WeaverApplication.config.mapSelectType = 0;

					}
					// locationSDKChanged receives the same index as locationSDK, as a separate
					// key.
					WeaverApplication.mPref.edit().putInt("locationSDKChanged", select.index).commit();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		builder.setPositiveButton(LanguageUtil.getText(SettingActivity.this,"rc_confirm"),new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		android.app.AlertDialog dialog = builder.create();
		// With and_no_screenshot, FLAG_SECURE keeps the dialog out of screenshots and screen
		// recordings.
		if(WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot){
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		dialog.show();
	}

}
