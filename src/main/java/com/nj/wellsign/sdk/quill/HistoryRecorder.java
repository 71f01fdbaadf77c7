package com.nj.wellsign.sdk.quill;

/**
 * Records the editing actions of a page so that they can be undone.
 */
public interface HistoryRecorder {

    void recordDraw(PageContent page, int pageId, Graphics graphics);

    void recordStroke(PageContent page, int pageId, Graphics graphics);

    void recordBatch(PageContent page, int pageId);

    void recordClear(PageContent page, int pageId);
}
