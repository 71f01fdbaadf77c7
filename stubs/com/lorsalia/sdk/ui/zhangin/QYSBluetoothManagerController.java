/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the contract
 * between the seal-manager screen and QYSBluetoothManagerPresent. */
package com.lorsalia.sdk.ui.zhangin;

import com.lorsalia.sdk.net.model.QYSSealBean;

public interface QYSBluetoothManagerController {

    interface View {
        void setPresenter(QYSBluetoothManagerPresent presenter);

        void showConnectingDevice(String deviceDisplay);

        void showStatusText(String text);

        void dismissConnecting();

        void hideConnectView();

        void showControlPanel(boolean isZhangin, boolean useCount);

        void fillDeviceInput(boolean zhangin, String operateType, String mac, String deviceId);

        void showPermissionDialog(String permission, String content);

        void showSealInfo(QYSSealBean info);

        void showNetConfig();

        void showNoticeDialog(String message);

        void showGpsDialog();

        void showBluetoothDialog();

        void showToast(String message);

        void onNetConfigResult(int osResult);
    }
}
