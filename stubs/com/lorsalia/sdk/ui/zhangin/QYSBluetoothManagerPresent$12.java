/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks:
 * the answer to a test stamp of a Zhangin seal. */
package com.lorsalia.sdk.ui.zhangin;

import com.lorsalia.sdk.net.model.ZGJBaseBean;

final class QYSBluetoothManagerPresent$12 extends QYSZhanginUtil.ZhanginObserver {
    private final QYSBluetoothManagerPresent presenter;

    QYSBluetoothManagerPresent$12(QYSBluetoothManagerPresent presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ZGJBaseBean bean) {
        presenter.view.showToast("盖章测试完成");
    }

    @Override
    public void onFailure(ZGJBaseBean bean) {
        presenter.showOrderFailure(bean);
    }
}
