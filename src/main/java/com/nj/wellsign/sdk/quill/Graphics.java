package com.nj.wellsign.sdk.quill;

/**
 * An element drawn on a page (a stroke, an annotation, ...).
 */
public class Graphics {
}
