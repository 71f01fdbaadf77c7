package weaver.fw.com.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import weaver.fw.com.WeaverApplication;

/**
 * Keeps Serializable objects (cached settings, lists, version strings) in files under the app's
 * files dir, one file per key. The last argument names a sub folder; null and "" both mean the
 * top folder, so a value written with one is read with the other. Failures are logged and give
 * null on reading.
 */
public class ObjectToFile {

	private static final String ROOT = "objects";
	private static final String MULTI_LANGUAGE = "multi_language";
	private static final String DEFAULT_LANGUAGE = "default";

	private static File getFile(Context context, String key, String dir) {
		File folder = new File(context.getFilesDir(), ROOT);
		if (!TextUtils.isEmpty(dir)) {
			folder = new File(folder, dir);
		}
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new File(folder, key.replace('/', '_'));
	}

	public static void writeObject(Context context, Object object, String key, String dir) {
		File file = getFile(context, key, dir);
		synchronized (ObjectToFile.class) {
			try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
				out.writeObject(object);
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
			}
		}
	}

	public static Object readObject(Context context, String key, String dir) {
		File file = getFile(context, key, dir);
		if (!file.exists()) {
			return null;
		}
		synchronized (ObjectToFile.class) {
			try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
				return in.readObject();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/** Writes on a background thread, with the application as the context. */
	public static void writeObjectInBackground(final Object object, final String key) {
		final Context context = WeaverApplication.application;
		new Thread(new Runnable() {
			@Override
			public void run() {
				writeObject(context, object, key, null);
			}
		}).start();
	}

	/** Writes into the folder of the language the user chose (SPUtil's language tag). */
	public static void writeObjectInMultiLanguage(Context context, Object object, String key, String dir) {
		writeObject(context, object, key, languageDir(context, SPUtil.getInstance(context).getCurrentLanguageTag(), dir));
	}

	/** Writes into the folder used while no language has been chosen. */
	public static void writeObjectInMultiLanguageDefault(Context context, Object object, String key, String dir) {
		writeObject(context, object, key, languageDir(context, "", dir));
	}

	/** Reads from the folder of the chosen language, as written by writeObjectInMultiLanguage. */
	public static Object readObjectInMultiLanguage(Context context, String key, String dir) {
		return readObject(context, key, languageDir(context, SPUtil.getInstance(context).getCurrentLanguageTag(), dir));
	}

	private static String languageDir(Context context, String languageTag, String dir) {
		String path = MULTI_LANGUAGE + File.separator + (TextUtils.isEmpty(languageTag) ? DEFAULT_LANGUAGE : languageTag);
		return TextUtils.isEmpty(dir) ? path : path + File.separator + dir;
	}
}
