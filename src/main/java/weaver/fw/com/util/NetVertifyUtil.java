package weaver.fw.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalmevel.platform.util.ActivityUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

import weaver.fw.com.WeaverApplication;

/**
 * Stealth authentication (隐身认证): before the app talks to a server behind a gateway that
 * hides it, it knocks with a UDP packet on each server host (EM, EC and IM addresses). The
 * knock (port and packet text) comes from a configuration QR code of the form
 * "udp:&lt;port&gt;:&lt;packet text&gt;"; scanning one turns the authentication on.
 */
public class NetVertifyUtil {

    private static final String QR_PREFIX = "udp:";
    private static final String KEY_PORT = "net_vertify_port";
    private static final String KEY_DATA = "net_vertify_data";
    private static final String KEY_EM = "net_vertify_em";
    private static final String KEY_EC = "net_vertify_ec";
    private static final String KEY_IM = "net_vertify_im";

    private static SharedPreferences pref() {
        return WeaverApplication.mPref;
    }

    /** On once a knock configuration has been scanned. */
    public static boolean isUseNetVertify() {
        return pref().getInt(KEY_PORT, 0) > 0 && !TextUtils.isEmpty(pref().getString(KEY_DATA, ""));
    }

    public static boolean isUdpQrCode(String text) {
        if (text == null || !text.regionMatches(true, 0, QR_PREFIX, 0, QR_PREFIX.length())) {
            return false;
        }
        String[] parts = text.substring(QR_PREFIX.length()).split(":", 2);
        return parts.length == 2 && parts[0].matches("\\d{1,5}") && parts[1].length() > 0;
    }

    /** Keeps the scanned knock configuration and knocks at once (on a worker thread). */
    public static void sendQRcodeData(Context context, String text) {
        if (!isUdpQrCode(text)) {
            return;
        }
        String[] parts = text.substring(QR_PREFIX.length()).split(":", 2);
        pref().edit().putInt(KEY_PORT, Integer.parseInt(parts[0])).putString(KEY_DATA, parts[1]).commit();
        ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "net_vertify_saved"));
        autoSendUdp(context);
    }

    public static void setEmAddress(String host) {
        pref().edit().putString(KEY_EM, host).commit();
    }

    public static void setEcAddress(String host) {
        pref().edit().putString(KEY_EC, host).commit();
    }

    public static void setImAddress(String host) {
        pref().edit().putString(KEY_IM, host).commit();
    }

    /** Knocks on a worker thread. */
    public static void autoSendUdp(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendAllUpdDataWithNoThread(context, 0L);
            }
        }).start();
    }

    /**
     * Knocks on every known host on the caller's thread, then waits waitMillis so the gateway
     * can open before the caller's request.
     */
    public static void sendAllUpdDataWithNoThread(Context context, long waitMillis) {
        if (!isUseNetVertify()) {
            return;
        }
        Set<String> hosts = new LinkedHashSet<>();
        for (String key : new String[]{KEY_EM, KEY_EC, KEY_IM}) {
            String host = pref().getString(key, "");
            if (!TextUtils.isEmpty(host)) {
                hosts.add(host);
            }
        }
        if (hosts.isEmpty()) {
            return;
        }
        int port = pref().getInt(KEY_PORT, 0);
        byte[] data = pref().getString(KEY_DATA, "").getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            for (String host : hosts) {
                try {
                    socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (waitMillis > 0) {
            try {
                Thread.sleep(waitMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
