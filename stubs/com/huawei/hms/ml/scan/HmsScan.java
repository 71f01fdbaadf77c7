/* Stand-in for the Huawei scan kit (com.huawei.hms.ml.scan), which no registry serves: a decoded
 * code, as ScanUtil.decodeWithBitmap returns it. */
package com.huawei.hms.ml.scan;

public class HmsScan {
    public static final int ALL_SCAN_TYPE = 0;

    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
