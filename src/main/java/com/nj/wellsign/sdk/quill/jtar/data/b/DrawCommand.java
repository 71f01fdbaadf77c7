/*
 * Undoable placing of one drawn element: apply has the host add it to the page, revert has the
 * host remove that same element.
 */
package com.nj.wellsign.sdk.quill.jtar.data.b;

import com.nj.wellsign.sdk.quill.Graphics;
import com.nj.wellsign.sdk.quill.PageContent;

/**
 * Puts one drawn element on the page.
 */
public class DrawCommand extends UndoableCommand {

    private final Graphics graphics;

    public DrawCommand(PageContent page, Graphics graphics) {
        super(page);
        this.graphics = graphics;
    }

    @Override
    public void apply() {
        // setHost must be called before this runs.
        host.add(getPage(), graphics);
    }

    @Override
    public void revert() {
        host.remove(getPage(), graphics);
    }
}
