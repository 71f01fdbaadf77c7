/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks:
 * the answer to unlocking a handle seal (in a test the seal is then ready to stamp). */
package com.lorsalia.sdk.ui.zhangin;

import com.lorsalia.sdk.net.model.QChangeSealFlowType;
import com.lorsalia.sdk.net.model.ZGJBaseBean;

final class QYSBluetoothManagerPresent$7 extends QYSZhanginUtil.ZhanginObserver {
    private final QYSBluetoothManagerPresent presenter;

    QYSBluetoothManagerPresent$7(QYSBluetoothManagerPresent presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ZGJBaseBean bean) {
        presenter.view.showToast(presenter.flowType == QChangeSealFlowType.APP_SEAL_CHANGE_TEST ? "章筒已解锁，请进行盖章测试" : "解锁成功");
    }

    @Override
    public void onFailure(ZGJBaseBean bean) {
        presenter.showOrderFailure(bean);
    }
}
