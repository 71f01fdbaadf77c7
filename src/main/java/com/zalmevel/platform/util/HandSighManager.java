package com.zalmevel.platform.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The hand signatures that web pages have the user draw: the image files of the open page and those
 * kept from earlier pages.
 */
public class HandSighManager {
    private static HandSighManager instance;
    private final List<String> current = new ArrayList<>();
    private final List<String> history = new ArrayList<>();

    public static synchronized HandSighManager getInstance() {
        if (instance == null) {
            instance = new HandSighManager();
        }
        return instance;
    }

    /** Forgets the signatures kept from earlier pages and deletes their files. */
    public synchronized void clearHishtory() {
        delete(history);
    }

    /** Forgets the signatures of the page that closes and deletes their files. */
    public synchronized void removeAll() {
        delete(current);
    }

    private static void delete(List<String> paths) {
        for (String path : paths) {
            new File(path).delete();
        }
        paths.clear();
    }
}
