/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the presenter
 * of the seal-manager screen. It reads the seal (extra "seal", a QYSSealBean) and the operation (extra
 * "operateType", e.g. "BIND") from the intent, connects to the seal the user entered (Zhangin seals
 * through QYSZhanginUtil, others through QYSSealDeviceManager) and then opens the control panel.
 * The order callbacks the screen uses are the top-level classes QYSBluetoothManagerPresent$N, so this
 * class holds no anonymous classes (their class files would have the same names). */
package com.lorsalia.sdk.ui.zhangin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorsalia.sdk.device.QYSSealDeviceManager;
import com.lorsalia.sdk.net.model.QChangeSealFlowType;
import com.lorsalia.sdk.net.model.QYSSealBean;
import com.lorsalia.sdk.net.model.ZGJBaseBean;
import com.lorsalia.sdk.net.model.ZhanginOrderType;
import com.lorsalia.sdk.util.QYSPermissionManager;

public class QYSBluetoothManagerPresent {
    QYSBluetoothManagerController.View view;
    Context context;
    QYSSealDeviceManager deviceManager;
    QYSPermissionManager permissionManager;
    QYSSealBean seal;
    boolean isHandleDevice;
    String mainboardNo;
    String mac;
    QChangeSealFlowType flowType;

    public <V extends Activity & QYSBluetoothManagerController.View> QYSBluetoothManagerPresent(V view, Intent intent) {
        this.view = view;
        context = view;
        QYSSealBean bean = (QYSSealBean) intent.getSerializableExtra("seal");
        seal = bean != null ? bean : new QYSSealBean();
        isHandleDevice = seal.handleDevice;
        deviceManager = new QYSSealDeviceManager(view);
        deviceManager.setOnNetConfigListener(view::onNetConfigResult);
        permissionManager = new QYSPermissionManager(view);
        view.setPresenter(this);
        view.showSealInfo(seal);
        view.fillDeviceInput(isZhangin(), intent.getStringExtra("operateType"), seal.bluetooth, seal.deviceId);
    }

    public boolean isZhangin() {
        return "ZHANGIN".equals(seal.deviceType);
    }

    public boolean isQunjieDevice() {
        return "QUNJIE".equals(seal.deviceType);
    }

    public void setFlowType(QChangeSealFlowType flowType) {
        this.flowType = flowType;
    }

    public void lockSeal() {
        if (!isZhangin()) {
            deviceManager.lock();
        } else if (isHandleDevice) {
            QYSZhanginUtil.sendOrder(null, ZhanginOrderType.LOCK_UNLOCK_DEVICE_HANDLE, 0);
        } else {
            QYSZhanginUtil.sendOrder(null, ZhanginOrderType.LOCK_SEAL);
        }
    }

    /** Called once the permissions are granted. */
    void connect() {
        view.showConnectingDevice(mac);
        if (isZhangin()) {
            QYSZhanginUtil.connect(mac, new ConnectObserver(this));
        } else {
            deviceManager.connect(mac, this::onConnected);
        }
    }

    void onConnected(boolean connected) {
        view.dismissConnecting();
        if (!connected) {
            view.showStatusText("连接失败");
            view.showToast("未找到章筒：" + mac);
            return;
        }
        view.showStatusText("章筒已连接");
        view.showControlPanel(isZhangin(), isHandleDevice);
        if (isQunjieDevice()) {
            view.showNetConfig();
        }
    }

    void showOrderFailure(ZGJBaseBean bean) {
        view.showToast("指令执行失败：" + bean.getMessage());
    }

    private static class ConnectObserver extends QYSZhanginUtil.ZhanginObserver {
        private final QYSBluetoothManagerPresent presenter;

        ConnectObserver(QYSBluetoothManagerPresent presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(ZGJBaseBean bean) {
            presenter.onConnected(true);
        }

        @Override
        public void onFailure(ZGJBaseBean bean) {
            presenter.onConnected(false);
        }
    }
}
