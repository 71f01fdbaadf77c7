package com.nj.wellsign.sdk.quill.jtar.write;

/**
 * The paper a page is drawn on.
 */
public class Paper {

    public enum Type {
        EMPTY
    }
}
