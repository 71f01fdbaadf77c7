package com.zalmevel.platform.xmpp.iq;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * 消息服务器自定义 IQ 的公共部分。每个请求写成
 * {@code <query xmlns="urn:zalmevel:im" action="动作名">{参数 JSON}</query>}，
 * 服务端以同 id 的 result IQ 回答，答复同样是 {@code <query xmlns="urn:zalmevel:im">} 中的 JSON 文本
 * （对象或数组）。Smack 对这个命名空间没有 provider，答复解析为 UnparsedResultIQ，
 * MessageService 从 getChildElementXML 取出 JSON 交给发送时登记的回调；出错时返回 error IQ。
 */
public abstract class ImQueryIQ extends IQ {
    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "urn:zalmevel:im";

    private String action;
    private final JSONObject params = new JSONObject();

    protected ImQueryIQ(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    protected void setAction(String action) {
        this.action = action;
    }

    /**
     * 写入一个参数；集合写成 JSON 数组，Map 写成 JSON 对象，null 不写。
     */
    protected void put(String key, Object value) {
        try {
            if (value instanceof Collection) {
                value = new JSONArray((Collection<?>) value);
            } else if (value instanceof Map) {
                value = new JSONObject((Map<?, ?>) value);
            }
            params.putOpt(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public JSONObject getParams() {
        return params;
    }

    @Override
    public CharSequence getChildElementXML() {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.halfOpenElement(ELEMENT).xmlnsAttribute(NAMESPACE).attribute("action", action).rightAngelBracket();
        xml.escape(params.toString());
        xml.closeElement(ELEMENT);
        return xml;
    }
}
