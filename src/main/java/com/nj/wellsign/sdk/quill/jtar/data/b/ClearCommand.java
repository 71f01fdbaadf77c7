package com.nj.wellsign.sdk.quill.jtar.data.b;

import com.nj.wellsign.sdk.quill.PageContent;

/**
 * Clears a page: its strokes, and with withAnnotations also its annotations, markups and overlays.
 */
public class ClearCommand extends HistoryEntry {

    public ClearCommand(PageContent page, int pageId, boolean withAnnotations) {
        super(page);
        if (!withAnnotations) {
            ops.clear();
        }
    }
}
