package com.nj.wellsign.sdk.quill;

/**
 * A pen stroke on a page.
 */
public class Stroke extends Graphics {
}
