package weaver.fw.com.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5 {

	/** The MD5 digest of the text's UTF-8 bytes, as 32 upper-case hex digits. */
	public String getMD5ofStr(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
