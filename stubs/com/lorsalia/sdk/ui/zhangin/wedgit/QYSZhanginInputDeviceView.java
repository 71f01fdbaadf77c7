/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the form for
 * a seal's Bluetooth MAC (and, when shown, its mainboard/device number); confirm hands both to the
 * listener once the visible fields are filled in. */
package com.lorsalia.sdk.ui.zhangin.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QYSZhanginInputDeviceView extends LinearLayout {

    public interface OnStartConnectListener {
        void startConnect(String mainboardNo, String mac);
    }

    public final Context context;
    public boolean zhangin;
    public final TextView deviceIdLabel;
    public final EditText deviceIdInput;
    public final EditText macInput;
    public final TextView tipLayout;
    public final Button confirmButton;
    private OnStartConnectListener listener;

    public QYSZhanginInputDeviceView(Context context) {
        this(context, null);
    }

    public QYSZhanginInputDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
        deviceIdLabel = new TextView(context);
        deviceIdLabel.setText("设备编号");
        deviceIdLabel.setVisibility(GONE);
        deviceIdInput = new EditText(context);
        deviceIdInput.setVisibility(GONE);
        TextView macLabel = new TextView(context);
        macLabel.setText("蓝牙MAC");
        macInput = new EditText(context);
        tipLayout = new TextView(context);
        tipLayout.setText("请输入章筒的蓝牙MAC地址");
        confirmButton = new Button(context);
        confirmButton.setText("连接");
        confirmButton.setOnClickListener(v -> confirm());
        addView(deviceIdLabel);
        addView(deviceIdInput);
        addView(macLabel);
        addView(macInput);
        addView(tipLayout);
        addView(confirmButton);
    }

    public void setOnStartConnectListener(OnStartConnectListener listener) {
        this.listener = listener;
    }

    private void confirm() {
        String deviceId = deviceIdInput.getText().toString().trim();
        String mac = macInput.getText().toString().trim();
        if (deviceIdInput.getVisibility() == VISIBLE && deviceId.isEmpty()) {
            deviceIdInput.setError("请输入设备编号");
        } else if (mac.isEmpty()) {
            macInput.setError("请输入蓝牙MAC");
        } else if (listener != null) {
            listener.startConnect(deviceId, mac);
        }
    }
}
