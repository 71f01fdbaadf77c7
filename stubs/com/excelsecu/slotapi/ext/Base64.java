/* Stand-in for the ExcelSecu UKey SDK's Base64 helper (com.excelsecu.slotapi.ext), which no registry
 * serves: standard Base64 without line breaks. */
package com.excelsecu.slotapi.ext;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
