package com.nj.wellsign.sdk.quill;

import java.util.LinkedList;

/**
 * What one page holds: its strokes, annotations, markups and overlays.
 */
public class PageContent {
    public final LinkedList<Stroke> strokes = new LinkedList<>();
    public final LinkedList<Annotation> annotations = new LinkedList<>();
    public final LinkedList<Annotation> markups = new LinkedList<>();
    public final LinkedList<Annotation> overlays = new LinkedList<>();
}
