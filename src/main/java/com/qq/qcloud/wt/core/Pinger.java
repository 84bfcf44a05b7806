package com.qq.qcloud.wt.core;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.qq.qcloud.AppContext;

import java.net.InetAddress;

/**
 * Wakes the peers of the Wi-Fi network this device is on by pinging every other address of its
 * subnet, so that they answer the next search.
 */
public class Pinger {
    private static final int TIMEOUT_MS = 200;

    private static DhcpInfo dhcpInfo() {
        WifiManager wifi = (WifiManager) AppContext.getInstance().getAppContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getDhcpInfo();
    }

    /** How many other machines the subnet holds, from its netmask; -1 when not on Wi-Fi. */
    public static int getMaxMachineCount() {
        DhcpInfo info = dhcpInfo();
        if (info == null || info.ipAddress == 0) {
            return -1;
        }
        int prefix = Integer.bitCount(info.netmask);
        return (int) Math.min(Integer.MAX_VALUE, (1L << (32 - prefix)) - 3);
    }

    /** Pings every address of the subnet but this device's own, the network's and the broadcast. */
    public void pingAll() {
        DhcpInfo info = dhcpInfo();
        if (info == null || info.ipAddress == 0) {
            return;
        }
        // DhcpInfo holds the addresses in little-endian order
        int self = Integer.reverseBytes(info.ipAddress);
        int mask = Integer.reverseBytes(info.netmask);
        int network = self & mask;
        int hosts = ~mask;
        for (int host = 1; host < hosts; host++) {
            int address = network | host;
            if (address == self) {
                continue;
            }
            try {
                byte[] bytes = {(byte) (address >>> 24), (byte) (address >>> 16), (byte) (address >>> 8), (byte) address};
                InetAddress.getByAddress(bytes).isReachable(TIMEOUT_MS);
            } catch (Exception e) {
                // an address that does not answer is skipped
            }
        }
    }
}
