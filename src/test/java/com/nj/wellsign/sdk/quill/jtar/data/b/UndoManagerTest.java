/*
 * Checks UndoManager's per-page histories through a PageHost, which applies stroke changes to
 * PageContent.strokes and keeps graphics in its drawn list, so each command's effect can be read
 * back. History is looked up by page number: a page with no entries answers false to undo. A new
 * record empties that page's redo list, and only the last fifty entries are kept. A batch or a
 * clear takes the page's strokes and annotations off and is undone like any other entry.
 */
package com.nj.wellsign.sdk.quill.jtar.data.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nj.wellsign.sdk.quill.Annotation;
import com.nj.wellsign.sdk.quill.EditorHost;
import com.nj.wellsign.sdk.quill.Graphics;
import com.nj.wellsign.sdk.quill.PageContent;
import com.nj.wellsign.sdk.quill.Stroke;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.junit.Test;

/** The per-page undo history of the stylus editor. */
public class UndoManagerTest {

    /** A host that keeps what the commands put on the page. */
    private static class PageHost implements EditorHost {
        /**
         * Holds the graphics currently shown. add appends, and remove drops the first equal one.
         */
        final List<Graphics> drawn = new ArrayList<>();

        /**
         * Stroke changes go straight into page.strokes, so its size shows the page's current
         * state.
         */
        public void add(PageContent page, Collection<Stroke> strokes) {
            page.strokes.addAll(strokes);
        }

        public void remove(PageContent page, Collection<Stroke> strokes) {
            page.strokes.removeAll(strokes);
        }

        public void add(PageContent page, Graphics graphics) {
            drawn.add(graphics);
        }

        public void remove(PageContent page, Graphics graphics) {
            drawn.remove(graphics);
        }
    }

    @Test
    public void undoAndRedoAlternatePerPage() {
        UndoManager manager = UndoManager.create();
        PageHost host = new PageHost();
        // The host is set before any record, because every command applies its change through it.
        manager.setHost(host);
        PageContent page = new PageContent();
        Stroke stroke = new Stroke();

        // Recording applies the stroke at once: page.strokes holds it without a separate add.
        manager.recordStroke(page, 1, stroke);
        assertEquals(1, page.strokes.size());
        assertFalse("page 2 has no history", manager.undo(2));

        assertTrue(manager.undo(1));
        assertTrue(page.strokes.isEmpty());
        // An undo marks the manager dirty.
        assertTrue(manager.dirty);
        assertFalse(manager.undo(1));

        assertTrue(manager.redo(1));
        assertEquals(1, page.strokes.size());
        assertFalse(manager.redo(1));
    }

    @Test
    public void newActionDropsRedoAndHistoryKeepsFifty() {
        UndoManager manager = UndoManager.create();
        PageHost host = new PageHost();
        manager.setHost(host);
        PageContent page = new PageContent();

        manager.recordDraw(page, 1, new Graphics());
        manager.undo(1);
        manager.recordDraw(page, 1, new Graphics());
        // The first draw was undone, and the second record cleared its redo entry, so there is
        // nothing to redo.
        assertFalse("a new action empties the redo list", manager.redo(1));

        // After this loop, drawn holds 1 + 60 = 61 graphics.
        for (int i = 0; i < 60; i++) {
            manager.recordDraw(page, 1, new Graphics());
        }
        int undone = 0;
        while (manager.undo(1)) {
            undone++;
        }
        // Only 50 of the 61 entries were kept, so 50 undos leave 61 - 50 = 11 graphics drawn.
        assertEquals(50, undone);
        assertEquals(11, host.drawn.size());
    }

    @Test
    public void batchRemovesPageContentAndUndoRestoresIt_clearIsUndoable() {
        UndoManager manager = UndoManager.create();
        PageHost host = new PageHost();
        manager.setHost(host);
        PageContent page = new PageContent();
        Stroke stroke = new Stroke();
        Annotation note = new Annotation();
        page.strokes.add(stroke);
        page.annotations.add(note);

        // The batch takes the stroke off the page. Undo returns it to page.strokes and gives the
        // annotation to the host as a graphic.
        manager.recordBatch(page, 3);
        assertTrue(page.strokes.isEmpty());
        assertTrue(host.drawn.isEmpty());
        manager.undo(3);
        assertEquals(1, page.strokes.size());
        assertTrue(host.drawn.contains(note));

        // The page holds one stroke again after the undo above, so the clear has something to
        // remove.
        manager.recordClear(page, 3);
        assertTrue(page.strokes.isEmpty());
        assertTrue("a clear is on the undo list", manager.undo(3));
        assertEquals(1, page.strokes.size());
    }
}
