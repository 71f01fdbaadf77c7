/*
 * Turns text into lowercase pinyin without tone marks using pinyin4j, for sorting and grouping
 * names by letter. One shared instance holds the output format, which is set up once in the
 * constructor and then only read by getPinyin.
 */
package com.zalmevel.platform.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/** The pinyin of names, for sorting and grouping people by letter. */
public class ChineseToPinyinHelper {
    private static ChineseToPinyinHelper instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    /**
     * Lowercase and no tones make readings compare as plain letters, so "张" gives "zhang", not
     * "Zhāng".
     */
    private ChineseToPinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * Synchronized so that two threads calling this first can't each build a separate instance.
     */
    public static synchronized ChineseToPinyinHelper getInstance() {
        if (instance == null) {
            instance = new ChineseToPinyinHelper();
        }
        return instance;
    }

    /** Each Chinese character as its first reading without tone; other characters stay. "" for null. */
    public String getPinyin(String text) {
        StringBuilder out = new StringBuilder();
        if (text == null) {
            return "";
        }
        // Works one char at a time, so "a张" gives "a" followed by "zhang", that is "azhang".
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // pinyin4j returns null for characters it has no reading for, such as Latin
                // letters and digits.
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                // If the conversion throws, the character is kept as it is and the loop goes on.
                e.printStackTrace();
            }
            // A character with several readings always takes the first one the library lists.
            out.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return out.toString();
    }
}
