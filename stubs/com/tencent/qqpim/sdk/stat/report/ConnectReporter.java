// Stand-in for the contacts sync SDK's connect statistics; nothing is reported.
package com.tencent.qqpim.sdk.stat.report;

public final class ConnectReporter {
    private ConnectReporter() {
    }

    public static void reportConnect(int success, int errorCode, String ip, int port, long costMillis, String vip) {
    }
}
