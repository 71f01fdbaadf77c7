package com.zalmevel.platform.xmpp.iq;

/**
 * PC 端登录状态：login 查询，close 让 PC 端下线。
 */
public class PCLoginMsgIQ extends ImQueryIQ {
    public PCLoginMsgIQ(String op) {
        super("pcLogin");
        put("op", op);
    }
}
