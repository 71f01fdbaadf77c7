package com.zalmevel.platform.util;

import java.io.Serializable;

/** The point on screen that opened a web page; its reveal animation closes towards it. */
public class LocationValue implements Serializable {
    private final int x;
    private final int y;

    public LocationValue(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
