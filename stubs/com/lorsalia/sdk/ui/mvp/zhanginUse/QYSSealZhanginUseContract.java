/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the contract
 * between the seal-use screen and its presenter. */
package com.lorsalia.sdk.ui.mvp.zhanginUse;

import com.lorsalia.sdk.net.model.PhotoShutterType;
import com.lorsalia.sdk.net.model.QYSZhanginOperatorType;
import com.lorsalia.sdk.ui.QYSPhotoUploadBean;

public interface QYSSealZhanginUseContract {

    interface View {
        void setPresenter(Presenter presenter);

        void setOperatorType(QYSZhanginOperatorType type);

        void showDefaultOperator();

        void showCameraOperator();

        void showCount(int count, boolean leftCount, boolean useTip);

        void showUsedCount(int usedCount);

        void refreshUseState();

        void onHandleCancelled();

        void hideLoading();

        void onQrCodeTimeout();

        void showQrCodeDialog(String code, Runnable onConfirm);

        void startRecordVideo(QYSSealZhanginUseModel model);

        void takePhoto(PhotoShutterType type, int delayMillis);

        void showMessage(String message);

        void addUploadPhoto(QYSPhotoUploadBean bean);

        void refreshUploadList();

        void onOperatorChanged(QYSZhanginOperatorType type);

        void setUseEnabled(boolean enabled);
    }

    interface Presenter {
        void handleOperator(QYSZhanginOperatorType type);

        void setShutterType(PhotoShutterType type);

        void onPhotoCaptured(String path);

        void uploadPhoto(QYSPhotoUploadBean bean);

        void stopUse();
    }
}
