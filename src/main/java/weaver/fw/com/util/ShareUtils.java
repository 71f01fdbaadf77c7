/*
 * Shares one content URI through an ACTION_SEND intent shown in the system chooser, granting the
 * receiving app read access to that URI.
 */
package weaver.fw.com.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ShareUtils {

    /** Offers the file to other apps through the system share sheet. */
    public static void shareFile(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // When the resolver knows no MIME type, the wildcard type lets every share target appear.
        intent.setType(context.getContentResolver().getType(uri) != null ? context.getContentResolver().getType(uri) : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, LanguageUtil.getText(context, "share"));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
