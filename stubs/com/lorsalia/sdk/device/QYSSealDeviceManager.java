/* Stand-in for the Bluetooth link of the QYS seal SDK (com.lorsalia.sdk) to networked and plain
 * Bluetooth seals, a device no registry serves. The seals in range are the MAC addresses in the system
 * property stub.seal.devices (comma-separated, case ignored): connect succeeds for those only. While
 * connected, unlock/lock/test orders are acknowledged (logged) and a Wi-Fi configuration answers 0
 * (configured); when not connected orders are dropped and Wi-Fi configuration answers 1 (failed).
 * Answers come on the main thread. */
package com.lorsalia.sdk.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class QYSSealDeviceManager {
    private static final String TAG = "QYSSealDevice";

    public interface ConnectCallback {
        void onConnectResult(boolean connected);
    }

    public interface OnNetConfigListener {
        void onNetConfigResult(int result);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter;
    private OnNetConfigListener netConfigListener;
    private String connectedMac;

    public QYSSealDeviceManager(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isSupported() {
        return adapter != null;
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public void setOnNetConfigListener(OnNetConfigListener listener) {
        netConfigListener = listener;
    }

    /** Looks for the seal among those in range and answers on the main thread. */
    public void connect(String mac, ConnectCallback callback) {
        handler.post(() -> {
            boolean found = false;
            for (String device : System.getProperty("stub.seal.devices", "").split(",")) {
                found |= mac != null && !mac.trim().isEmpty() && device.trim().equalsIgnoreCase(mac.trim());
            }
            connectedMac = found ? mac : null;
            callback.onConnectResult(found);
        });
    }

    /** Drops a connect still waiting for its answer. */
    public void stopScan() {
        handler.removeCallbacksAndMessages(null);
    }

    public void disconnect() {
        connectedMac = null;
    }

    public void close() {
        disconnect();
    }

    public void release() {
        netConfigListener = null;
    }

    public void unlock() {
        order("unlock");
    }

    public void unlockRemote() {
        order("unlockRemote");
    }

    public void lock() {
        order("lock");
    }

    public void testSeal() {
        order("testSeal");
    }

    public void testSeal(int times) {
        order("testSeal " + times);
    }

    public void configWifi(String ssid, String password) {
        int result = order("configWifi " + ssid) ? 0 : 1;
        handler.post(() -> {
            if (netConfigListener != null) {
                netConfigListener.onNetConfigResult(result);
            }
        });
    }

    private boolean order(String order) {
        Log.i(TAG, connectedMac == null ? "not connected, dropped: " + order : connectedMac + " acknowledged: " + order);
        return connectedMac != null;
    }
}
