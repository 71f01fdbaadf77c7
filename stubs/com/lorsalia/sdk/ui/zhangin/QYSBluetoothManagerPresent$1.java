/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the answer to
 * the seal-manager screen's permission request (connect, or explain what is missing). */
package com.lorsalia.sdk.ui.zhangin;

import com.lorsalia.sdk.util.QYSPermissionManager;

final class QYSBluetoothManagerPresent$1 implements QYSPermissionManager.PermissionCallback {
    private final QYSBluetoothManagerPresent presenter;

    QYSBluetoothManagerPresent$1(QYSBluetoothManagerPresent presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGranted() {
        presenter.connect();
    }

    @Override
    public void onDenied(String permission) {
        presenter.view.showPermissionDialog("权限申请", "连接章筒需要权限 " + permission + "，请在系统设置中允许后重试");
    }
}
