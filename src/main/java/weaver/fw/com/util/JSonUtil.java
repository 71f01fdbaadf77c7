package weaver.fw.com.util;

import org.json.JSONObject;

public class JSonUtil {

	/** The value of key as text, "" when the object or the key is missing or the value is null. */
	public static String getString(JSONObject jsonObject, String key) {
		if (jsonObject == null || key == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
			return "";
		}
		return jsonObject.optString(key, "");
	}
}
