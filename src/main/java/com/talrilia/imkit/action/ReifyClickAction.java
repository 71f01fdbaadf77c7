package com.talrilia.imkit.action;

import org.json.JSONObject;

/**
 * An entry of the server's message menu that applies to several picked messages at once: its
 * name, its logo URL and the menu item's JSON (open_type, link, ...).
 */
public class ReifyClickAction {

    private String extend_name;
    private String extend_logo;
    private JSONObject item;

    public String getExtend_name() {
        return extend_name;
    }

    public void setExtend_name(String extend_name) {
        this.extend_name = extend_name;
    }

    public String getExtend_logo() {
        return extend_logo;
    }

    public void setExtend_logo(String extend_logo) {
        this.extend_logo = extend_logo;
    }

    public JSONObject getItem() {
        return item;
    }

    public void setItem(JSONObject item) {
        this.item = item;
    }
}
