/*
 * Copies each entry of the given map into a getBiDaMessageCount query as its own parameter; a null
 * map sends an empty JSON object.
 */
package com.zalmevel.platform.xmpp.iq;

import java.util.Map;

/**
 * 获取必达消息数量；params 原样作为查询条件。
 */
public class GetBiDaMessageCountIQ extends ImQueryIQ {
    public GetBiDaMessageCountIQ(Map<String, String> params) {
        super("getBiDaMessageCount");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are skipped by put, so they never reach the server.
                put(entry.getKey(), entry.getValue());
            }
        }
    }
}
