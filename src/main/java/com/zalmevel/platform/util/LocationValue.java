package com.zalmevel.platform.util;

import java.io.Serializable;

/** The point on screen that opened a web page; its reveal animation closes towards it. */
public class LocationValue implements Serializable {
    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
