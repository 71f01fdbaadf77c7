/* Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves: the picker
 * cache, where picked content is copied. */
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {
    private PictureFileUtils() {
    }

    public static File cacheDir(Context context) {
        return new File(context.getCacheDir(), "picture_selector");
    }

    /** Deletes the picked copies; the stand-in caches only the one kind asked for by the picker. */
    public static void deleteCacheDirFile(Context context, int mimeType) {
        File[] files = cacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
