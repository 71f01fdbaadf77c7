package com.zalmevel.platform.bean;

/**
 * The pending app update the update dialog shows; forced means the app can't be used without it.
 */
public class UpdataInfo {
    private boolean forced;

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }
}
