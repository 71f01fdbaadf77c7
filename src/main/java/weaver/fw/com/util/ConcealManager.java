package weaver.fw.com.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the app keeps in its preferences (server address, user, saved passwords)
 * with AES. The key text comes from the setting the app's manifest holds as the meta-data
 * "conceal_key"; getsdacssd hands it out.
 */
public class ConcealManager {

	private static final String KEY_META_DATA = "conceal_key";
	private static volatile ConcealManager instance;
	private final Context context;

	private ConcealManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static ConcealManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ConcealManager.class) {
				if (instance == null) {
					instance = new ConcealManager(context);
				}
			}
		}
		return instance;
	}

	/** The key text of the manifest setting; getInstance must have been called before. */
	public static String getsdacssd() {
		String key = instance == null ? null : WeaverUtil.getMetaValue(instance.context, KEY_META_DATA);
		if (TextUtils.isEmpty(key)) {
			throw new IllegalStateException("meta-data " + KEY_META_DATA + " is not set");
		}
		return key;
	}

	/** Base64 of a random IV followed by the AES/CBC cipher text; "" for an empty text. */
	public String encrypt(String text, String key) throws Exception {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[iv.length + encrypted.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	/** The plain text; "" for an empty text or one that doesn't decrypt with the key. */
	public String decrypt(String encrypted, String key) {
		if (TextUtils.isEmpty(encrypted)) {
			return "";
		}
		try {
			byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(Arrays.copyOfRange(data, 0, 16)));
			return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static SecretKeySpec secretKey(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}
}
