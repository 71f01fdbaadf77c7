package weaver.fw.com.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static boolean hasFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Saves the bitmap as a JPEG file in the app's cache and gives its file Uri (null on failure); the
     * IM sender reads the picture from the Uri's path.
     */
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? Uri.fromFile(file) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Copies an asset to a file; an existing file is kept unless overwrite is set. */
    public static boolean copyFromAssets(AssetManager assets, String assetName, String target, boolean overwrite) {
        File file = new File(target);
        if (file.exists() && !overwrite) {
            return true;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (InputStream in = assets.open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
