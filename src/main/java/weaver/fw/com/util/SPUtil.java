/*
 * Stores app settings in one private SharedPreferences file behind a lazily created singleton. It
 * keeps the chosen language and its version, the privacy-policy version and its changed flag,
 * flags for dialogs already shown, and per-field map counts. Every setter writes synchronously
 * with commit. Keys built with ActivityUtil.getServerString("") give separate values for each
 * string that call returns. The privacy-dialog methods also push their result into OkHttpHelper,
 * and systemCurrentLocal lives only in memory.
 */
package weaver.fw.com.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;

import java.util.Locale;

public class SPUtil {
	/**
	 * The single preferences file every accessor reads and writes.
	 */
	private final SharedPreferences mSharedPreferences;

	public SharedPreferences getmSharedPreferences() {
		return mSharedPreferences;
	}

	private final String SP_NAME = "language_setting";
	private final String TAG_LANGUAGE = "language_select";
	private final String TAG_LANGUAGE_VERSION = "language_version";
	private final String TAG_SYSTEM_LANGUAGE = "system_language";
	private final String TAG_HAS_OPENED_MULTILANGUAGE = "has_opened_multilanguage";
	private final String TAG_IS_FROM_LOGINACTIVITY = "is_from_loginActivity";
	private final String TAG_IS_OPEN_NOTIFICATION_PERMISSION_DIALOG = "is_open_notification_permission_dialog";
	private final String TAG_HAS_SHOW_PRIVACY_DIALOG = "has_show_privacy_dialog";

	/**
	 * volatile so the double-checked creation in getInstance publishes a fully built object to
	 * other threads.
	 */
	private volatile static SPUtil instance;
	//要设置的语言的locale
	private Locale systemCurrentLocal = Locale.CHINA;

	/**
	 * Only the first caller's context opens the file; contexts passed on later calls are ignored.
	 */
	public static SPUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (SPUtil.class) {
				if (instance == null) {
					instance = new SPUtil(context);
				}
			}
		}
		return instance;
	}

	/**
	 * The constructor is public, so extra instances can exist; they all open the same file and see
	 * the same values.
	 */
	public SPUtil(Context context) {
		mSharedPreferences = context.getSharedPreferences(
				SP_NAME, Context.MODE_PRIVATE);
	}

	private static final String POLICY_DATA = "POLICY_DATA";
	private static final String POLICY_DATA_CHANGE = "POLICY_DATA_CHANGE";

	// 存储隐私协议版本
	public void setPloicyData(int time) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(POLICY_DATA, time);
		// commit writes to disk on the calling thread before returning, unlike apply.
		editor.commit();
	}

	public int getPloicyData() {
		// 0 means no policy version has been stored yet.
		return mSharedPreferences.getInt(POLICY_DATA, 0);
	}

	public void setPloicyDataChange(boolean change) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(POLICY_DATA_CHANGE, change);
		editor.commit();
	}

	public boolean hasPloicyDataChange() {
		return mSharedPreferences.getBoolean(POLICY_DATA_CHANGE, false);
	}

	//保存是否开启了多语言
	public void saveHasOpenedMultiLanguage(boolean showDialog) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// The key ends with the server string, so a different value returned there reads and
		// writes a separate flag.
		editor.putBoolean(TAG_HAS_OPENED_MULTILANGUAGE+ ActivityUtil.getServerString(""), showDialog);
		editor.commit();
	}

	public boolean getHasOpenedMultiLanguage() {
		return mSharedPreferences.getBoolean(
				TAG_HAS_OPENED_MULTILANGUAGE+ ActivityUtil.getServerString(""), false);
	}

	//保存是否是首次进入LoginActivity
	public void saveIsFromLoginActivity(boolean isFromLogin) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(TAG_IS_FROM_LOGINACTIVITY, isFromLogin);
		editor.commit();
	}

	public boolean getIsFromLoginActivity() {
		return mSharedPreferences.getBoolean(
				TAG_IS_FROM_LOGINACTIVITY, false);
	}

	public Locale getSystemCurrentLocal() {
		return systemCurrentLocal;
	}

	public void setSystemCurrentLocal(Locale systemCurrentLocal) {
		this.systemCurrentLocal = systemCurrentLocal;
	}

	public void saveCurrentLanguage(String language) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(TAG_LANGUAGE, language);
		editor.commit();

		// Each saved language tag is also written to the error log.
		LogUtils.showErrorLog("alexdev", "SPUtil.saveCurrentLanguage的languageTag：===" + language);
	}


	public String getCurrentLanguageTag() {
		String languageTag = "";
		try {
			// getString throws ClassCastException when the key holds a non-string value; the catch
			// turns that into "".
			languageTag = mSharedPreferences.getString(TAG_LANGUAGE, "");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return languageTag;
	}

	public void saveCurrentLanguageVersion(String version) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(TAG_LANGUAGE_VERSION, version);
		editor.commit();
	}

	public String getCurrentLanguageVersion() {
		String version = "";
		try {
			version = mSharedPreferences.getString(TAG_LANGUAGE_VERSION, "");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public void saveNotificationPermissionDialogHasShow(boolean showDialog) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(TAG_IS_OPEN_NOTIFICATION_PERMISSION_DIALOG, showDialog);
		editor.commit();
	}

	public boolean getNotificationPermissionDialogHasShow() {
		return mSharedPreferences.getBoolean(
				TAG_IS_OPEN_NOTIFICATION_PERMISSION_DIALOG, false);
	}

	public void savePrivacyAlertDialogHasShow(boolean showDialog) {
		// The HTTP helper's agreement flag is set before the value is persisted, so the two match
		// once commit completes.
		OkHttpHelper.getInstance(null).setHasAgreePrivacy(showDialog);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(TAG_HAS_SHOW_PRIVACY_DIALOG, showDialog);
		editor.commit();
	}

	public boolean getPrivacyAlertDialogHasShow() {
		// The effective answer needs a stored true and no pending policy change. For example,
		// stored true with the change flag true gives false.
		boolean hasShow = mSharedPreferences.getBoolean(TAG_HAS_SHOW_PRIVACY_DIALOG, false);
		if (hasShow) {
			if (hasPloicyDataChange()) {
				hasShow = false;
			}
		}
		// Every read also pushes the effective value into the HTTP helper, so a read alone can
		// revoke agreement there.
		OkHttpHelper.getInstance(null).setHasAgreePrivacy(hasShow);
		return hasShow;
	}


	public void saveMapCount(int relationId, String field,int count) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// The key joins the prefix, field, relationId and server string with no separator. For
		// example, field "a" and relationId 12 give "mapCounta12" followed by the server string.
		editor.putInt("mapCount"+field+relationId+ActivityUtil.getServerString(""),count);
		editor.commit();

	}

	public int getMapCount(int relationId,String field) {
		return mSharedPreferences.getInt( "mapCount"+field+relationId+ActivityUtil.getServerString(""),0);
	}
}
