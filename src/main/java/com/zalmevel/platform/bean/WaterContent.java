package com.zalmevel.platform.bean;

import java.io.Serializable;

/**
 * One text line of a watermark tile; ${date} and ${time} in the text are replaced when drawn.
 */
public class WaterContent implements Serializable {
    private static final long serialVersionUID = 1L;

    public String content_val;
    public int font_size;
}
