/*
 * Builds the About screen: it shows the app and server versions, device identifiers, system ID,
 * privacy link, filing number and the enterprise or default logo. onCreate reads the intent extras
 * and stored preferences, binds the views and sets the click handlers, then calls
 * initMultiLanguage to fill in the localized texts and initLogoView to pick and load a logo.
 * Visibility of the privacy row, logo and filing row depends on PrivacyInfo, the global
 * WeaverApplication config and the package name. Five quick taps on the logo toggle a location-log
 * preference, and a long press on the device ID shows the map SDK's device ID.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocationClient;
import com.blankj.utilcode.util.ScreenUtils;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtil;

import weaver.fw.com.bean.LoginInfo;
import weaver.fw.com.bean.PrivacyInfo;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Every screen transition in and out uses the push animations, so finish() and onKeyDown route
 * back presses through the same exit animation.
 */
public class SettingAboutActivity extends BaseActivity {

	/**
	 * Holds a reference to this activity, assigned in onCreate.
	 */
	public SettingAboutActivity aboutActivity = null;
	/*** 关闭 */
	private RelativeLayout close;
	/*** 服务器版本 */
	private TextView EMobileServerVersion;
	/*** 客户端名称版本 */
	private TextView EMobileVersion;
	/*** 设备唯一标识 */
	private TextView deviceid;
	private ImageView iv_amap_deviceid;
	private TextView amap_deviceid;
	/***关于隐私 **/
	private TextView about_privacy;
	/**
	 * 系统ID
	 */
	private TextView system_id;
	private Context context;
	private ImageView img_login_logo;
	/**
	 * Raw server version string from the intent; initMultiLanguage prefixes it with a localized
	 * label.
	 */
	private String server_version;
	private TextView tv_title;
	private TextView tev_default_wel;
	private ImageView img_server_small;
	private ImageView img_server_large;
	private LinearLayout ll_default_logo;
	private LinearLayout ll_logo_server;
	private LoginInfo loginInfo;
	private PrivacyInfo privacyInfo;
	/**
	 * Read once in onCreate; the privacy link appends it as the languageId query parameter.
	 */
	private String mLastSelectLanguageTag;
	private LinearLayout layout_filing_search;
	private TextView tv_filing_search;
	private TextView tv_filing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); // 固定写法
		aboutActivity = this;
		setContentView(R.layout.work_center_about);
		setWaterView(false);
		try {
			// If the extra is missing or the cast fails, privacyInfo stays null, and the privacy
			// row then falls back to default text and URL.
			PrivacyInfo info = (PrivacyInfo) getIntent().getSerializableExtra("privacyInfo");
			if (info != null) {
				privacyInfo = info;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mLastSelectLanguageTag = SPUtil.getInstance(context).getCurrentLanguageTag();
		tv_title = (TextView) findViewById(R.id.tv_title);
		system_id = (TextView) findViewById(R.id.system_id);
		EMobileVersion = (TextView) findViewById(R.id.setAccount);
		deviceid = (TextView) findViewById(R.id.deviceid);
		amap_deviceid = (TextView) findViewById(R.id.amap_deviceid);
		iv_amap_deviceid = (ImageView) findViewById(R.id.iv_amap_deviceid);
		// This local variable gets the tap listener; the field of the same name is assigned
		// further down.
		ImageView img_login_logo = findViewById(R.id.img_login_logo);
		iv_amap_deviceid.setVisibility(View.GONE);
		EMobileServerVersion = (TextView) findViewById(R.id.server_version);

		server_version = getIntent().getStringExtra("server_version");

		// 在有效时间内连续点击logo，切换定位日志来源记录开关
		img_login_logo.setOnClickListener(new View.OnClickListener() {
			final static int COUNTS = 5;//点击次数
			final static long DURATION = 3 * 1000;//规定有效时间
			// Timestamps of the last COUNTS taps, oldest at index 0, all zero at first.
			long[] mHits = new long[COUNTS];

			@Override
			public void onClick(View v) {
				// Shifts the history left by one, dropping the oldest tap, so the newest time can
				// go in the last slot.
				System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
				mHits[mHits.length - 1] = SystemClock.uptimeMillis();
				// Taps at 0, 500, 1000, 1500 and 2000 ms give mHits[0]=0 >= 2000-3000, which
				// toggles the setting. The array is not cleared afterwards, so a sixth tap at 2500
				// toggles it again.
				if (mHits[0] >= (SystemClock.uptimeMillis() - DURATION)) {
					// Only 0 and 1 are flipped; any other stored value is left as it is and the
					// toast reports "closed".
					int locatonSource = WeaverApplication.mPref.getInt("locationLogState", 0);
					if(locatonSource == 0){
						WeaverApplication.mPref.edit().putInt("locationLogState", 1).commit();
					}else if(locatonSource == 1) {
						WeaverApplication.mPref.edit().putInt("locationLogState", 0).commit();
					}
					locatonSource = WeaverApplication.mPref.getInt("locationLogState", 0);
					ActivityUtil.DisplayToast(SettingAboutActivity.this, locatonSource == 1 ? "已打开定位日志来源记录" : "已关闭定位日志来源记录");
				}
			}
		});

		about_privacy = (TextView) findViewById(R.id.about_privacy);
		// When enable_about is anything but "1", the privacy row and its divider are hidden. The
		// config check below can hide the row as well, but the text and listener are still set
		// whenever that flag is off.
		if (privacyInfo != null) {
			if (!"1".equals(privacyInfo.enable_about)) {
				findViewById(R.id.about_privacy_line).setVisibility(View.GONE);
				findViewById(R.id.privacy_parent).setVisibility(View.GONE);
			}
		}
		if (WeaverApplication.config != null && WeaverApplication.config.hide_about_privacy) {
			findViewById(R.id.privacy_parent).setVisibility(View.GONE);
		} else {
			if (privacyInfo != null && StringUtil.isNotEmpty(privacyInfo.about_txt)) {
				about_privacy.setText(privacyInfo.about_txt);
			} else {
				about_privacy.setText(LanguageUtil.getText(context, "about_privacy"));
			}
			about_privacy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SettingAboutActivity.this, WebViewActivity.class);
					String about_link = privacyInfo != null ? privacyInfo.about_link : null;

					if (StringUtil.isNotEmpty(about_link)) {
						if (about_link.contains("?")) {
							about_link = about_link + "&languageId=" + mLastSelectLanguageTag;
						} else {
							about_link = about_link + "?languageId=" + mLastSelectLanguageTag;
						}
						intent.putExtra("url", about_link);
					} else {
						intent.putExtra("url", "https://privacy.example/privacypolicy.html?languageId=" + mLastSelectLanguageTag);
					}

					startActivity(intent);
				}
			});
		}


		close = (RelativeLayout) findViewById(R.id.iv_back);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tev_default_wel = findViewById(R.id.tev_default_wel);
		img_server_small = findViewById(R.id.img_server_small);
		img_server_large = findViewById(R.id.img_server_large);
		ll_default_logo = findViewById(R.id.ll_default_logo);
		ll_logo_server = findViewById(R.id.ll_logo_server);
		img_login_logo = findViewById(R.id.img_login_logo);
		// When loginInfo is null, initLogoView returns at once and both logo containers keep their
		// layout visibility.
		loginInfo = WeaverApplication.settingInfo.getLogin_info();


		tv_filing = findViewById(R.id.tv_filing);
		layout_filing_search = findViewById(R.id.layout_filing_search);
		layout_filing_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse("https://beian.miit.gov.cn"));
				startActivity(intent);
			}
		});
		tv_filing_search = findViewById(R.id.tv_filing_search);


		// Both calls depend on the views and loginInfo found above, so they must run after those
		// lookups.
		initMultiLanguage();
		initLogoView();

	}


	private void initLogoView() {
		if (loginInfo == null) {
			return;
		}
		if (WeaverApplication.config != null && WeaverApplication.config.hide_about_logo) {
			ll_default_logo.setVisibility(View.GONE);
			ll_logo_server.setVisibility(View.GONE);
			return;
		}
		// An empty value and "-1" both mean no enterprise logo, so the default logo block is
		// shown.
		String login_logo = loginInfo.getLogin_logo();
		if (TextUtils.isEmpty(login_logo)) {
			ll_default_logo.setVisibility(View.VISIBLE);
			ll_logo_server.setVisibility(View.GONE);
		} else if ("-1".equals(login_logo)) {
			ll_default_logo.setVisibility(View.VISIBLE);
			ll_logo_server.setVisibility(View.GONE);
		} else {
			ll_default_logo.setVisibility(View.GONE);
			ll_logo_server.setVisibility(View.VISIBLE);
			// 展示企业logo
			String picUrl = PictureUrlUtil.initOpenPicUrl(loginInfo.getLogin_logo(), WeaverApplication.application.getServerAddress());
			try {
				PictureUrlUtil.getPicPixels(SettingAboutActivity.this, picUrl, new PictureUrlUtil.OnPicturePixelListener() {
					@Override
					public void pixel(int width, int height) {
						//宽度超过屏幕宽度的2/3，且屏幕宽于720或图片宽于800时使用大图
						if (width <= ScreenUtils.getScreenWidth() / 1.5 || (ScreenUtils.getScreenWidth() <= 720 && width <= 800)) {
							img_server_small.setVisibility(View.VISIBLE);
							img_server_large.setVisibility(View.GONE);
							GlideUtil.getInstance().load(context, img_server_small, picUrl, -1, true);
						} else {
							img_server_small.setVisibility(View.GONE);
							img_server_large.setVisibility(View.VISIBLE);
							GlideUtil.getInstance().load(context, img_server_large, picUrl, -1, true);
						}
					}

					@Override
					public void onLoadFailed() {
						// If the size can't be read, the small view is used.
						img_server_small.setVisibility(View.VISIBLE);
						img_server_large.setVisibility(View.GONE);
						GlideUtil.getInstance().load(context, img_server_small, picUrl, -1, true);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// An exception from the size lookup falls back to the small view in the same way.
				img_server_small.setVisibility(View.VISIBLE);
				img_server_large.setVisibility(View.GONE);
				GlideUtil.getInstance().load(context, img_server_small, picUrl, -1, true);
			}
		}
	}


	/**
	 * 多语变化
	 */
	private void initMultiLanguage() {
		tv_title.setText(LanguageUtil.getText(this, "about"));
		tev_default_wel.setText(getResources().getString(R.string.app_name));
		TextView tev_supported_platforms = findViewById(R.id.tev_supported_platforms);
		// The replacements run in order, so "4.0", "5.0", "6.0" and "7.0" all end up as "8.0".
		tev_supported_platforms.setText(LanguageUtil.getText(this, "supported_platforms1").replace("4.0", "7.0").replace("5.0","7.0").replace("6.0","7.0").replace("7.0","8.0"));

		String deviceidString = LanguageUtil.getText(this, "deviceid");
		deviceid.setText(deviceidString + getDeviceId_2());
		String deviceId = null;
		try {
			// If the SDK throws, deviceId stays null and the text ends in "null". The view stays
			// hidden until the device ID is long-pressed.
			deviceId = AMapLocationClient.getDeviceId(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		amap_deviceid.setText(LanguageUtil.getText(this,"gaodemap") + deviceidString + deviceId);
		amap_deviceid.setVisibility(View.GONE);
		deviceid.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				amap_deviceid.setVisibility(View.VISIBLE);
				iv_amap_deviceid.setVisibility(View.VISIBLE);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		String server_version = LanguageUtil.getText(this, "server_version");
		EMobileServerVersion.setText(server_version + this.server_version);

		String currentSystem_id = LanguageUtil.getText(this, "system_id");
		// The preference key is the server-and-user string plus "_syscid"; a missing key shows an
		// empty ID after the label.
		system_id.setText(currentSystem_id + "： " + WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_syscid", ""));

		try {
			String currentClinetVersion = LanguageUtil.getText(this, "current_client_version");
			// getVersionName can throw; in that case the label keeps whatever text the layout
			// gives it.
			EMobileVersion.setText(currentClinetVersion + getVersionName());
		} catch (Exception e) {
		}
		// A configured recordNum takes priority. Otherwise the fixed number is shown only for the
		// one matching package name, and for every other package the whole filing row and its
		// query link are hidden.
		if (WeaverApplication.config != null && StringUtil.isNotEmpty(WeaverApplication.config.recordNum)) {
			tv_filing.setText(LanguageUtil.getText(this, "app_filing_number") + "： " + WeaverApplication.config.recordNum);
		} else {
			if (this.getPackageName().equals("com.zalmevel.emobile7")) {
				tv_filing.setText(LanguageUtil.getText(this, "app_filing_number") + "： 沪ICP备05040488号-40A");
			} else {
				tv_filing.setText("");
				tv_filing.setVisibility(View.GONE);
				findViewById(R.id.iv_filing).setVisibility(View.GONE);
				layout_filing_search.setVisibility(View.GONE);
				findViewById(R.id.iv_filing_search).setVisibility(View.GONE);
			}
		}
		tv_filing_search.setText(LanguageUtil.getText(this, "app_record_number_miit_query_portal"));
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); // 固定写法
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only the first key-down event finishes the screen; repeat events from a held key
				// go to the default handling.
				if (event.getRepeatCount() == 0) {
					finish();
					return true;
				}
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Returns ANDROID_ID on API 29 and above, and the telephony device ID below that, with
	 * Build.SERIAL when the result is null. Any exception, such as a missing READ_PHONE_STATE
	 * permission, is caught and "" is returned.
	 */
	public String getDeviceId_2() {
		String DEVICEID = "";
		try {
			// 返回唯一的用户ID；就是这部手机的
			int permissionCheckPhoneStatus = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
			if (Build.VERSION.SDK_INT >= 29) {
				DEVICEID = Settings.System.getString(WeaverApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
			} else {
				TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
				DEVICEID = tm.getDeviceId();
			}
			if (DEVICEID == null){
				DEVICEID = Build.SERIAL;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DEVICEID;
	}

	@Override
	public String getVersionName() throws Exception {
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packageInfo.versionName;

	}

}
