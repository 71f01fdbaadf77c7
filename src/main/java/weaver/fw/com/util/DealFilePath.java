package weaver.fw.com.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class DealFilePath {

    /** The app's file provider (declared in the manifest). */
    public static final String AUTHORITY = "weaver.fw.com.weaverlibrary.fileProvider";

    /** The file system path of a picked document or image. */
    public static String getPath(Context context, Uri uri) {
        return RealPathFromUriUtils.getRealPathFromUri(context, uri);
    }

    /** A content Uri other apps may read for a file of the app. */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }
}
