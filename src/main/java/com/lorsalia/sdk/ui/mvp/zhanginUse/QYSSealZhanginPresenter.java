/*
 * Runs a seal-use session on a connected stamping device. The activity serves as both context and
 * view, and the model is read from its intent. The session runs from handleOperator, through an
 * optional QR code and the device use order, to onUseFinished. That step decrements the remaining
 * count, requests a photo, logs the use, and the captured photo reaches the upload through
 * onPhotoCaptured. For handle devices, device callbacks drive long presses, finishes and cancels
 * instead. All steps share model.usingInfo.leftCount, model.auditCount, model.shutterType and the
 * QR timeout timer.
 */
package com.lorsalia.sdk.ui.mvp.zhanginUse;

import android.content.Context;

import com.lorsalia.sdk.R;
import com.lorsalia.sdk.net.QYSNetDetail;
import com.lorsalia.sdk.net.QYSSealHttpCallback;
import com.lorsalia.sdk.net.model.PhotoShutterType;
import com.lorsalia.sdk.net.model.QYSZhanginExpType;
import com.lorsalia.sdk.net.model.QYSZhanginOperatorType;
import com.lorsalia.sdk.net.model.ZGJBaseBean;
import com.lorsalia.sdk.net.model.ZhanginOrderType;
import com.lorsalia.sdk.net.retrofit.QYSUploadCallback;
import com.lorsalia.sdk.ui.QYSPhotoUploadBean;
import com.lorsalia.sdk.ui.QYSUploadStatus;
import com.lorsalia.sdk.ui.QYSUsingInfo;
import com.lorsalia.sdk.ui.zhangin.QYSZhanginSealUseActivity;
import com.lorsalia.sdk.ui.zhangin.QYSZhanginUtil;
import com.lorsalia.sdk.util.QYSTimerUtil;
import com.lorsalia.sdk.util.ToastUtil;
import com.shjysoft.zgj.TTCBLEManage;
import com.shjysoft.zgj.listen.UseSealListen;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class QYSSealZhanginPresenter implements QYSSealZhanginUseContract.Presenter {
    protected QYSSealZhanginUseContract.View view;
    protected Context context;
    protected QYSSealZhanginUseModel model;
    /**
     * Only the QR timeout uses this shared timer, so timer.cancel in the dialog callback and in
     * stopUse touches nothing else; the other delays start their own QYSTimerUtil instances.
     */
    QYSTimerUtil timer = new QYSTimerUtil();

    /**
     * The activity is stored twice, as Context and as View, then the view gets this presenter, its
     * operator UI and its starting counts before any device listener is registered.
     */
    public QYSSealZhanginPresenter(QYSZhanginSealUseActivity context) {
        this.context = context;
        this.view = context;
        model = new QYSSealZhanginUseModel(context.getIntent());

        view.setPresenter(this);
        view.setOperatorType(model.getOperatorType());
        if (model.useDefaultOperator()) {
            view.showDefaultOperator();
        } else {
            view.showCameraOperator();
        }

        if(model.usingInfo.emergency) {
            // Emergency sessions show how many uses are spent, not how many are left; for example
            // a total of 10 with 7 left shows 3.
            int usedCount = model.usingInfo.getTotalCount() - model.usingInfo.leftCount;
            view.showUsedCount(usedCount);
        }else{
            // Audit mode shows the audit counter with both flags false; otherwise the remaining
            // count is shown with both flags true.
            view.showCount(model.auditMode ? model.auditCount : model.usingInfo.leftCount, !model.auditMode, !model.auditMode);
        }

        if (model.handleDevice) {
            // Only codes 1, 2 and 4 are handled: 1 reports a long press and flags it, 4 counts a
            // finished use, 2 tells the view the handle was cancelled, and any other code is
            // ignored.
            TTCBLEManage.getInstance().setUseSealListen(new UseSealListen() {
                @Override
                public void handBack(int i, String s) {
                    switch (i){
                        case 1:
                            sendLongPress();
                            model.usingInfo.longPressed = true;
                            view.refreshUseState();
                            break;
                        case 4:
                            onUseFinished();
                            break;
                        case 2:
                            view.onHandleCancelled();
                            break;
                    }
                }

                // The remaining listener callbacks are left empty, so these device events have no
                // effect here.
                @Override
                public void tiltGive(String s) {

                }

                @Override
                public void sealIllegalUse(String s) {

                }

                @Override
                public void automaticMove(String s) {

                }

                @Override
                public void automaticStatic(String s) {

                }

                @Override
                public void autoLoction(String s) {

                }

                @Override
                public void autoStamp(String s) {

                }
            });

            // With the NULL operator type the whole remaining count is granted to the handle at
            // once; other types grant one use at a time through continueUse.
            if (model.getOperatorType() == QYSZhanginOperatorType.NULL) {
                setHandleSealUseCount(model.usingInfo.leftCount);
            }
        }
    }

    /**
     * The handle is unlocked only from the success callback of the count order, so the device
     * already holds the new count when it is unlocked.
     */
    private void setHandleSealUseCount(int leftCount) {
        if (!model.handleDevice) {
            return;
        }

        QYSZhanginUtil.sendOrder(new QYSZhanginUtil.ZhanginObserver() {
            @Override
            public void onSuccess(ZGJBaseBean bean) {
                unlockDeviceHandle();
            }
        }, ZhanginOrderType.SET_HANDLE_SEAL_USE_COUNT, leftCount);
    }

    // 1 unlocks the device handle, 0 locks it again
    private void unlockDeviceHandle() {
        QYSZhanginUtil.sendOrder(new QYSZhanginUtil.ZhanginObserver() {
            @Override
            public void onSuccess(ZGJBaseBean bean) {

            }
        }, ZhanginOrderType.LOCK_UNLOCK_DEVICE_HANDLE, 1);
    }

    /**
     * Only CAMERA gets the camera UI; every other type, ONLY_CAMERA included, falls back to the
     * default operator UI.
     */
    private void updateViewForOperator(QYSZhanginOperatorType type, Object o) {
        if (type == QYSZhanginOperatorType.CAMERA) {
            view.showCameraOperator();
        } else {
            view.showDefaultOperator();
        }
    }

    /**
     * Called from the upload progress callback, so each progress report also puts the bean back
     * into the UPLOADING state.
     */
    private static void setUploadProgress(QYSPhotoUploadBean bean, int progress) {
        bean.status = QYSUploadStatus.UPLOADING;
        bean.progress = progress;
    }

    /**
     * Runs when the QR timer expires before the dialog is confirmed.
     */
    private void onTimeout(Object o) {
        view.hideLoading();
        view.onQrCodeTimeout();
    }

    private void showQrCode() {
        // Math.random() lies in [0,1), so the factor lies in [1,10) and the result is a six-digit
        // code from 100000 to 999999; for example 0.5 gives 5.5 * 100000 = 550000.
        int areaCode = (int) ((Math.random() * 9 + 1) * 100000);

        QYSZhanginUtil.sendOrder(new QYSZhanginUtil.ZhanginObserver() {
            @Override
            public void onSuccess(ZGJBaseBean bean) {
                // The 10 second QR timeout starts only after the device accepts the show order.
                // Confirming the dialog or stopUse cancels it.
                timer.start(10, TimeUnit.SECONDS, o -> {
                    onTimeout(o);
                });
                // The dialog shows the same code that was sent to the device; confirming it
                // cancels the timeout first, so onTimeout cannot fire after the use has started.
                view.showQrCodeDialog(String.valueOf(areaCode), () -> {
                    timer.cancel();
                    continueUse();
                });
            }

            // On failure no timer is started and no dialog is shown; only the loading indicator is
            // cleared.
            @Override
            public void onFailure(ZGJBaseBean bean) {
                view.hideLoading();
            }
        }, ZhanginOrderType.SHOW_QR_CODE, areaCode);
    }

    /**
     * A handle device is granted a single use and its finish arrives later as listener code 4.
     * Audit mode closes shock detection before starting, and starts the use whether that order
     * succeeds or fails. Otherwise the use starts directly.
     */
    final void continueUse() {
        if (model.handleDevice) {
            setHandleSealUseCount(1);
        } else if (model.auditMode) {
            QYSZhanginUtil.sendOrder(new QYSZhanginUtil.ZhanginObserver() {
                @Override
                public void onSuccess(ZGJBaseBean bean) {
                    startSealUse(model.usingInfo);
                }

                @Override
                public void onFailure(ZGJBaseBean bean) {
                    startSealUse(model.usingInfo);
                }
            }, ZhanginOrderType.CLOSE_SHOCK_DETECT);
        } else {
            startSealUse(model.usingInfo);
        }
    }

    /**
     * Does nothing outside audit mode. The order chosen depends on the device kind, it is sent
     * with argument 0, and both results are ignored.
     */
    private void stopMotionDetect() {
        if (model.auditMode) {
            QYSZhanginUtil.sendOrder(new QYSZhanginUtil.ZhanginObserver() {
                @Override
                public void onSuccess(ZGJBaseBean bean) {

                }

                @Override
                public void onFailure(ZGJBaseBean bean) {

                }
            }, model.handleDevice ? ZhanginOrderType.HANDLE_MOVE : ZhanginOrderType.CLOSE_SHOCK_DETECT, 0);
        }
    }

    public final QYSSealZhanginUseModel getModel() {
        return model;
    }

    public final void setShutterType (PhotoShutterType type) {
        model.shutterType = type;
    }

    public void handleOperator(QYSZhanginOperatorType type) {
        // A count of zero stops every operator type before any device order is sent.
        if (model.usingInfo.leftCount == 0) {
            view.hideLoading();
            ToastUtil.show(context, context.getString(R.string.qys_zhangin_using_no_leftcount));
            return;
        }

        // CAMERA and ONLY_CAMERA share one path. PHOTO_MONITOT only asks for an audit photo with
        // no delay, and types not listed here do nothing.
        switch (type) {
            case CAMERA:
            case ONLY_CAMERA:
                if (model.needQrCode) {
                    showQrCode();
                } else {
                    continueUse();
                }

                break;
            case VIDEO:
                //录制视频
                view.startRecordVideo(model);
                break;
            case PHOTO_MONITOT:
                view.takePhoto(PhotoShutterType.AUDIT_MONITOR, 0);
                break;
            case PHOTO_MONITOT_SUCCESS:
                // The audit counter rises before the use starts, and the next audit photo upload
                // reports this value as its count.
                ++model.auditCount;
                if (model.needQrCode) {
                    showQrCode();
                } else {
                    continueUse();
                }
                break;
        }
    }

    /**
     * Progress and the final result are written into the bean itself, so the view sees upload
     * state through the same object it holds in its list.
     */
    public final void uploadPhoto(QYSPhotoUploadBean bean) {
        File file = new File(bean.path);
        QYSUploadCallback qysUploadCallback = (progress) -> {
            setUploadProgress(bean, progress);
        };


        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("sealAuthId", model.usingInfo.sealAuthId);
        // The audit record id goes only with photos, never with videos.
        if (!bean.video) {
            if (model.auditMode) {
                paramMap.put("recordId", model.recordId);
            }
        }
        // Emergency uploads carry the seal, the batch and whether the file is a video, because
        // they share the photo endpoint with normal uploads.
        if (model.usingInfo.emergency) {
            paramMap.put("sealId", model.usingInfo.sealId);
            paramMap.put("batchId", model.usingInfo.getBatchId());
            paramMap.put("video", bean.video);
        }

        QYSSealHttpCallback callback = new QYSSealHttpCallback() {
            @Override
            public void onError(int i, String s) {
                bean.status = QYSUploadStatus.FAILD;
                bean.progress = 0;
            }

            @Override
            public void onSuccess(Object o) {
                bean.status = QYSUploadStatus.SUCCESS;
                bean.progress = 100;
            }
        };
        // Only non-emergency videos use the video endpoint; photos, and videos in emergency
        // sessions, go through sendSealPhotoBack.
        if (bean.video && !model.usingInfo.emergency) {
            QYSNetDetail.uploadZhanginAcrossVideoBack(paramMap, file, qysUploadCallback, callback);
        } else {
            QYSNetDetail.sendSealPhotoBack(paramMap, false, model.usingInfo.emergency, file, qysUploadCallback, callback);
        }
    }

    /**
     * The plain SEAL_USE order is chosen only when the seal detail and the seal are both present
     * and motion detection is closed; a missing detail falls back to the order with a warning.
     */
    public final void startSealUse(QYSUsingInfo data) {
        //关闭震动检测时不带警告用印
        boolean isMute = data.sealDetail != null && data.sealDetail.getSeal() != null && data.sealDetail.getSeal().isCloseMotionDetection();
        QYSZhanginUtil.sendOrder(new QYSZhanginUtil.ZhanginObserver() {
            @Override
            public void onSuccess(ZGJBaseBean bean) {
                onUseFinished();
            }

            @Override
            public void onFailure(ZGJBaseBean bean) {
                view.hideLoading();
                // Error code 1502 still counts as a use: the motion exception is reported,
                // onUseFinished runs, and the message follows two seconds later. Any other failure
                // only hides the loading indicator.
                if ("1502".equals(bean.getErrorCode())) {
                    sendMotionDetectionExp();
                    onUseFinished();
                    // A fresh timer is used so that stopUse, which cancels only the shared QR
                    // timer, cannot suppress this message.
                    new QYSTimerUtil().start(2, TimeUnit.SECONDS, o -> {
                        showMoveException(o);
                    });
                }
            }

            private void showMoveException(Object o) {
                view.showMessage(context.getString(R.string.qys_zhangin_using_exp_move));
                view.refreshUseState();
            }
        }, isMute ? ZhanginOrderType.SEAL_USE : ZhanginOrderType.SEAL_USE_WITH_WARNING);
    }

    public final void onPhotoCaptured(String url) {
        File file = new File(url);
        // A missing path, a directory or an empty file is dropped silently, with no upload and no
        // list entry.
        if (!file.exists() || !file.isFile() || file.length() == 0) {
            return;
        }

        switch (model.shutterType) {
            case SEAL_USED_CALLBACK:
                // The bean is added to the list as UPLOADING before the upload starts, so progress
                // updates land on an entry that is already visible.
                QYSPhotoUploadBean bean = new QYSPhotoUploadBean();
                bean.path = url;
                bean.status = QYSUploadStatus.UPLOADING;
                view.addUploadPhoto(bean);
                view.refreshUploadList();
                uploadPhoto(bean);
                break;
            case AUDIT_MONITOR:
                // Audit photos send the current audit counter as the count; errors are shown as a
                // toast and success is ignored.
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("sealAuthId", model.usingInfo.sealAuthId);
                paramMap.put("operatorId", model.usingInfo.getAuthDetail().getAuth().getUserId());
                paramMap.put("sealId", model.usingInfo.sealId);
                paramMap.put("count", String.valueOf(model.auditCount));
                QYSNetDetail.uploadZhanginAuditPhoto(paramMap, new File(url), new QYSSealHttpCallback() {
                    @Override
                    public void onError(int i, String s) {
                        ToastUtil.show(context, s);
                    }

                    @Override
                    public void onSuccess(Object o) {

                    }
                });
                break;
        }

    }

    public final void sendUseLog() {
        QYSUsingInfo data = model.usingInfo;
        QYSSealHttpCallback callback = new QYSSealHttpCallback() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(Object o) {

            }
        };
        // Emergency sessions report the used count, total minus left; normal sessions report the
        // remaining count. Both results are ignored.
        if (data.emergency) {
            QYSNetDetail.updateUseCountEmergency(data.sealId, data.getBatchId(), data.getTotalCount() - data.leftCount, callback);
        } else {
            QYSNetDetail.sendSealUseLog(data.sealAuthId, data.leftCount, callback);
        }

    }

    /**
     * The view learns the new type immediately, while the camera or default operator UI is
     * switched after a 500 ms delay on its own timer.
     */
    public final void startOperator(QYSZhanginOperatorType operatorType) {
        view.setOperatorType(operatorType);
        view.onOperatorChanged(operatorType);

        new QYSTimerUtil().start(500, TimeUnit.MILLISECONDS, o -> {
            updateViewForOperator(operatorType, o);
        });
    }

    /**
     * Storing the record id moves the session to PHOTO_MONITOT_SUCCESS, so the next handleOperator
     * call raises the audit counter and starts the use.
     */
    public final void setRecordId(String recordId) {
        model.recordId = recordId;
        view.setOperatorType(QYSZhanginOperatorType.PHOTO_MONITOT_SUCCESS);
        view.showCount(model.usingInfo.leftCount, true, false);
    }

    public final void sendMotionDetectionExp() {
        String sealAuthId = model.usingInfo.sealAuthId;
        QYSNetDetail.sendZhanginSealMoveExp(sealAuthId, QYSZhanginExpType.ZHANGIN_MOTION_DETECTION.name(), new QYSSealHttpCallback() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }

    public final void handleMotionException() {
        // Outside audit mode a motion exception is neither reported nor shown.
        if (!model.auditMode) {
            return;
        }
        sendMotionDetectionExp();
        view.showMessage(context.getString(R.string.qys_zhangin_using_exp_move));
        view.refreshUseState();
    }

    public final void stopUse() {
        // The handle is locked again only if uses remain; the order is sent with a null observer,
        // so its result is not handled here.
        if (model.handleDevice) {
            if (model.usingInfo.leftCount > 0) {
                QYSZhanginUtil.sendOrder(null, ZhanginOrderType.LOCK_UNLOCK_DEVICE_HANDLE, 0);
            }
        }

        stopMotionDetect();
        timer.cancel();
    }

    /**
     * Reached from a successful use order, from error 1502, and from handle code 4. Each call
     * removes exactly one use.
     */
    protected final void onUseFinished() {
        stopMotionDetect();
        view.hideLoading();

        QYSUsingInfo info = model.usingInfo;
        --info.leftCount;
        // In audit mode with uses left, the session returns to PHOTO_MONITOT, so every further use
        // needs a new monitor photo. For example, 3 left becomes 2 and asks for a photo, while 1
        // left becomes 0 and falls through to the normal count display.
        if (model.auditMode && info.leftCount > 0) {
            view.showCount(model.auditCount, false, false);
            view.setOperatorType(QYSZhanginOperatorType.PHOTO_MONITOT);
        } else {
            if (model.usingInfo.emergency) {
                int usedCount = model.usingInfo.getTotalCount() - model.usingInfo.leftCount;
                view.showUsedCount(usedCount);
            } else {
                view.showCount(info.leftCount, true, true);
            }
        }

        // The photo is requested as SEAL_USED_CALLBACK, the case in onPhotoCaptured that lists it
        // and uploads it. It is taken after the per-session photoDelay.
        view.takePhoto(PhotoShutterType.SEAL_USED_CALLBACK, info.photoDelay);
        // The log is sent after the decrement, so the reported count already includes this use.
        sendUseLog();

        if (model.handleDevice) {
            if (model.getOperatorType() != QYSZhanginOperatorType.NULL) {
                // With an operator type other than NULL, each handle use is granted on its own, so
                // the use control stays off until the operator starts the next one.
                view.setUseEnabled(false);
            }
        }
    }

    /**
     * Reports a long press on the handle to the server; the result is ignored.
     */
    public final void sendLongPress() {
        String sealAuthId = model.usingInfo.sealAuthId;

        QYSNetDetail.sendSealLongPress(sealAuthId, new QYSSealHttpCallback() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(Object o) {

            }
        });
    }
}
