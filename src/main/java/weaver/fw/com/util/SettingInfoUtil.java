package weaver.fw.com.util;

import com.zalmevel.platform.util.ActivityUtil;

import weaver.fw.com.WeaverApplication;

/**
 * Objects kept per server address (the server's settings), in a folder named after the address.
 */
public class SettingInfoUtil {

    private static final String DIR = "setting_info";

    public static Object readObject(String server, String key) {
        return ObjectToFile.readObject(WeaverApplication.application, key, folder(server));
    }

    public static void writeObject(String server, String key, Object object) {
        ObjectToFile.writeObject(WeaverApplication.application, object, key, folder(server));
    }

    private static String folder(String server) {
        return DIR + java.io.File.separator + ActivityUtil.getEnglishOrNomberForString(server == null ? "" : server);
    }
}
