package com.zalmevel.app.emlib.utils;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

/**
 * Reading the JSON of a received IM chat packet.
 */
public class ImUtils {

    private ImUtils() {
    }

    /**
     * The message JSON carried in the packet's body. A body that arrives still XML-escaped is
     * unescaped; a packet without a body gives "{}".
     */
    public static String renderChatPacketError(Packet packet) {
        String body = packet instanceof Message ? ((Message) packet).getBody() : null;
        if (body == null || body.trim().isEmpty()) {
            return "{}";
        }
        if (isJson(body)) {
            return body;
        }
        String unescaped = body.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
        return isJson(unescaped) ? unescaped : body;
    }

    private static boolean isJson(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
