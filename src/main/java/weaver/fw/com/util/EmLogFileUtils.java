/*
 * Zips the weaverlogcat7 folder on external storage into a timestamped file under the cache's
 * log_zip folder, working on a worker thread and reporting on the main thread. addToZip walks the
 * folder recursively. For each folder it writes an entry "name/", and each child goes in under
 * "name/child". When the folder is missing, the zip holds a single empty folder entry and still
 * counts as a success.
 */
package weaver.fw.com.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import weaver.fw.com.request.CommonRequestCallback;

/**
 * Packs the app's log files (the "weaverlogcat7" folder LogUtils writes) into one zip.
 */
public class EmLogFileUtils {

    private static final String LOG_DIR = "weaverlogcat7";

    /**
     * Zips the logs on a worker thread and reports on the main thread: onSuccess with the zip's
     * path, or onFail with the path of the unfinished zip (to delete).
     */
    public static void getZipFilePath(final Context context, final CommonRequestCallback<String, String> callback) {
        // Bound to the main looper, so both callbacks run on the main thread whatever thread
        // called this.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(context.getCacheDir(), "log_zip");
                dir.mkdirs();
                // The millisecond timestamp keeps earlier zips from being overwritten.
                final File zip = new File(dir, "emlog_" + System.currentTimeMillis() + ".zip");
                try {
                    File logs = new File(Environment.getExternalStorageDirectory(), LOG_DIR);
                    // The stream is closed before onSuccess is posted, so the reported zip is
                    // complete.
                    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                        if (logs.isDirectory()) {
                            addToZip(out, logs, LOG_DIR);
                        } else {
                            // ZipOutputStream throws on close when it holds no entries, so an
                            // empty folder entry is written instead.
                            out.putNextEntry(new ZipEntry(LOG_DIR + "/"));
                            out.closeEntry();
                        }
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(zip.getAbsolutePath());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // onFail gets the path of the partly written zip so the caller can delete it.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(zip.getAbsolutePath());
                        }
                    });
                }
            }
        }).start();
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws Exception {
        if (file.isDirectory()) {
            // listFiles gives null for a folder that cannot be read. Its entry is still written,
            // just without children.
            File[] children = file.listFiles();
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    addToZip(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the copy.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
