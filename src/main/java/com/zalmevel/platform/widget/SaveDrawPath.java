package com.zalmevel.platform.widget;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * The strokes of the hand-signing pad kept while the signing page is open; cleared when it closes.
 */
public class SaveDrawPath {
    private static final SaveDrawPath INSTANCE = new SaveDrawPath();

    private final List<Path> paths = new ArrayList<>();

    private SaveDrawPath() {
    }

    public static SaveDrawPath getInstantce() {
        return INSTANCE;
    }

    public synchronized void clear() {
        paths.clear();
    }
}
