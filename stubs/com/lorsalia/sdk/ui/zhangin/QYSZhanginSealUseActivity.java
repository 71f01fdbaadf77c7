/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the seal-use
 * screen (remaining count, a use button, the uploads). It is the view of the app's
 * QYSSealZhanginPresenter, which is created with this screen and attaches itself through setPresenter;
 * photos and videos come from the system camera apps. */
package com.lorsalia.sdk.ui.zhangin;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsalia.sdk.base.BaseActivity;
import com.lorsalia.sdk.net.model.PhotoShutterType;
import com.lorsalia.sdk.net.model.QYSZhanginOperatorType;
import com.lorsalia.sdk.ui.QYSPhotoUploadBean;
import com.lorsalia.sdk.ui.QYSUploadStatus;
import com.lorsalia.sdk.ui.mvp.zhanginUse.QYSSealZhanginPresenter;
import com.lorsalia.sdk.ui.mvp.zhanginUse.QYSSealZhanginUseContract;
import com.lorsalia.sdk.ui.mvp.zhanginUse.QYSSealZhanginUseModel;
import com.lorsalia.sdk.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class QYSZhanginSealUseActivity extends BaseActivity implements QYSSealZhanginUseContract.View {
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    private QYSSealZhanginUseContract.Presenter presenter;
    private QYSZhanginOperatorType operatorType = QYSZhanginOperatorType.NULL;
    private final List<QYSPhotoUploadBean> uploads = new ArrayList<>();
    private TextView countView;
    private TextView uploadsView;
    private Button useButton;
    private AlertDialog qrCodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QYSZhanginUtil.init(this);
        initTitleBar();
        setTitleText("用印");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        countView = new TextView(this);
        useButton = new Button(this);
        useButton.setText("用印");
        useButton.setOnClickListener(v -> {
            useButton.setEnabled(false);
            presenter.handleOperator(operatorType);
        });
        uploadsView = new TextView(this);
        root.addView(countView);
        root.addView(useButton);
        root.addView(uploadsView);
        setContentView(root);
        new QYSSealZhanginPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stopUse();
        }
        QYSZhanginUtil.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            hideLoading();
            return;
        }
        File file = new File(getCacheDir(), "seal_" + System.currentTimeMillis() + (requestCode == REQUEST_VIDEO ? ".mp4" : ".jpg"));
        try (OutputStream out = new FileOutputStream(file)) {
            if (requestCode == REQUEST_PHOTO) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            showMessage("保存失败：" + e.getMessage());
            return;
        }
        if (requestCode == REQUEST_PHOTO) {
            presenter.onPhotoCaptured(file.getPath());
        } else {
            QYSPhotoUploadBean bean = new QYSPhotoUploadBean();
            bean.path = file.getPath();
            bean.video = true;
            bean.status = QYSUploadStatus.UPLOADING;
            addUploadPhoto(bean);
            refreshUploadList();
            presenter.uploadPhoto(bean);
        }
    }

    @Override
    public void setPresenter(QYSSealZhanginUseContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setOperatorType(QYSZhanginOperatorType type) {
        operatorType = type;
    }

    @Override
    public void showDefaultOperator() {
        useButton.setText("用印");
    }

    @Override
    public void showCameraOperator() {
        useButton.setText("拍照用印");
    }

    @Override
    public void showCount(int count, boolean leftCount, boolean useTip) {
        countView.setText((leftCount ? "剩余次数：" : "审计次数：") + count);
    }

    @Override
    public void showUsedCount(int usedCount) {
        countView.setText("已用次数：" + usedCount);
    }

    @Override
    public void refreshUseState() {
        useButton.setText(operatorType == QYSZhanginOperatorType.PHOTO_MONITOT ? "拍摄审计照片" : "用印");
    }

    @Override
    public void onHandleCancelled() {
        hideLoading();
        showMessage("已取消用印");
    }

    @Override
    public void hideLoading() {
        useButton.setEnabled(true);
    }

    @Override
    public void onQrCodeTimeout() {
        if (qrCodeDialog != null) {
            qrCodeDialog.dismiss();
        }
        showMessage("区域码已超时，请重新用印");
    }

    @Override
    public void showQrCodeDialog(String code, Runnable onConfirm) {
        qrCodeDialog = new AlertDialog.Builder(this).setTitle("区域码").setMessage(code)
                .setPositiveButton("继续用印", (dialog, which) -> onConfirm.run()).show();
    }

    @Override
    public void startRecordVideo(QYSSealZhanginUseModel model) {
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
    }

    @Override
    public void takePhoto(PhotoShutterType type, int delayMillis) {
        presenter.setShutterType(type);
        useButton.postDelayed(() -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO), delayMillis);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void addUploadPhoto(QYSPhotoUploadBean bean) {
        uploads.add(bean);
    }

    @Override
    public void refreshUploadList() {
        StringBuilder text = new StringBuilder();
        for (QYSPhotoUploadBean bean : uploads) {
            text.append(bean.video ? "视频 " : "照片 ").append(bean.status).append(' ').append(bean.progress).append("%\n");
        }
        uploadsView.setText(text);
    }

    @Override
    public void onOperatorChanged(QYSZhanginOperatorType type) {
        refreshUseState();
    }

    @Override
    public void setUseEnabled(boolean enabled) {
        useButton.setEnabled(enabled);
    }
}
