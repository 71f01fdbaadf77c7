package weaver.fw.com;

/**
 * The app's own settings that decide what happens without asking the user.
 */
public class WeaverDataUtil {

    /** Preference key of "download new versions by itself on Wi-Fi". */
    public static final String KEY_AUTO_DOWNLOAD_APK_WIFI = "autoDownloadAPKwhenWifi";
    private static final WeaverDataUtil INSTANCE = new WeaverDataUtil();

    public static WeaverDataUtil getInstance() {
        return INSTANCE;
    }

    /** Answers (a Boolean) whether the user chose to download new versions by itself on Wi-Fi. */
    public void getIsAutoDownloadAPKwhenWifi(DataCallBack callBack) {
        try {
            callBack.onSuccess(WeaverApplication.mPref.getBoolean(KEY_AUTO_DOWNLOAD_APK_WIFI, false));
        } catch (Exception e) {
            callBack.onError(e);
        }
    }
}
