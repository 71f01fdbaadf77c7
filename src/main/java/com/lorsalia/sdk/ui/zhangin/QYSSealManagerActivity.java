/*
 * Runs a screen that connects to a seal device over Bluetooth and operates it, acting as the view
 * side of a presenter pair. Input from the device-input view, the three action rows and the Wi-Fi
 * config view goes to handlers here. These handlers fill in presenter fields and call either the
 * presenter's device manager or QYSZhanginUtil, choosing a path by device family: zhangin, zhangin
 * handle device, qunjie, or any other. The presenter calls back through the View methods to change
 * the title, panels, dialogs and toasts. An unlocking flag, shared by the action handlers and the
 * lifecycle methods, triggers a lock request when the screen stops or the user backs out.
 * onDestroy tears down what onCreate set up.
 */
package com.lorsalia.sdk.ui.zhangin;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.base.BaseActivity;
import com.lorsalia.sdk.net.model.QChangeSealFlowType;
import com.lorsalia.sdk.net.model.QYSSealBean;
import com.lorsalia.sdk.net.model.ZhanginOrderType;
import com.lorsalia.sdk.ui.zhangin.wedgit.QYSQunJNetConfigView;
import com.lorsalia.sdk.ui.zhangin.wedgit.QYSSealConnectingView;
import com.lorsalia.sdk.ui.zhangin.wedgit.QYSZhanginInputDeviceView;
import com.lorsalia.sdk.util.QYSGpsUtil;
import com.lorsalia.sdk.util.QYSPermissionManager;
import com.lorsalia.sdk.util.ToastUtil;
import com.lorsalia.sdk.wedgit.dialog.QYSThemeDialog;

public class QYSSealManagerActivity extends BaseActivity implements QYSBluetoothManagerController.View {
    /**
     * Assigned only through setPresenter. Every handler below dereferences it without a check, so
     * it must be set before any click or lifecycle callback reaches them.
     */
    QYSBluetoothManagerPresent presenter;
    private static final String TAG = QYSSealManagerActivity.class.getSimpleName();

    /**
     * True between a stick-seal action and the next lock request. onStop and onBackPressed read it
     * to decide whether the seal still has to be locked.
     */
    private boolean unlocking;

    private QYSSealConnectingView connectView;
    private QYSZhanginInputDeviceView inputDeviceView;
    private LinearLayout controlHolder;
    private TextView sealNameView;
    private TextView organizationNameView;
    private TextView bluetoothNoView;
    private TextView deviceTypeView;
    private QYSQunJNetConfigView netConfigView;

