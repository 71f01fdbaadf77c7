package com.zalmevel.platform.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;

/**
 * Encrypts the login cookie that the app keeps for its web pages. The parts of the app's own key
 * text read settings of the manifest ("" when unset).
 */
public class EmobileSK {

    /** The text AES-encrypted with a key made from the key text, as Base64. */
    public static String encryptEmobileSK(String key, String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAa() {
        return meta("emobile_sk_a");
    }

    public static String getdf() {
        return meta("emobile_sk_d");
    }

    private static String meta(String name) {
        String value = WeaverUtil.getMetaValue(WeaverApplication.application, name);
        return value == null ? "" : value;
    }
}
