package com.zalmevel.platform.entry;

/**
 * The cipher transformation of the app's local field encryption (triple DES in CBC mode with an IV,
 * as WeaverUtil.des3EncodeCBC/des3DecodeCBC use it).
 */
public class AESUtil {
    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";

    private AESUtil() {
    }

    public static String get() {
        return TRANSFORMATION;
    }
}
