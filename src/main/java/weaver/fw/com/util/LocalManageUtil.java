package weaver.fw.com.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The app's language: the one the user chose (a language tag such as zh_CN, zh_TW or en, kept by
 * SPUtil) or, while none is chosen, the device's.
 */
public class LocalManageUtil {

	/** The device's language, as saved by saveSystemCurrentLanguage. */
	public static Locale getSystemLocale(Context context) {
		return SPUtil.getInstance(context).getSystemCurrentLocal();
	}

	/** The language the app shows: the chosen one, else the device's. */
	public static Locale getSetLanguageLocale(Context context) {
		String tag = SPUtil.getInstance(context).getCurrentLanguageTag();
		if (TextUtils.isEmpty(tag)) {
			return getSystemLocale(context);
		}
		return toLocale(tag);
	}

	public static void saveSystemCurrentLanguage(Context context) {
		Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
		SPUtil.getInstance(context).setSystemCurrentLocal(normalize(locale));
	}

	public static void saveSelectLanguage(Context context, String languageTag) {
		SPUtil.getInstance(context).saveCurrentLanguage(languageTag);
		setApplicationLanguage(context);
	}

	/** Puts the shown language into the application's resources. */
	public static void setApplicationLanguage(Context context) {
		Resources resources = context.getApplicationContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		Locale locale = getSetLanguageLocale(context);
		configuration.setLocale(locale);
		Locale.setDefault(locale);
		resources.updateConfiguration(configuration, metrics);
	}

	public static void onConfigurationChanged(Context context) {
		saveSystemCurrentLanguage(context);
		setApplicationLanguage(context);
	}

	private static Locale toLocale(String tag) {
		if ("zh_CN".equals(tag) || "zh".equals(tag)) {
			return Locale.CHINA;
		}
		if ("zh_TW".equals(tag)) {
			return Locale.TAIWAN;
		}
		if ("en".equals(tag)) {
			return Locale.ENGLISH;
		}
		String[] parts = tag.split("[_-]");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	/** The constants for Chinese and English, so callers may compare with ==. */
	private static Locale normalize(Locale locale) {
		if ("zh".equals(locale.getLanguage())) {
			String country = locale.getCountry();
			return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? Locale.TAIWAN : Locale.CHINA;
		}
		if ("en".equals(locale.getLanguage())) {
			return Locale.ENGLISH;
		}
		return locale;
	}
}
