/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks:
 * the answer to unlocking a Zhangin seal. */
package com.lorsalia.sdk.ui.zhangin;

import com.lorsalia.sdk.net.model.ZGJBaseBean;

final class QYSBluetoothManagerPresent$8 extends QYSZhanginUtil.ZhanginObserver {
    private final QYSBluetoothManagerPresent presenter;

    QYSBluetoothManagerPresent$8(QYSBluetoothManagerPresent presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ZGJBaseBean bean) {
        presenter.view.showToast("解锁成功");
    }

    @Override
    public void onFailure(ZGJBaseBean bean) {
        presenter.showOrderFailure(bean);
    }
}
