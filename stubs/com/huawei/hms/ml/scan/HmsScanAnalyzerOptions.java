/* Stand-in for the Huawei scan kit (com.huawei.hms.ml.scan), which no registry serves: decoding
 * options. Photo mode (a still picture rather than a camera frame) makes ZXing try harder; the
 * stand-in knows only ALL_SCAN_TYPE, so every format ZXing reads is decoded. */
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(boolean photoMode) {
        this.photoMode = photoMode;
    }

    public static class Creator {
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(photoMode);
        }
    }
}
