// Stand-in for the contacts sync SDK's push connect statistics; nothing is reported.
package com.tencent.qqpim.sdk.stat.net;

public final class ConnectStatReporter {
    private ConnectStatReporter() {
    }

    public static void report(int success, int errorCode, String ip, int port, long costMillis, String vip) {
    }
}
