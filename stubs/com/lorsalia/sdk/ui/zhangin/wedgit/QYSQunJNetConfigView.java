/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the form for
 * the Wi-Fi (SSID, password) a networked seal is to join; confirm shows progress and hands both to the
 * listener (the screen shows the result). */
package com.lorsalia.sdk.ui.zhangin.wedgit;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class QYSQunJNetConfigView extends LinearLayout {

    public interface OnConfirmClickListener {
        void onConfirm(String ssid, String password);
    }

    public final Context context;
    public final View successView;
    public final View progressView;
    public final View loadingIcon;
    private final EditText ssidInput;
    private final EditText passwordInput;
    private OnConfirmClickListener listener;

    public QYSQunJNetConfigView(Context context) {
        this(context, null);
    }

    public QYSQunJNetConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        ssidInput = new EditText(context);
        ssidInput.setHint("Wi-Fi 名称");
        passwordInput = new EditText(context);
        passwordInput.setHint("Wi-Fi 密码");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button confirm = new Button(context);
        confirm.setText("配置网络");
        confirm.setOnClickListener(v -> confirm());
        LinearLayout progress = new LinearLayout(context);
        loadingIcon = new ProgressBar(context);
        TextView progressText = new TextView(context);
        progressText.setText("正在配置网络…");
        progress.addView(loadingIcon);
        progress.addView(progressText);
        progress.setVisibility(GONE);
        progressView = progress;
        TextView success = new TextView(context);
        success.setText("网络配置成功");
        success.setVisibility(GONE);
        successView = success;
        addView(ssidInput);
        addView(passwordInput);
        addView(confirm);
        addView(progressView);
        addView(successView);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    private void confirm() {
        String ssid = ssidInput.getText().toString().trim();
        if (ssid.isEmpty()) {
            ssidInput.setError("请输入 Wi-Fi 名称");
            return;
        }
        successView.setVisibility(GONE);
        progressView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onConfirm(ssid, passwordInput.getText().toString());
        }
    }
}
