// Stand-in for the WNS client library: what the client's transport result codes mean.
package com.tencent.wns.data;

/** c: the text for a transport code; b: whether a request that failed with it may be sent again. */
public final class c_2 {
    private c_2() {
    }

    public static String c(int code) {
        if (code == 0) {
            return "";
        }
        if (code >= 513 && code <= 532) {
            return code == com.tencent.wns.client.WnsServer.Reply.NO_SERVER
                    ? "The network is not available (" + code + ")"
                    : "The network timed out (" + code + ")";
        }
        if (code == 533 || code == 583) {
            return "The account was logged out (" + code + ")";
        }
        return "Request failed (" + code + ")";
    }

    /** Network failures (codes 513 to 532) are worth one more try. */
    public static boolean b(int code) {
        return code >= 513 && code <= 532;
    }
}
