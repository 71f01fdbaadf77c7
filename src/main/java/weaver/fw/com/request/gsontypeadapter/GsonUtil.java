/*
 * Wraps one shared Gson instance used to turn JSON text into objects and back, and to tell object
 * text from array text.
 */
package weaver.fw.com.request.gsontypeadapter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    /** The objects of a JSON array text; empty for empty text. */
    public static <T> List<T> gson2List(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        // Text that is valid JSON but not an array makes getAsJsonArray throw
        // IllegalStateException, and unparseable text throws a parse exception. Neither is caught
        // here, unlike in checkJsonType.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            // Each element is mapped to cls on its own and kept in array order, e.g.
            // [{"a":1},{"a":2}] gives two objects.
            list.add(GSON.fromJson(element, cls));
        }
        return list;
    }

    public static String bean2String(Object object) {
        return GSON.toJson(object);
    }

    /** 1 for a JSON object text, 2 for a JSON array text, 0 for anything else. */
    public static int checkJsonType(String json) {
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        try {
            // A bare value such as 42 parses but is neither an object nor an array, so it reaches
            // the final return 0, just as text that fails to parse does.
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject()) {
                return 1;
            }
            if (element.isJsonArray()) {
                return 2;
            }
        } catch (Exception e) {
            // not JSON
        }
        return 0;
    }
}
