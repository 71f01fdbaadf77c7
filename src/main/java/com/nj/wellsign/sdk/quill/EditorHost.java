package com.nj.wellsign.sdk.quill;

import java.util.Collection;

/**
 * The editor that owns the pages: history commands add and remove page content through it.
 */
public interface EditorHost {

    void add(PageContent page, Collection<Stroke> strokes);

    void remove(PageContent page, Collection<Stroke> strokes);

    void add(PageContent page, Graphics graphics);

    void remove(PageContent page, Graphics graphics);
}
