package weaver.fw.com.view.patternlockview;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import weaver.fw.com.WeaverApplication;

/**
 * The gesture lock of the current server and user, kept in the app's preferences: the pattern
 * (as a SHA-256 of its cells, never the cells themselves), the count of wrong tries and the flags
 * that decide when the lock shows.
 */
public class PatternLockUtils {

    private static final String PATTERN_KEY = "gesture_pattern";
    private static final String ERROR_TIMES_KEY = "gesture_error_times";
    private static final String RELOGIN_KEY = "gesture_relogin";
    private static final String THIRD_CHANGE_KEY = "gesture_third_change";
    /** Seconds in the background after which the lock shows again. */
    private static final long LOCK_INTERVAL_SECONDS = 0;

    private static SharedPreferences pref() {
        return WeaverApplication.mPref;
    }

    private static String userKey(String key) {
        return ActivityUtil.getServerAndUserString() + key;
    }

    private static String hash(List<PatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (PatternView.Cell cell : pattern) {
            sb.append(cell.row).append(',').append(cell.column).append(';');
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setPattern(List<PatternView.Cell> pattern) {
        pref().edit().putString(userKey(PATTERN_KEY), hash(pattern)).commit();
    }

    public static boolean isOpenPattern() {
        return StringUtil.isNotEmpty(pref().getString(userKey(PATTERN_KEY), ""));
    }

    public static boolean isPatternCorrect(List<PatternView.Cell> pattern) {
        String saved = pref().getString(userKey(PATTERN_KEY), "");
        return StringUtil.isNotEmpty(saved) && pattern != null && !pattern.isEmpty() && saved.equals(hash(pattern));
    }

    /** Removes the saved patterns of every server and user. */
    public static void clearAllPattern() {
        SharedPreferences.Editor editor = pref().edit();
        for (Map.Entry<String, ?> entry : pref().getAll().entrySet()) {
            if (entry.getKey().endsWith(PATTERN_KEY) || entry.getKey().endsWith(ERROR_TIMES_KEY)) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    public static int getErrorPswTimes() {
        return pref().getInt(userKey(ERROR_TIMES_KEY), 0);
    }

    public static void setErrorPswTimes(int times) {
        pref().edit().putInt(userKey(ERROR_TIMES_KEY), times).commit();
    }

    /** Set after a fresh login, so the main screen asks for a lock where the server forces one. */
    public static boolean isReLoginSymb() {
        return pref().getBoolean(RELOGIN_KEY, false);
    }

    public static void setReLoginSymb(boolean reLogin) {
        pref().edit().putBoolean(RELOGIN_KEY, reLogin).commit();
    }

    /** Set while the app hands the screen to another app (camera, picker), so coming back skips the lock once. */
    public static boolean isThirdPatternChange() {
        return pref().getBoolean(THIRD_CHANGE_KEY, false);
    }

    public static void resetAllthirdChangeSymb() {
        pref().edit().putBoolean(THIRD_CHANGE_KEY, false).commit();
    }

    /**
     * Whether the lock shows on coming back: startTime is when the app came to the foreground,
     * stopTime when it went to the background (both in seconds); false before it ever went to
     * the background.
     */
    public static boolean VerificationInterval(long startTime, long stopTime) {
        if (stopTime <= 0) {
            return false;
        }
        return startTime - stopTime >= LOCK_INTERVAL_SECONDS;
    }

    /**
     * Asks the ecology server (config.sysurl) whether the QYS shield unlock is open for the user
     * and keeps the answer in config.enAbleQYSAuthEncrpty. Runs on the caller's thread.
     */
    public static void getUserAbleQYSAuthEncrpty(Context context) throws Exception {
        if (WeaverApplication.config == null || StringUtil.isEmpty(WeaverApplication.config.sysurl)) {
            return;
        }
        String url = ActivityUtil.replaceEndStr(WeaverApplication.config.sysurl, "/") + WeaverApplication.application.ENABLE_OPEN_QTS_AUTH_ENCRPTY_URL;
        JSONObject json = OkHttpHelper.getInstance(context).getAndGetJson(url);
        String status = ActivityUtil.getDataFromJson(json, "status");
        WeaverApplication.config.enAbleQYSAuthEncrpty = "1".equals(status) || "true".equalsIgnoreCase(status);
    }
}
