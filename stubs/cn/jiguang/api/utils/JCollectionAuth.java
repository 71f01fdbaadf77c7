/* Stand-in for the JiGuang (JPush) data-collection consent switch (cn.jiguang.api.utils), which no
 * registry serves: keeps the user's consent in the "jpush_stub" SharedPreferences; JPushInterface.init
 * starts nothing without it. */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE).edit().putBoolean("auth", auth).apply();
    }

    public static boolean getAuth(Context context) {
        return context.getSharedPreferences("jpush_stub", Context.MODE_PRIVATE).getBoolean("auth", false);
    }
}
