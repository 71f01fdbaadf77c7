package com.nj.wellsign.sdk.quill;

/**
 * An annotation, markup or overlay placed on a page.
 */
public class Annotation extends Graphics {
}
