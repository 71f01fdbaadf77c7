package com.zalmevel.platform.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's dynamic watermark setting (watermark_setting): where it shows, how its text lines
 * are drawn and spaced. Cached to a file, so it stays Serializable.
 */
public class Watermark implements Serializable {
    private static final long serialVersionUID = 1L;

    public boolean enable_all;
    public boolean enable_msg_list;
    public boolean enable_msg_window;
    public boolean enable_msg_prop;
    public boolean enable_contact_home;
    public boolean enable_contact_list;
    public boolean enable_contact_view;
    public boolean enable_webview_default;
    public boolean enable_image_preview;

    /** Text angle in degrees; the text is rotated by 360 - font_angle. */
    public int font_angle = 345;
    /** Text colour such as "#33000000"; empty keeps the paint's colour. */
    public String font_color;
    /** Gap between the lines of one tile. */
    public int spacing_val = 50;
    public int density_val = 1;
    /** Horizontal and vertical gaps between tiles (at least 30). */
    public int spacing_h_val = 45;
    public int spacing_v_val = 36;

    public List<WaterContent> waterContentList = new ArrayList<>();
}
