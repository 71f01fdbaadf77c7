package com.zalmevel.platform.util;

import android.graphics.Color;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/** The colours of the top bar of the tab on show, which the other screens take over. */
public class TopMenuManager {
    private static TopMenuManager manager;
    private String titleColor;
    private int backGroundColor;
    private String navBtnColor;

    public static synchronized TopMenuManager getManager() {
        if (manager == null) {
            manager = new TopMenuManager();
        }
        return manager;
    }

    public void setColor(String titleColor, int backGroundColor, String navBtnColor) {
        this.titleColor = titleColor;
        this.backGroundColor = backGroundColor;
        this.navBtnColor = navBtnColor;
    }

    /** The bar's colour; the app's blue before a tab set one. */
    public int getBackGroundColor() {
        return backGroundColor != 0 ? backGroundColor : WeaverApplication.application.getResources().getColor(R.color.blue);
    }

    /** The title colour; white before a tab set one (an unreadable colour text throws). */
    public int getTitleColor() {
        return titleColor == null || titleColor.isEmpty() ? Color.WHITE : Color.parseColor(hex(titleColor));
    }

    public String getNav_btn_color() {
        return navBtnColor == null || navBtnColor.isEmpty() ? "#FFFFFF" : hex(navBtnColor);
    }

    /** The colour texts come as "#RRGGBB" from the theme and as "0xRRGGBB" from the reset on logout. */
    private static String hex(String color) {
        return color.startsWith("0x") || color.startsWith("0X") ? "#" + color.substring(2) : color;
    }
}
