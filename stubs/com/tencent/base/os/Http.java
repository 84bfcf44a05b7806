// Stand-in for the Tencent base library's HTTP helper. No network is used here: a request is not sent and
// answers -1, as a request that could not connect.
package com.tencent.base.os;

public class Http {
    /** How the last upload reached the server: not tried yet, directly, or through the WAP proxy. */
    public enum HttpProxyMode {
        NeverTry, Direct, ViaProxy
    }

    public static class HttpProxy {
        public static final HttpProxy Default = new HttpProxy();
    }

    public static int doRequest(String url, String method, String body, boolean readBody, HttpProxy proxy) {
        return -1;
    }

    public static int doRequest(String url, String method, byte[] body, boolean readBody, HttpProxy proxy,
                                int connectTimeout, int readTimeout, String host) {
        return -1;
    }

    /** A 2xx answer. */
    public static boolean isSuccess(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }
}
