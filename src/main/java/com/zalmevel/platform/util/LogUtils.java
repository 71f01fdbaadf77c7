/*
 * Writes diagnostic text below one log root folder on external storage, and sends logcat output
 * only while the shouldShow flag is set. There are two write routes. writeEmsdkLog, writeLog2File2
 * and the two-argument writeLog2File pass text to XLog file printers, which filePrinter builds
 * once per directory and caches in one of two maps. The other writers open the target file
 * directly and either append to it or replace it. Two of those direct writers return early while
 * shouldShow is false, and the location writer is switched by a stored setting and runs on a
 * pooled thread; deleteLogFun prunes entries older than saveTime from the same tree, at most 60
 * per call.
 */
package com.zalmevel.platform.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.Flattener2;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.zalmevel.app.emlib.utils.CustomDateFileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import weaver.fw.com.WeaverApplication;

/**
 * Every member is static, so callers use the class without creating an instance.
 */
public class LogUtils {

    /**
     * Starts false, so logcat calls and the shouldShow-gated file writers do nothing until some
     * caller sets it to true.
     */
    public static boolean shouldShow = false;

    // File printers are kept per directory and reused, so each holds one worker thread and file.
    private static final ConcurrentHashMap<String, Printer> sFilePrinters = new ConcurrentHashMap<>();
    /**
     * Holds the printers built with the module-prefix flattener, apart from sFilePrinters. Both
     * maps are keyed by directory path, so a single map would hand a plain-format printer to
     * writeLog2File, or the reverse, whenever both route to the same folder.
     */
    private static final ConcurrentHashMap<String, Printer> sModulePrinters = new ConcurrentHashMap<>();

    //shouldShow 打开时输出错误日志
    public static void showErrorLog(String tag, String message) {
        // Logcat output only; none of the three show methods touches files.
        if (shouldShow) {
            Log.e(tag, message);
        }
    }

    public static void showErrorLog(String tag, String message, Throwable throwable) {
        if (shouldShow) {
            Log.e(tag, message, throwable);
        }
    }

    public static void showWarnLog(String tag, String message) {
        if (shouldShow) {
            Log.w(tag, message);
        }
    }

    //写入emsdk目录下的日志
    public static void writeEmsdkLog(String value) {
        try {
            // The trailing separator makes this key identical to the one writeLog2File2 builds for
            // the same folder name, so both methods share one cached printer.
            String log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator + "emsdk" + File.separator;
            Printer filePrinter = filePrinter(sFilePrinters, log_path, null);
            // The printer is built once per path and reused for later messages.
            XLog.printers(filePrinter).d(value);
        } catch (Exception e) {
            // Any failure, including unavailable storage, is only printed to the stack trace; the
            // caller never sees it.
            e.printStackTrace();
        }
    }

