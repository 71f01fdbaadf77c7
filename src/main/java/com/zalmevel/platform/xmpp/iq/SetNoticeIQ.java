/*
 * Copies every top-level key of the notice object into a setNotice query; a null notice sends an
 * empty object.
 */
package com.zalmevel.platform.xmpp.iq;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * 设置群公告；notice 的各字段原样作为参数。
 */
public class SetNoticeIQ extends ImQueryIQ {
    public SetNoticeIQ(JSONObject notice) {
        super("setNotice");
        if (notice != null) {
            Iterator<String> keys = notice.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Nested JSON objects and arrays are neither Map nor Collection, so put stores
                // them as they are, without converting them.
                put(key, notice.opt(key));
            }
        }
    }
}
