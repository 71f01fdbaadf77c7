/* Stand-in for the Topsec SSL VPN SDK (com.topsec.sslvpn), which no registry serves: traffic counted since
 * the VPN service started, read from Android's TrafficStats for this app. */
package com.topsec.sslvpn.lib;

import android.net.TrafficStats;
import android.os.Process;

public class TrafficStatistic {
    private long baseSendPackets;
    private long baseRecvBytes;
    private long sendPackets;
    private long recvBytes;

    /** Starts counting from now. */
    void reset() {
        baseSendPackets = Math.max(0, TrafficStats.getUidTxPackets(Process.myUid()));
        baseRecvBytes = Math.max(0, TrafficStats.getUidRxBytes(Process.myUid()));
        sendPackets = 0;
        recvBytes = 0;
    }

    /** Reads the counters; returns 0. */
    public int syncTrafficStatisticData() {
        sendPackets = Math.max(0, TrafficStats.getUidTxPackets(Process.myUid()) - baseSendPackets);
        recvBytes = Math.max(0, TrafficStats.getUidRxBytes(Process.myUid()) - baseRecvBytes);
        return 0;
    }

    public int getSendPacketCount() {
        return (int) sendPackets;
    }

    public long getRecvBytes() {
        return recvBytes;
    }
}