    private TextView openButton;
    private TextView closeButton;
    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qyszhangin_manager);
        // QYSZhanginUtil is initialised here and released in onDestroy, so zhangin orders can only
        // be sent while this activity is alive.
        QYSZhanginUtil.init(this);
        initTitleBar();
        connectView = findViewById(R.id.zhangin_connect_view);
        inputDeviceView = findViewById(R.id.zhangin_input_device_view);
        controlHolder = findViewById(R.id.ll_controll_holder);
        sealNameView = findViewById(R.id.tv_manager_seal_name);
        organizationNameView = findViewById(R.id.tv_manager_organization_name);
        bluetoothNoView = findViewById(R.id.tv_manager_bluetooth_no);
        deviceTypeView = findViewById(R.id.tv_device_type);
        netConfigView = findViewById(R.id.qunj_net_config_view);
        openButton = findViewById(R.id.tv_btn_open);
        closeButton = findViewById(R.id.tv_btn_close);
        tipView = findViewById(R.id.tv_manager_tip);

        // When the connecting view asks to reconnect, only the input form is shown again. The user
        // must confirm it to start a new connection through startConnect.
        connectView.setOnReConnectListener(new QYSSealConnectingView.OnReConnectListener() {
            @Override
            public void reInputDevice() {
                inputDeviceView.setVisibility(View.VISIBLE);
            }
        });
        inputDeviceView.setOnStartConnectListener((mainboardNo, mac) -> startConnect(mainboardNo, mac));

        findViewById(R.id.rel_stick_seal).setOnClickListener(v -> stickSeal(v));
        findViewById(R.id.rel_open_lid).setOnClickListener(v -> openLid(v));
        findViewById(R.id.rel_test_seal).setOnClickListener(v -> testSeal(v));
        netConfigView.setOnConfirmClickListener((ssid, pwd) -> sendWifiConfig(ssid, pwd));

        // The new presenter is not stored here. The presenter field is filled only when
        // setPresenter is called.
        new QYSBluetoothManagerPresent(this, getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is stopped in this order: scanning ends, then the link is dropped, then it
        // is closed. Release comes last, followed by the zhangin helper.
        QYSBluetoothManagerPresent presenter = this.presenter;
        if (presenter.deviceManager != null) {
            presenter.deviceManager.stopScan();
            presenter.deviceManager.disconnect();
            presenter.deviceManager.close();
        }
        if (presenter.deviceManager != null) {
            presenter.deviceManager.release();
        }
        QYSZhanginUtil.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handed to the presenter's permission manager. This lets it finish
        // the request that startConnect began.
        presenter.permissionManager.onRequestPermissionsResult(requestCode, permissions);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen while unlocked sends a lock request. The flag is cleared first, so a
        // later back press will not lock a second time.
        if (unlocking) {
            unlocking = false;
            presenter.lockSeal();
        }
    }

    @Override
    public void onBackPressed() {
        if (unlocking) {
            unlocking = false;
            presenter.lockSeal();
            // The screen finishes 1000 ms after the lock request rather than at once. If the seal
            // was not unlocked, back navigation follows the normal path.
            netConfigView.postDelayed(this::exit, 1000);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Clears the unlocking flag and sends the same lock request that the lifecycle handlers use.
     */
    private void openLid(View v) {
        unlocking = false;
        presenter.lockSeal();
    }

    /**
     * Marks the seal as unlocked before any order is sent, so onStop relocks it even if the device
     * has not answered yet.
     */
    private void stickSeal(View v) {
        unlocking = true;
        QYSBluetoothManagerPresent presenter = this.presenter;
        presenter.setFlowType(QChangeSealFlowType.APP_SEAL_CHANGE_UNLOCK);
        // Zhangin handle devices get LOCK_UNLOCK_DEVICE_HANDLE with argument 1, and other zhangin
        // devices get STICK_SEAL. Both send an order with a presenter callback object and return.
        if (presenter.isZhangin()) {
            if (presenter.isHandleDevice) {
                QYSZhanginUtil.sendOrder(new QYSBluetoothManagerPresent$7(presenter),
                        ZhanginOrderType.LOCK_UNLOCK_DEVICE_HANDLE, Integer.valueOf(1));
                return;
            }
            QYSZhanginUtil.sendOrder(new QYSBluetoothManagerPresent$8(presenter), ZhanginOrderType.STICK_SEAL);
            return;
        }
        // Qunjie devices use unlockRemote and every other device uses unlock. In both cases the
        // toast appears right after the call, without waiting for a reply from the device.
        if (presenter.isQunjieDevice()) {
            presenter.deviceManager.unlockRemote();
            presenter.view.showToast("\u89e3\u9501\u6210\u529f");
            return;
        }
        presenter.deviceManager.unlock();
        presenter.view.showToast("\u89e3\u9501\u6210\u529f");
    }

    /**
     * Follows the same device-family routing as stickSeal but under the test flow type. It leaves
     * the unlocking flag as it is.
     */
    private void testSeal(View v) {
        QYSBluetoothManagerPresent presenter = this.presenter;
        presenter.setFlowType(QChangeSealFlowType.APP_SEAL_CHANGE_TEST);
        if (presenter.isZhangin()) {
            // Handle devices get a use count of 1 through SET_HANDLE_SEAL_USE_COUNT, while other
            // zhangin devices get SEAL_USE.
            if (presenter.isHandleDevice) {
                QYSZhanginUtil.sendOrder(new QYSBluetoothManagerPresent$11(presenter),
                        ZhanginOrderType.SET_HANDLE_SEAL_USE_COUNT, Integer.valueOf(1));
                return;
            }
            QYSZhanginUtil.sendOrder(new QYSBluetoothManagerPresent$12(presenter), ZhanginOrderType.SEAL_USE);
            return;
        }
        if (presenter.isQunjieDevice()) {
            presenter.deviceManager.testSeal();
            presenter.view.showToast("\u76d6\u7ae0\u6d4b\u8bd5\u6307\u4ee4\u4e0b\u53d1\u6210\u529f");
            return;
        }
        // Devices that are neither zhangin nor qunjie get testSeal with argument 1. They also get
        // a different toast from qunjie devices.
        presenter.deviceManager.testSeal(1);
        presenter.view.showToast("\u7ae0\u7b52\u5df2\u89e3\u9501\uff0c\u8bf7\u8fdb\u884c\u76d6\u7ae0\u6d4b\u8bd5");
    }

    private void sendWifiConfig(String ssid, String password) {
        // The SSID and password go straight from the config view to the device manager. The
        // outcome comes back later through onNetConfigResult.
        presenter.deviceManager.configWifi(ssid, password);
    }

    private void startConnect(String mainboardNo, String mac) {
        QYSBluetoothManagerPresent presenter = this.presenter;
        // The identifiers are stored before any check. If a dialog interrupts the flow here, the
        // presenter still holds the last values entered.
        presenter.mainboardNo = mainboardNo;
        presenter.mac = mac;
        // The checks run in a fixed order: device support, then Bluetooth enabled, then GPS, and
        // only then the permission request. The first check that fails shows its dialog and stops
        // the connection attempt.
        if (!presenter.deviceManager.isSupported()) {
            presenter.view.showNoticeDialog(presenter.context.getString(R.string.qys_bluetooch_device_unsurported));
            return;
        }
        if (!presenter.deviceManager.isEnabled()) {
            presenter.view.showBluetoothDialog();
            return;
        }
        if (!QYSGpsUtil.isGpsOpen(presenter.context)) {
            presenter.view.showGpsDialog();
            return;
        }
        // The connection itself continues inside the presenter callback object, once the
        // permission manager reports the result.
        presenter.permissionManager.requestPermissions(QYSPermissionManager.getPermissions(false),
                new QYSBluetoothManagerPresent$1(presenter));
    }

    @Override
    public final void setPresenter(QYSBluetoothManagerPresent presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void showConnectingDevice(String deviceDisplay) {
        // Switches from the input form to the connecting animation for the given device label.
        setTitleText("\u8fde\u63a5\u7ae0\u7b52\u4e2d");
        inputDeviceView.setVisibility(View.GONE);
        connectView.showConnecting(deviceDisplay);
    }

    @Override
    public final void showStatusText(String text) {
        setTitleText(text);
    }

    @Override
    public final void dismissConnecting() {
        connectView.stopConnecting();
    }

    @Override
    public final void hideConnectView() {
        connectView.setVisibility(View.GONE);
    }

    @Override
    public final void showControlPanel(boolean isZhangin, boolean useCount) {
        connectView.setVisibility(View.GONE);
        controlHolder.setVisibility(View.VISIBLE);

        if (isZhangin && !useCount) {
            openButton.setText(getString(R.string.qys_manager_test_open_seal_zhangin));
            closeButton.setText(getString(R.string.qys_manager_test_close_seal_zhangin));
            tipView.setText(getString(R.string.zhangin_manager_controll_tips));
        } else {
            openButton.setText(getString(R.string.qys_manager_test_open_seal_qunjie));
            closeButton.setText(getString(R.string.qys_manager_test_close_seal_qunjie));
            tipView.setText(getString(R.string.qys_manager_controll_tips_qunjie));
        }
    }

    @Override
    public final void fillDeviceInput(boolean zhangin, String operateType, String mac, String deviceId) {
        QYSZhanginInputDeviceView inputView = this.inputDeviceView;
        inputView.zhangin = zhangin;
        boolean binding = "BIND".equals(operateType);
        // Only a non-zhangin device that is being bound gets the device-id field. That case also
        // sets both hints and backgrounds, hides the tip layout and pre-fills the id.
        if (!zhangin && binding) {
            inputView.deviceIdInput.setHint(inputView.context.getString(R.string.qys_manager_bind_input_qunjie_deviceid_hint));
            inputView.macInput.setHint(inputView.context.getString(R.string.qys_manager_bind_input_mac_hint));
            inputView.deviceIdInput.setBackground(inputView.getResources().getDrawable(R.drawable.qys_edit_line_normal));
            inputView.macInput.setBackground(inputView.getResources().getDrawable(R.drawable.qys_edit_line_normal));
            inputView.deviceIdInput.setVisibility(View.VISIBLE);
            inputView.deviceIdLabel.setVisibility(View.VISIBLE);
            inputView.tipLayout.setVisibility(View.GONE);
            inputView.deviceIdInput.setText(deviceId);
        }
        if (binding) {
            inputView.confirmButton.setText(inputView.context.getString(R.string.qys_manager_bind_confirm));
        }
        if (!TextUtils.isEmpty(mac)) {
            inputView.macInput.setText(mac);
            // Puts the cursor after the pre-filled MAC address.
            inputView.macInput.setSelection(mac.length());
        }
        // Connect right away once every required field is already filled in
        if (!(TextUtils.isEmpty(mac) || !zhangin && binding && TextUtils.isEmpty(deviceId))) {
            // The click runs the input view's confirm handler, which leads into startConnect. For
            // example, with zhangin false, "BIND", MAC "AA" and an empty deviceId, no click
            // happens. With zhangin true and MAC "AA", it happens whatever the deviceId is.
            inputView.confirmButton.performClick();
        }
    }

    @Override
    public final void showPermissionDialog(String permission, String content) {
        QYSThemeDialog.Builder dialog = new QYSThemeDialog.Builder();
        dialog.title = permission;
        dialog.content = content;
        // The positive button has no action attached beyond the dialog's own handling.
        QYSThemeDialog.newInstance(dialog.setPositiveButton(getString(R.string.qys_seal_permission_dialog_ok), null))
                .show(getSupportFragmentManager(), TAG);
    }

    @Override
    public final void showSealInfo(QYSSealBean info) {
        // All four fields come directly from the seal bean. The device type uses the bean's own
        // description method.
        sealNameView.setText(info.entityName);
        organizationNameView.setText(info.departmentPath);

        bluetoothNoView.setText(info.bluetooth);
        deviceTypeView.setText(info.getDeviceDesc());
    }

    @Override
    public final void showNetConfig() {
        netConfigView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showNoticeDialog(String message) {
        QYSThemeDialog.Builder dialog = new QYSThemeDialog.Builder();
        dialog.title = getString(R.string.notice);
        dialog.content = message;
        // The dialog cannot be cancelled, and its only button finishes the activity. This is why
        // an unsupported-device notice from startConnect always ends the screen.
        QYSThemeDialog.Builder confirmDialog = dialog.setPositiveButton(getString(R.string.theme_dialog_ok), this::dismissAndExit);
        confirmDialog.cancelable = false;
        QYSThemeDialog.newInstance(confirmDialog).show(getSupportFragmentManager(), TAG);
    }

    private void dismissAndExit() {
        finish();
    }

    @Override
    public final void showGpsDialog() {
        QYSThemeDialog.Builder dialog = new QYSThemeDialog.Builder();
        dialog.title = getString(R.string.notice);
        dialog.content = getString(R.string.request_open_gps_content);
        // The dialog cannot be cancelled, and OK opens the system location settings. The user then
        // has to return and confirm the input again for startConnect to recheck GPS.
        QYSThemeDialog.Builder confirmDialog = dialog.setPositiveButton(getString(R.string.ok), this::openLocationSettings);
        confirmDialog.cancelable = false;
        QYSThemeDialog.newInstance(confirmDialog).show(getSupportFragmentManager(), TAG);
    }

    @Override
    public final void showBluetoothDialog() {
        QYSThemeDialog.Builder dialog = new QYSThemeDialog.Builder();
        dialog.title = getString(R.string.notice_open_bluetooth);
        dialog.content = getString(R.string.request_open_bluetooth);
        // The dialog cannot be cancelled, and OK opens the system Bluetooth settings instead of
        // turning Bluetooth on from the app.
        QYSThemeDialog.Builder confirmDialog = dialog.setPositiveButton(getString(R.string.ok), this::openBluetoothSettings);
        confirmDialog.cancelable = false;
        QYSThemeDialog.newInstance(confirmDialog).show(getSupportFragmentManager(), TAG);
    }

    @Override
    public final void showToast(String message) {
        ToastUtil.show(this, message);
    }

    private void openBluetoothSettings() {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    private void exit() {
        finish();
    }

    @Override
    public final void onNetConfigResult(int osResult) {
        // Results 0 and 3 mean the Wi-Fi configuration succeeded, 1 and 2 that it failed
        if (osResult == 0 || osResult == 3) {
            setTitleText(getString(R.string.qys_manager_wifi_success));
        }
        QYSQunJNetConfigView configView = this.netConfigView;
        if (osResult != 0 && osResult != 3) {
            if (osResult == 1 || osResult == 2) {
                ToastUtil.show(configView.getContext(), configView.context.getString(R.string.qys_seal_using_wifi_config_faild));
            }
        } else {
            configView.successView.setVisibility(View.VISIBLE);
        }
        // This cleanup runs for every result, including codes other than 0 to 3. Those codes hide
        // the progress without showing either a toast or the success view.
        configView.progressView.setVisibility(View.GONE);
        if (configView.loadingIcon != null) {
            configView.loadingIcon.clearAnimation();
        }
    }
}
