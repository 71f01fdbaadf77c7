package weaver.fw.com.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static boolean hasFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Saves the bitmap as a JPEG in the pictures collection and gives its Uri (null on failure). */
    public static Uri saveBitmapToUri(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                context.getContentResolver().delete(uri, null, null);
                return null;
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            context.getContentResolver().delete(uri, null, null);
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
