/* Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves. It opens
 * Android's own picker (ACTION_GET_CONTENT) with startActivityForResult, and
 * obtainMultipleResult reads that result: file Uris as their paths, content Uris copied into the
 * picker cache (which PictureFileUtils.deleteCacheDirFile empties). */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static Context appContext;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /**
     * openGallery ignores its argument and always asks Android's picker for images, whereas
     * PictureSelector takes the media kind from it (images, video, audio or all), so a caller that
     * passes another kind still gets only images here.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, "image/*");
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            String path = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri);
            if (path != null) {
                result.add(new LocalMedia(path));
            }
        }
        return result;
    }

    private static String copyToCache(Uri uri) {
        ContentResolver resolver = appContext.getContentResolver();
        String extension = "";
        try {
            String known = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
            extension = known == null ? "" : "." + known;
        } catch (RuntimeException e) {
            // the provider does not tell the type: the copy has no extension
        }
        File dir = PictureFileUtils.cacheDir(appContext);
        dir.mkdirs();
        File file = new File(dir, "pick_" + System.nanoTime() + extension);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }
}
