/* Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves: the text of the
 * app's string resource with the given name, or the name itself when there is none. */
package com.luck.picture.lib.tools;

import android.content.Context;

public final class StringUtils {
    private StringUtils() {
    }

    public static String getTextString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
