package com.nj.wellsign.sdk.quill.jtar.write;

/**
 * Marks the object that keeps a page's undo and redo history.
 */
public interface HistoryTarget {
}
