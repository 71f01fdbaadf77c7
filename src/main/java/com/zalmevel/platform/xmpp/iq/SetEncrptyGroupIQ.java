/*
 * Sends setGroupEncrpty with the group id and the string value of the chosen GroupEncrptyType. The
 * enum maps each type to the string the server uses, and CreateGroupParams uses the same enum as
 * its default.
 */
package com.zalmevel.platform.xmpp.iq;

/**
 * 设置群的加密类型。
 */
public class SetEncrptyGroupIQ extends ImQueryIQ {

    /**
     * 群加密类型；value 为服务端与群通知（type 21）中使用的取值。
     */
    public enum GroupEncrptyType {
        UNENCRPTY_GROUP("0"), ENCRPTY_GROUP("1");

        private final String value;

        GroupEncrptyType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public SetEncrptyGroupIQ(String groupId, GroupEncrptyType encrptyType) {
        super("setGroupEncrpty");
        put("groupid", groupId);
        // A null type leaves the encrpty key out of the JSON instead of sending a value.
        put("encrpty", encrptyType == null ? null : encrptyType.getValue());
    }
}
