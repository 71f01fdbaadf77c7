/* Stand-in for the shjysoft Bluetooth seal SDK (com.shjysoft.zgj), which no registry serves. The seals
 * in range are the MAC addresses in the system property stub.seal.devices (comma-separated, case
 * ignored). connect succeeds for those and fails for others; while connected every order is
 * acknowledged with code "0", otherwise answered "1001". Answers come on the main thread. The events of
 * a handle seal (UseSealListen) come from the user's hand on a real device, so this stand-in only keeps
 * the listener. */
package com.shjysoft.zgj;

import android.os.Handler;
import android.os.Looper;

import com.shjysoft.zgj.listen.ResultListen;
import com.shjysoft.zgj.listen.UseSealListen;

public class TTCBLEManage {
    private static final TTCBLEManage INSTANCE = new TTCBLEManage();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UseSealListen useSealListen;
    private String connectedMac;

    public static TTCBLEManage getInstance() {
        return INSTANCE;
    }

    public void setUseSealListen(UseSealListen listen) {
        useSealListen = listen;
    }

    public void connect(String mac, ResultListen listen) {
        boolean found = false;
        for (String device : System.getProperty("stub.seal.devices", "").split(",")) {
            found |= mac != null && !mac.trim().isEmpty() && device.trim().equalsIgnoreCase(mac.trim());
        }
        connectedMac = found ? mac : null;
        answer(listen, found ? "0" : "1002", found ? "connected" : "device not found: " + mac);
    }

    public void disconnect() {
        connectedMac = null;
    }

    public void sendOrder(String order, int value, ResultListen listen) {
        boolean connected = connectedMac != null;
        answer(listen, connected ? "0" : "1001", connected ? order + " done" : "device not connected");
    }

    private void answer(ResultListen listen, String code, String message) {
        if (listen != null) {
            handler.post(() -> listen.onResult(code, message));
        }
    }
}
