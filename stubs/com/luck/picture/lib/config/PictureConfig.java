/* Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves: request code
 * and selection modes. */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int SINGLE = 1;

    private PictureConfig() {
    }
}
