package com.talrilia.common;

import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.util.ActivityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import weaver.fw.com.WeaverApplication;


/**
 * Java-serialised objects kept in files of the current server and user, one file per key:
 * files/talrilia/<server>/<user id>/<key>. Removing a server's folder under getFilePath2 drops
 * everything kept for it.
 */
public class ObjectToFile {

    private static final String ROOT = "talrilia";

    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    /** The folder that holds one sub-folder per server (named by ActivityUtil.getServerAndUserString2). */
    public static String getFilePath2() {
        File files = RongContext.getInstance() != null ? RongContext.getInstance().getFilesDir()
                : WeaverApplication.application.getFilesDir();
        File dir = new File(files, ROOT);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The folder of the current server and user (created when missing). */
    public static String getFilePath() {
        String server = ActivityUtil.getServerAndUserString2(WeaverApplication.application.getServerAddress());
        String user = WeaverApplication.application.getBaseUserId();
        File dir = new File(new File(getFilePath2(), server == null ? "" : server), user == null ? "" : user);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Stores obj under key, replacing what was there. A null obj removes the key. Returns false
     * when writing failed.
     */
    public static synchronized boolean writeObject(Object obj, String key) {
        File file = new File(getFilePath(), key);
        if (obj == null) {
            return !file.exists() || file.delete();
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(obj);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The object stored under key, or null when there is none or it cannot be read. */
    public static Object readObject(String key) {
        try {
            return readOrThrow(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** writeObject on a worker thread. */
    public static void writeObjectInBackground(final Object obj, final String key) {
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                writeObject(obj, key);
            }
        });
    }

    /**
     * Reads key on an io thread and emits the stored object; a missing or unreadable file is
     * reported through onError.
     */
    public static Observable<Object> readObjectByThread(final String key) {
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                Object value;
                try {
                    value = readOrThrow(key);
                } catch (Exception e) {
                    emitter.onError(e);
                    return;
                }
                if (value == null) {
                    emitter.onError(new FileNotFoundException(key));
                    return;
                }
                emitter.onNext(value);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    private static synchronized Object readOrThrow(String key) throws Exception {
        File file = new File(getFilePath(), key);
        if (!file.exists()) {
            throw new FileNotFoundException(file.getAbsolutePath());
        }
        FileInputStream fileIn = new FileInputStream(file);
        try {
            ObjectInputStream in = new ObjectInputStream(fileIn);
            return in.readObject();
        } finally {
            fileIn.close();
        }
    }
}