    //写log，直接写入文本，追加内容
    public static void writeLog2FileAppend(String fileName, String value) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator;
            String time = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            String fileWithSuffix = fileName + ".log";
            // Each entry is the stamp in yyyy-MM-dd-HH-mm-ss form, directly followed by the text
            // with no separator, then a newline.
            value = time + value + "\n";
            File dir = new File(log_path);
            if (!dir.exists()) {
                // The result of mkdirs is ignored; if the folder still cannot be made, the write
                // below throws and its own catch prints the error.
                dir.mkdirs();
            }
            try {
                // CREATE with APPEND makes the first call create fileName.log in the root folder,
                // and later calls add to its end; getBytes uses the platform default charset.
                Files.write(Paths.get(log_path + fileWithSuffix), value.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void writeLog2File(String moudleName, String value) {
        try {
            // This check runs before the empty check, so a null name throws here and the outer
            // catch drops the message; names containing logout are never written.
            if (moudleName.contains("logout")) return;
            String log_path;
            // Only an empty string reaches this branch, which sends output to the root folder with
            // an empty module prefix.
            if (TextUtils.isEmpty(moudleName)) {
                log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator;
            } else {
                log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator + moudleName + File.separator;
            }
            // The key is the path, and the path embeds the module name, so the flattener captured
            // by the first call for a folder matches every later call for it. On a cache hit the
            // newly built anonymous flattener is simply discarded.
            Printer filePrinter = filePrinter(sModulePrinters, log_path, new Flattener2() {
                @Override
                public CharSequence flatten(long timeMillis, int level, String tag, String message) {
                    // Each line becomes a stamp in yyyy-MM-dd HH:mm:ss.SSS form followed by the
                    // module and message; for module pay and message ok it ends in |pay:ok. The
                    // level and tag are dropped, and a fresh SimpleDateFormat per line avoids
                    // sharing that non-thread-safe class.
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(timeMillis))
                            + "|" + moudleName + ":" + message;
                }
            });
            // XLog.printers gives a logger bound to this printer alone, so the message goes to the
            // folder chosen above.
            XLog.printers(filePrinter).d(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //追加写入weaverlogcat7目录下指定名称的单个文件
    public static void writeLog2FileOneFile(String fileName, String value) {
        FileOutputStream fop = null;
        try {
            String log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String time = simpleDateFormat.format(new Date());
            // When external storage is not mounted, nothing is written and no error is reported.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(log_path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The true flag opens the file in append mode, so every call adds to fileName.log
                // in the root folder.
                fop = new FileOutputStream(log_path + fileName + ".log", true);
                try {
                    // The newline comes first, so a new file begins with an empty line and each
                    // entry reads stamp---text.
                    value = "\n" + time + "---" + value;
                    fop.write(value.getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fop != null) {
                try {
                    fop.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //定位日志开关打开时，在后台线程写入定位日志
    public static void WriteLogThread(final String data) {
        try {
            // A stored zero, or no stored value, turns location logging off; any other value turns
            // it on. The setting is read on each call, so a change takes effect with the next
            // message.
            int locationLogState = WeaverApplication.mPref.getInt("locationLogState", 0);
            if (locationLogState == 0) {
                return;
            }
            // File work moves to the shared cached pool so the caller is not blocked. Failures
            // inside the Runnable are handled by writeLogOneFile, not by the catch below.
            ThreadUtils.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    writeLogOneFile("locationCount", data);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    //追加写入同一个文件，文件名按版本号区分
    private static void writeLogOneFile(String twinName, String value) {
        FileOutputStream fop = null;
        try {
            String log_path;
            // The only caller passes locationCount, so output lands in that subfolder of the root.
            if (TextUtils.isEmpty(twinName)) {
                log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator;
            } else {
                log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator + twinName + File.separator;
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String time = simpleDateFormat.format(System.currentTimeMillis());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(log_path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String date = AppUtils.getAppVersionName();
                // The app version name goes into the file name, so each installed version starts
                // its own location file, and all writes under one version append to it.
                String fileName = "location-" + date + ".log";
                fop = new FileOutputStream(log_path + fileName, true);
                try {
                    // Entries read stamp:text, one per line.
                    value = time + ":" + value + "\n";
                    fop.write(value.getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fop != null) {
                try {
                    fop.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void writeLog2File2(String fileName, String value) {
        try {
            String log_path;
            // A non-empty name becomes a subfolder, not a file name; the printer's file name
            // generator picks the file inside it.
            if (TextUtils.isEmpty(fileName)) {
                log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator;
            } else {
                log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator + fileName + File.separator;
            }
            // Uses the same cache as writeEmsdkLog, so both reuse whichever printer was first
            // built for a path.
            Printer filePrinter = filePrinter(sFilePrinters, log_path, null);
            XLog.printers(filePrinter).d(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The printer of a log directory in the given cache, built once and reused; a null flattener
     * keeps the plain line format.
     */
    private static Printer filePrinter(ConcurrentHashMap<String, Printer> printers, String log_path, Flattener2 flattener) {
        // The lookup takes no lock, so two threads that miss at the same time may both build a
        // printer below.
        Printer filePrinter = printers.get(log_path);
        if (filePrinter == null) {
            // The backup strategy acts at 10 * 1024 * 1024 = 10,485,760 bytes. The clean strategy
            // removes log files not modified for 4 * 24 * 60 * 60 * 1000 = 345,600,000 ms, which
            // is four days, and the L suffix keeps that product in long arithmetic.
            filePrinter = new FilePrinter
                    .Builder(log_path)
                    .fileNameGenerator(new CustomDateFileNameGenerator())
                    .backupStrategy(new FileSizeBackupStrategy(10 * 1024 * 1024))
                    .cleanStrategy(new FileLastModifiedCleanStrategy(4 * 24 * 60 * 60 * 1000L))
                    .flattener(flattener)
                    .build();
            // putIfAbsent settles the race: the first stored printer wins and the losing thread's
            // new printer is never used. As a result, every caller for one path writes through the
            // same instance.
            Printer existing = printers.putIfAbsent(log_path, filePrinter);
            if (existing != null) {
                filePrinter = existing;
            }
        }
        return filePrinter;
    }


    //通过shouldShow开关字段，控制是否要打日志和写入文件
    public static void writeLog2FileSwitch(String fileName, String value) {
        // Unlike writeLog2FileSwitch2, this writer does nothing at all while shouldShow is false.
        if (!shouldShow) {
            return;
        }
        FileOutputStream fop = null;
        try {
            String log_path;
            if (TextUtils.isEmpty(fileName)) {
                log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator;
            } else {
                log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator + fileName + File.separator;
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long currentTime = System.currentTimeMillis();
            String time = simpleDateFormat.format(new Date());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(log_path);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // The name joins the second-resolution stamp with the millisecond clock value, so
                // calls within the same second still get separate files. The two clock reads are
                // taken separately.
                String fileName2 = "request-" + time + "-" + currentTime + ".log";
                // There is no append flag, but the name is new on each call, so each value gets
                // its own file, written as given and without a stamp.
                fop = new FileOutputStream(log_path + fileName2);
                fop.write(value.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fop != null) {
                try {
                    fop.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //写入imageBase64.log（覆盖写），内容前带请求文件名
    public static void writeLog2FileSwitch2(String fileName, String value) {
        // Runs whatever the value of shouldShow.
        FileOutputStream fop = null;
        try {
            String log_path;
            if (TextUtils.isEmpty(fileName)) {
                log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator;
            } else {
                log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator + fileName + File.separator;
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long currentTime = System.currentTimeMillis();
            String time = simpleDateFormat.format(new Date());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(log_path);
                if (!file.exists()) {
                    file.mkdirs();
                }

                String fileName2 = "request-" + time + "-" + currentTime + ".log";
                value = fileName2 + ":" + value;
                // The file is opened without append, so each call replaces imageBase64.log, which
                // only ever holds the latest value prefixed with the generated request name and a
                // colon. That request name is never used as a file name.
                fop = new FileOutputStream(log_path + "imageBase64.log");
                fop.write(value.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fop != null) {
                try {
                    fop.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    //异常捕获写入
    public static void writeLog2File(String fileName, String twinName, String value) {
        FileOutputStream fop = null;
        try {
            // The gate sits inside the try, so the finally block still runs, with fop null, when
            // logging is off.
            if (!shouldShow) return;
            String log_path;
            if (TextUtils.isEmpty(fileName)) {
                log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator;
            } else {
                // A non-empty fileName adds two folder levels, fileName then twinName, and string
                // concatenation turns a null twinName into the segment null. With an empty
                // fileName, twinName is ignored and the file goes to the root.
                log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator + fileName + File.separator + twinName + File.separator;
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long currentTime = System.currentTimeMillis();
            String time = simpleDateFormat.format(new Date());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(log_path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Each call creates a new crash file named by the stamp and the millisecond value,
                // holding value as given.
                String fileName2 = "crash-" + time + "-" + currentTime + ".log";
                fop = new FileOutputStream(log_path + fileName2);
                fop.write(value.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fop != null) {
                try {
                    fop.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Has no trailing separator, unlike the printer paths; the string is only handed to File, so
     * the separator is not needed.
     */
    private static String getSdkLogDir() {
        String log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator + "emsdk";
        return log_path;
    }

    /**
     * The root of the whole tree, which also holds the folder from getSdkLogDir; deleteLogFun's
     * second pass skips that folder by name.
     */
    private static String getExceptionDir() {
        String log_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7";
        return log_path;
    }

    /**
     * 15 * 24 * 60 * 60 * 1000 = 1,296,000,000 ms, which is fifteen days. The product is computed
     * as int and fits below 2,147,483,647 before widening to long.
     */
    private static long saveTime = 15 * 24 * 60 * 60 * 1000;

    /**
     * Both passes share deleteCount and return as soon as it reaches 60, so a large backlog is
     * cleared over several calls.
     */
    public static void deleteLogFun() {
        try {
            String sdkLogDir = getSdkLogDir();
            int deleteCount = 0;
            // Pass one looks at each direct child of the SDK folder whose last-modified time is
            // older than saveTime. For each such child, delete and then deleteAllInDir are both
            // called.
            if (!TextUtils.isEmpty(sdkLogDir)) {
                File file = new File(sdkLogDir);
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        File logFile = files[i];
                        // A file last modified 16 days ago has an age above 1,296,000,000 ms and
                        // is removed; one modified 14 days ago stays.
                        if (logFile.exists() && ((System.currentTimeMillis() - logFile.lastModified()) > saveTime)) {
                            LogUtils.showErrorLog("LogFile_delete", "fileName emsd:" + FileUtils.getFileName(logFile));
                            deleteCount++;
                            FileUtils.delete(logFile);
                            FileUtils.deleteAllInDir(logFile);
                            if (deleteCount >= 60) {
                                return;
                            }
                        }

                    }
                }
            }
            if (deleteCount >= 60) return;
            // Pass two walks the root, using whatever part of the 60-deletion budget pass one
            // left.
            String exceptionPath = getExceptionDir();
            if (!TextUtils.isEmpty(exceptionPath)) {
                File file = new File(exceptionPath);
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        File file2 = files[i];
                        if (file2 == null) continue;
                        // Skipped here because pass one already handled that folder.
                        if ("emsdk".equals(file2.getName())) continue;
                        // Inside a module folder, a subfolder is never removed itself; only its
                        // old entries are. Old plain entries directly in the module folder are
                        // deleted by the else branch.
                        if (file2.isDirectory()) {
                            File[] files1 = file2.listFiles();
                            if (files1 != null) {
                                for (int i1 = 0; i1 < files1.length; i1++) {
                                    File logFile = files1[i1];
                                    if (logFile.exists() && logFile.isDirectory()) {
                                        File[] files2 = logFile.listFiles();
                                        for (int i2 = 0; i2 < files2.length; i2++) {
                                            File logFile2 = files2[i2];
                                            // Age here is the last-modified time of each entry
                                            // inside the subfolder, compared against the same
                                            // fifteen-day limit.
                                            if (logFile2.exists() && ((System.currentTimeMillis() - logFile2.lastModified()) > saveTime)) {
                                                LogUtils.showErrorLog("LogFile_delete", "fileName log2 :" + FileUtils.getFileName(logFile2));
                                                deleteCount++;
                                                boolean delete = FileUtils.delete(logFile2);
                                                boolean b = FileUtils.deleteAllInDir(logFile2);
                                                LogUtils.showErrorLog("LogFile_delete", "fileName delete2 :" + logFile2 + ", result : " + delete + ", b" + b);
                                                if (deleteCount >= 60) {
                                                    return;
                                                }
                                            }
                                        }
                                    } else if (logFile.exists() && ((System.currentTimeMillis() - logFile.lastModified()) > saveTime)) {
                                        LogUtils.showErrorLog("LogFile_delete", "fileName log :" + FileUtils.getFileName(logFile));
                                        deleteCount++;
                                        boolean delete = FileUtils.delete(logFile);
                                        boolean b = FileUtils.deleteAllInDir(logFile);
                                        LogUtils.showErrorLog("LogFile_delete", "fileName delete :" + logFile + ", result : " + delete + ", b" + b);
                                        if (deleteCount >= 60) {
                                            return;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Plain files directly in the root are also deleted by age, but
                            // without any logcat trace.
                            if (file2.isFile() && file2.exists()) {
                                if (((System.currentTimeMillis() - file2.lastModified()) > saveTime)) {
                                    FileUtils.delete(file2);
                                    deleteCount++;
                                    if (deleteCount >= 60) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
