/* Stand-in for the ExcelSecu UKey SDK's Bluetooth scanner (com.excelsecu.transmit), which no registry
 * serves. The UKeys "in range" come from the system property stub.bluetooth.devices, comma-separated,
 * each "name" or "name@address" (address defaults to the name). startScan reports, on the main
 * thread, onScanStart, then onDeviceFound for each of them, and after the given time onScanTimeout and
 * onScanStop. */
package com.excelsecu.transmit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class EsDeviceScanner {

    public interface EsBluetoothScanListener {
        void onScanStart(EsDeviceScanner scanner);

        void onScanStop(EsDeviceScanner scanner);

        void onScanTimeout(EsDeviceScanner scanner);

        void onDeviceFound(EsDeviceScanner scanner, EsDeviceInfo info);

        void onBluetoothStateChange(EsDeviceScanner scanner, int state);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EsBluetoothScanListener listener;

    private EsDeviceScanner() {
    }

    public static EsDeviceScanner createScanner(Context context) {
        return new EsDeviceScanner();
    }

    public void setScanListener(EsBluetoothScanListener listener) {
        this.listener = listener;
    }

    public void startScan(int timeoutMillis) {
        handler.post(() -> {
            listener.onScanStart(this);
            for (String entry : System.getProperty("stub.bluetooth.devices", "").split(",")) {
                entry = entry.trim();
                if (entry.isEmpty()) {
                    continue;
                }
                int at = entry.indexOf('@');
                String name = at < 0 ? entry : entry.substring(0, at);
                listener.onDeviceFound(this, new EsDeviceInfo(name, at < 0 ? name : entry.substring(at + 1)));
            }
        });
        handler.postDelayed(() -> {
            listener.onScanTimeout(this);
            listener.onScanStop(this);
        }, timeoutMillis);
    }
}
