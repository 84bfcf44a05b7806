// Stand-in for the contacts sync SDK's HTTP transport: there is no sync server, so nothing is sent and no answer comes back.
package com.tencent.qqpim.sdk.utils.net;

import java.util.concurrent.atomic.AtomicInteger;

public final class QQPimHttpUtil {
    private static boolean networkConnectRefuse;

    private QQPimHttpUtil() {
    }

    /** No answer: the status code is left unset and the body is null. */
    public static byte[] sendHttpData(byte[] data, String url, AtomicInteger statusCode) {
        return null;
    }

    public static boolean isNetworkConnectRefuse() {
        return networkConnectRefuse;
    }

    public static void setNetworkConnectRefuse(boolean refuse) {
        networkConnectRefuse = refuse;
    }
}
