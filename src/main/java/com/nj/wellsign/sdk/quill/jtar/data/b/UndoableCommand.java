package com.nj.wellsign.sdk.quill.jtar.data.b;

import com.nj.wellsign.sdk.quill.EditorHost;
import com.nj.wellsign.sdk.quill.PageContent;

/**
 * One step of a page's history: apply does it, revert takes it back, both through the host.
 */
public abstract class UndoableCommand {

    private final PageContent page;
    protected EditorHost host;

    public UndoableCommand(PageContent page) {
        this.page = page;
    }

    public void setHost(EditorHost host) {
        this.host = host;
    }

    public PageContent getPage() {
        return page;
    }

    public abstract void apply();

    public abstract void revert();
}
