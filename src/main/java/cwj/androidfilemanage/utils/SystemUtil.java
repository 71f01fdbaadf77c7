package cwj.androidfilemanage.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

import weaver.fw.com.util.LocalManageUtil;

/**
 * Applies the language the user chose in the app to a context.
 */
public class SystemUtil {

    private SystemUtil() {
    }

    /** A context whose resources use the app's chosen language. */
    public static Context setLocal(Context context) {
        Locale locale = LocalManageUtil.getSetLanguageLocale(context);
        if (locale == null) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }
}
