package weaver.fw.com.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Texts shown to the user. A text is looked up by its key: first in the server's multi-language
 * texts of the chosen language (when multi-language is on), then in the app's string resource of
 * the same name, which follows the language the app is set to.
 */
public class LanguageUtil {

	/** The server's texts of the chosen language, key to text (lang_detail). */
	private static final HashMap<String, String> multiLanguageHashMap = new HashMap<>();

	public static HashMap<String, String> getMultiLanguageHashMap() {
		return multiLanguageHashMap;
	}

	/** Whether multi-language has been turned on for the current server. */
	public static boolean getMutiLanguageStatus(Context context) {
		return SPUtil.getInstance(context).getHasOpenedMultiLanguage();
	}

	public static String getText(Context context, String key) {
		if (key == null) {
			return "";
		}
		String text = getServerText(context, key);
		if (text != null) {
			return text;
		}
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		if (id == 0) {
			return key;
		}
		return context.getResources().getString(id);
	}

	/** As getText, with defaultText where neither the server nor the app has a text for the key. */
	public static String getText(Context context, String key, String defaultText) {
		String text = getText(context, key);
		return key == null || text.equals(key) ? defaultText : text;
	}

	private static String getServerText(Context context, String key) {
		if (key == null || !getMutiLanguageStatus(context)) {
			return null;
		}
		String text;
		synchronized (multiLanguageHashMap) {
			text = multiLanguageHashMap.get(key);
		}
		return TextUtils.isEmpty(text) ? null : text;
	}

	/** The key to text pairs of a lang_detail JSON object; empty when it does not parse. */
	public static Map<String, String> getMapForJson(String json) {
		Map<String, String> map = new HashMap<>();
		if (TextUtils.isEmpty(json)) {
			return map;
		}
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.optString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/** Loads the saved texts of the chosen language into the cache. */
	public static void setMultiLanguageCacheDataToHashMap(Context context) {
		Object saved = ObjectToFile.readObjectInMultiLanguage(context, "langDetailList", "");
		Map<String, String> map = getMapForJson(saved instanceof String ? (String) saved : null);
		synchronized (multiLanguageHashMap) {
			multiLanguageHashMap.clear();
			multiLanguageHashMap.putAll(map);
		}
	}
}
