// Stand-in for the dynamic ad engine's HTTP helper: GET or POST a JSON text, with retries.
package com.tencent.ams.dsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    public static String getHttpJson(String urlStr, int timeout, int maxRetryTimes) {
        return request(urlStr, null, timeout, maxRetryTimes);
    }

    public static String postHttpJson(String urlStr, byte[] body, int timeout, int maxRetryTimes) {
        return request(urlStr, body == null ? new byte[0] : body, timeout, maxRetryTimes);
    }

    /** Tries up to maxRetryTimes + 1 times; null when every try fails or the answer is not 200. */
    private static String request(String urlStr, byte[] body, int timeout, int maxRetryTimes) {
        for (int i = 0; i <= Math.max(0, maxRetryTimes); i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(urlStr).openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                if (body != null) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                }
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    continue;
                }
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                    return buf.toString("UTF-8");
                }
            } catch (IOException e) {
                // tried again below
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return null;
    }
}
