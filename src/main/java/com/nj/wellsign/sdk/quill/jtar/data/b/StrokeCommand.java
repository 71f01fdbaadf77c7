/*
 * Undoable placing of one pen stroke: apply and revert hand the host a one-element list holding
 * it, through the host's stroke-collection add and remove.
 */
package com.nj.wellsign.sdk.quill.jtar.data.b;

import com.nj.wellsign.sdk.quill.Graphics;
import com.nj.wellsign.sdk.quill.PageContent;
import com.nj.wellsign.sdk.quill.Stroke;

import java.util.Collections;

/**
 * Puts one pen stroke on the page.
 */
public class StrokeCommand extends UndoableCommand {

    private final Stroke stroke;

    public StrokeCommand(PageContent page, Graphics graphics) {
        super(page);
        // Callers must pass a Stroke; any other Graphics throws ClassCastException here.
        this.stroke = (Stroke) graphics;
    }

    @Override
    public void apply() {
        host.add(getPage(), Collections.singletonList(stroke));
    }

    @Override
    public void revert() {
        host.remove(getPage(), Collections.singletonList(stroke));
    }
}
