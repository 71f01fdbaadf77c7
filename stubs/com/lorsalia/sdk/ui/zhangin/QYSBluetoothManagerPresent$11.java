/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks:
 * the answer to loading one use into a handle seal for a test; the handle is then unlocked. */
package com.lorsalia.sdk.ui.zhangin;

import com.lorsalia.sdk.net.model.ZGJBaseBean;
import com.lorsalia.sdk.net.model.ZhanginOrderType;

final class QYSBluetoothManagerPresent$11 extends QYSZhanginUtil.ZhanginObserver {
    private final QYSBluetoothManagerPresent presenter;

    QYSBluetoothManagerPresent$11(QYSBluetoothManagerPresent presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ZGJBaseBean bean) {
        QYSZhanginUtil.sendOrder(new QYSBluetoothManagerPresent$7(presenter), ZhanginOrderType.LOCK_UNLOCK_DEVICE_HANDLE, 1);
    }

    @Override
    public void onFailure(ZGJBaseBean bean) {
        presenter.showOrderFailure(bean);
    }
}
