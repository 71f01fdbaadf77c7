package com.talrilia.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;

import com.talrilia.imkit.RongContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import weaver.fw.com.WeaverApplication;

/**
 * File helpers of the IM kit: the file picker intent, FileProvider URIs, copies, and the cache
 * and message-data cleaning used by the settings and logout paths.
 */
public class FileUtils {

    /** Authority of the app's FileProvider (declared in the manifest). */
    public static final String FILE_PROVIDER_AUTHORITY = "weaver.fw.com.weaverlibrary.fileProvider";

    /**
     * Builds the intent that lets the user pick files to send. The result comes back to the
     * caller's onActivityResult with the picked Uri in getData() (or getClipData() when several
     * were picked).
     *
     * @param allowMultiple more than one file may be picked
     * @param mimeType      type filter, null for any file
     * @param localOnly     only files on the device
     * @param initialPath   folder to open at first, null for the picker's default
     * @param maxCount      upper bound the caller keeps for a multiple pick (0: no bound); the
     *                      picker itself cannot enforce it, so it travels as an extra
     */
    public static Intent startFileManage(Context context, boolean allowMultiple, String mimeType, boolean localOnly, String initialPath, int maxCount) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, localOnly);
        if (!TextUtils.isEmpty(initialPath)) {
            intent.putExtra("android.provider.extra.INITIAL_URI", Uri.fromFile(new File(initialPath)));
        }
        intent.putExtra("maxCount", maxCount);
        return intent;
    }

    /** A content:// URI for file through the app's FileProvider, readable by other apps. */
    public static Uri getFileProvideUri(Context context, File file) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }

    /** The last path segment, e.g. "/sdcard/a/b.txt" gives "b.txt"; null gives "". */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int index = filePath.lastIndexOf(File.separatorChar);
        return index < 0 ? filePath : filePath.substring(index + 1);
    }

    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.isFile() && file.delete();
    }

    /**
     * Copies source into dirPath under name, creating the folder. Returns the new file, or null
     * when the copy failed.
     */
    public static File copyFile(File source, String dirPath, String name) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return target;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** Writes bitmap as a JPEG file name in dirPath. Returns the file, or null on failure. */
    public static File convertBitmap2File(Bitmap bitmap, String dirPath, String name) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    /** Deletes the files directly inside directory; sub-folders are kept. */
    public static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File item : files) {
                    if (item.isFile()) {
                        item.delete();
                    }
                }
            }
        }
    }

    /** Deletes dir with everything below it (or the file itself when dir is a file). */
    public static boolean removeDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File item : files) {
                    removeDir(item);
                }
            }
        }
        return dir.delete();
    }

    /** Files directly in the app's files folder (/data/data/package/files). */
    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    /** The app's internal cache folder (/data/data/package/cache). */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /** The app's cache folder on external storage, when that storage is mounted. */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    /** The app's database files (/data/data/package/databases). */
    public static void cleanDatabases(Context context) {
        File databases = context.getDatabasePath("x").getParentFile();
        deleteFilesByDirectory(databases);
    }

    /** Every stored message database of every server and user: files/<appkey>. */
    public static void cleanMessageData(Context context) {
        removeDir(new File(context.getFilesDir(), RongIM_DBHelper.appkey));
    }

    /**
     * The message databases of the current server (the environment), files/<appkey>/<server>
     * (files/<appkey> without a server), where RongIM_DBHelper opens each user's. The callers end
     * the IM session first, which clears the kit's user id, so the whole server folder goes.
     */
    public static void cleanCurrentEnvironmentMessgaeDBFiles() {
        if (RongContext.getInstance() == null) {
            return;
        }
        String serverAddress = null;
        try {
            serverAddress = WeaverApplication.application.getServerAddressNoEmp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String dir = RongContext.getInstance().getFilesDir().getAbsolutePath() + "/" + RongIM_DBHelper.appkey;
        if (!TextUtils.isEmpty(serverAddress)) {
            dir = dir + "/" + ActivityUtil.getEnglishOrNomberForString(serverAddress).replace("https", "").replace("http", "");
        }
        removeDir(new File(dir));
        RongIM_DBHelper.resetMessageDB();
    }

    /**
     * Glide's memory cache is cleared on the main thread, its disk cache on a worker thread, as
     * Glide requires.
     */
    public static void clearGlideCache(final Context context) {
        final Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(app).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(app).clearDiskCache();
                }
            }).start();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(app).clearMemory();
                }
            });
            Glide.get(app).clearDiskCache();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
