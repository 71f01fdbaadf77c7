/*
 * Snapshots a page's strokes, annotations, markups and overlays when constructed, so they can be
 * handled as one undoable batch: apply removes all of them from the page through host, and revert
 * adds them back. The lists are copies taken at construction, so later changes to the page are not
 * reflected.
 */
package com.nj.wellsign.sdk.quill.jtar.data.b;

import com.nj.wellsign.sdk.quill.Annotation;
import com.nj.wellsign.sdk.quill.PageContent;
import com.nj.wellsign.sdk.quill.Stroke;

import java.util.LinkedList;

public class HistoryEntry extends UndoableCommand {

    protected final LinkedList<Stroke> strokes = new LinkedList<>();
    protected final LinkedList<Annotation> ops = new LinkedList<>();

    public HistoryEntry(PageContent page) {
        super(page);

        // With a null page both lists stay empty, so apply and revert pass only an empty stroke
        // list to host.
        if (page != null) {
            strokes.addAll(page.strokes);

            ops.addAll(page.annotations);
            ops.addAll(page.markups);
            ops.addAll(page.overlays);
        }
    }

    @Override
    public String toString() {
        return null;
    }

    @Override
    public void apply() {
        host.remove(getPage(), strokes);
        for (Annotation op : ops) {
            host.remove(getPage(), op);
        }
    }

    @Override
    public void revert() {
        host.add(getPage(), strokes);
        for (Annotation op : ops) {
            host.add(getPage(), op);
        }
    }
}
