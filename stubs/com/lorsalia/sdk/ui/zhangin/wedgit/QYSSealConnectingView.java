/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: shows the
 * connection to a seal under way; once it stops, offers to enter the device again. */
package com.lorsalia.sdk.ui.zhangin.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QYSSealConnectingView extends LinearLayout {

    public interface OnReConnectListener {
        void reInputDevice();
    }

    private final TextView statusView;
    private final Button reInputButton;
    private OnReConnectListener listener;

    public QYSSealConnectingView(Context context) {
        this(context, null);
    }

    public QYSSealConnectingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        statusView = new TextView(context);
        reInputButton = new Button(context);
        reInputButton.setText("重新输入设备");
        reInputButton.setVisibility(GONE);
        reInputButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.reInputDevice();
            }
        });
        addView(statusView);
        addView(reInputButton);
    }

    public void setOnReConnectListener(OnReConnectListener listener) {
        this.listener = listener;
    }

    public void showConnecting(String device) {
        setVisibility(VISIBLE);
        statusView.setText("正在连接 " + device + " …");
        reInputButton.setVisibility(GONE);
    }

    public void stopConnecting() {
        statusView.setText("未连接");
        reInputButton.setVisibility(VISIBLE);
    }
}
