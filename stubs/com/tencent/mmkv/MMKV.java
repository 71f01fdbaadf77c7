/* Stand-in for MMKV (com.tencent.mmkv), served but resting on a native library that a JVM cannot
 * load: initialize makes the store's root directory (files/mmkv under the app's files dir) and
 * returns its path. */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;

public class MMKV {

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
