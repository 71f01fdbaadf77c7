/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the state of
 * one seal-use session, read from the intent (extras "usingInfo" a QYSUsingInfo, "operatorType" a
 * QYSZhanginOperatorType name, booleans "auditMode", "handleDevice", "needQrCode"). */
package com.lorsalia.sdk.ui.mvp.zhanginUse;

import android.content.Intent;

import com.lorsalia.sdk.net.model.PhotoShutterType;
import com.lorsalia.sdk.net.model.QYSZhanginOperatorType;
import com.lorsalia.sdk.ui.QYSUsingInfo;

public class QYSSealZhanginUseModel {
    QYSUsingInfo usingInfo;
    boolean auditMode;
    int auditCount;
    boolean handleDevice;
    boolean needQrCode;
    PhotoShutterType shutterType = PhotoShutterType.SEAL_USED_CALLBACK;
    String recordId;
    private final QYSZhanginOperatorType operatorType;

    public QYSSealZhanginUseModel(Intent intent) {
        QYSUsingInfo info = (QYSUsingInfo) intent.getSerializableExtra("usingInfo");
        usingInfo = info != null ? info : new QYSUsingInfo();
        auditMode = intent.getBooleanExtra("auditMode", false);
        handleDevice = intent.getBooleanExtra("handleDevice", false);
        needQrCode = intent.getBooleanExtra("needQrCode", false);
        String type = intent.getStringExtra("operatorType");
        operatorType = type != null ? QYSZhanginOperatorType.valueOf(type) : QYSZhanginOperatorType.NULL;
    }

    public QYSZhanginOperatorType getOperatorType() {
        return operatorType;
    }

    /** Only the camera operators film the use; the others use the plain screen. */
    public boolean useDefaultOperator() {
        return operatorType != QYSZhanginOperatorType.CAMERA && operatorType != QYSZhanginOperatorType.ONLY_CAMERA;
    }
}
