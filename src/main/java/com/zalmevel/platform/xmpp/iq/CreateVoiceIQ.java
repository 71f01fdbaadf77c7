/*
 * Builds a createVoice query with the chart name, call type and members; the member list goes out
 * as a JSON array, and null values are left out.
 */
package com.zalmevel.platform.xmpp.iq;

import java.util.List;

/**
 * 建立语音/视频通话。
 */
public class CreateVoiceIQ extends ImQueryIQ {
    public CreateVoiceIQ(String chartname, String type, List<String> members) {
        super("createVoice");
        put("chartname", chartname);
        put("type", type);
        put("members", members);
    }
}
