/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: a seal and
 * its Bluetooth device (deviceType "ZHANGIN" or "QUNJIE", others are plain Bluetooth seals). */
package com.lorsalia.sdk.net.model;

import java.io.Serializable;

public class QYSSealBean implements Serializable {
    public String entityName;
    public String departmentPath;
    public String bluetooth;
    public String deviceType;
    public String deviceId;
    public boolean handleDevice;

    public String getDeviceDesc() {
        if ("ZHANGIN".equals(deviceType)) {
            return handleDevice ? "\u624b\u67c4\u5370\u7ae0" : "\u667a\u80fd\u5370\u7ae0";
        }
        return "QUNJIE".equals(deviceType) ? "\u8054\u7f51\u5370\u7ae0" : "\u84dd\u7259\u5370\u7ae0";
    }
}
