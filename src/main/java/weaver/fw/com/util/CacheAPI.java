package weaver.fw.com.util;

import com.zalmevel.platform.util.ActivityUtil;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.SettingInfo;

/**
 * Small cached values, read back on the caller's thread: the server settings (SettingInfo) of
 * the current server, and values kept per server and user.
 */
public class CacheAPI {

    public enum CacheType {
        /** Kept per server and signed-in user. */
        SERVER_USER_KEY
    }

    private static final String DIR = "cache_api";

    /** The server settings cached for the current server (SettingInfoUtil). */
    public static void get(CacheRespCallback<SettingInfo> callback) {
        Object object = SettingInfoUtil.readObject(WeaverApplication.application.getServerAddress(), "SettingInfo");
        if (object instanceof SettingInfo) {
            callback.onResponse((SettingInfo) object);
        } else {
            callback.onError("no cached settings");
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void get(CacheType type, String key, CacheRespCallback<T> callback) {
        Object object = ObjectToFile.readObject(WeaverApplication.application, fileKey(type, key), DIR);
        if (object == null) {
            callback.onError("no cached " + key);
            return;
        }
        try {
            callback.onResponse((T) object);
        } catch (ClassCastException e) {
            callback.onError(e.getMessage());
        }
    }

    public static void put(CacheType type, String key, Object value) {
        ObjectToFile.writeObject(WeaverApplication.application, value, fileKey(type, key), DIR);
    }

    private static String fileKey(CacheType type, String key) {
        return ActivityUtil.getEnglishOrNomberForString(ActivityUtil.getServerAndUserString()) + "_" + key;
    }
}
