/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: operations whose
 * results reach OnAcceptResultListener. */
package com.topsec.sslvpn.datadef;

public enum eOperateType {
    OPERATION_GET_SERVERCFG(1),
    OPERATION_GET_CAPTCHA(2),
    OPERATION_AUTH_LOGININFO(3),
    OPERATION_LOGIN_SYSTEM(4),
    OPERATION_GET_RESOURCE(5),
    OPERATION_START_SERVICE(6),
    OPERATION_CLOSE_SERVICE(7),
    OPERATION_LOGOUT_SYSTEM(8),
    OPERATION_UPLOAD_FEATURECODE(9),
    OPERATION_NETCONFIG_NETACCESS(10),
    OPERATION_GET_KEEPSTATUS(11),
    OPERATION_CHECK_NETSTATUS(12),
    OPERATION_TRYFIX_VPNTUNNEL(13),
    OPERATION_MODIFY_PASSWORD(14),
    OPERATION_MODIFY_TELPHONE(15),
    OPERATION_MODIFY_EMAIL(16),
    OPERATION_FORGET_PASSWD(17);

    private final int value;

    eOperateType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The operation with this value, or null. */
    public static eOperateType valueOf(int value) {
        for (eOperateType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
