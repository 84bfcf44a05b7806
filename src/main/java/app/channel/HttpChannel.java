/*
 * Sends plain HTTP GET and POST requests over HttpURLConnection. sendGet and sendPost both get
 * their connection from createConnection, which opens and configures it or returns null, and both
 * disconnect it in a finally block. sendGet reports through a StringCallback: the UTF-8 body on
 * HTTP 200, or an int error code otherwise. sendPost instead returns the body from readResponse,
 * or null. On exceptions both pick the no-network code 1810004 when isNoNetwork is true. Otherwise
 * they map an IOException through ErrorCodeMapper and fall back to 1810014 for anything else.
 */
package app.channel;

import android.text.TextUtils;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.login.CookieHelper;
import com.qq.qcloud.utils.LogUtils;

import app.collect.CursorUtils;
import app.collect.NetworkChecker;
import app.provider.ConnectionFactory;
import cmd.StringCallback;
import http.HttpUtils2;
import http.HttpsUtils;
import errorcode.ErrorCodeMapper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 发送Http请求的通道
 */

public final class HttpChannel {
    private static final String TAG = "HttpChannel";

    /**
     * Asks NetworkChecker using the application instance; the methods below call it only after a
     * failure, to choose the no-network code over a mapped one.
     */
    public static boolean isNoNetwork() {
        return !NetworkChecker.isNetworkAvailable(VelneliaApplication.getInstance());
    }

    public static HttpURLConnection createConnection(URL url) {
        // Returns null for a null URL or when opening throws, so each caller must null-check the
        // result; sendGet and sendPost both do.
        if (url == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) ConnectionFactory.openConnection(url);
        } catch (IOException e) {
            LogUtils.logErrorThrowable(TAG, "createConnection", e);
            return null;
        }
        HttpUtils2.configure(conn);
        // A named host passes true, and a host given as a literal IP address passes false.
        boolean sslMode = !HttpUtils2.isIpAddress(url.getHost());
        HttpsUtils.applyTls(conn, sslMode);
        // Both timeouts are 30 000 ms; sendPost later sets its own values on the same connection,
        // dropping the connect timeout to 5000 ms.
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);
        return conn;
    }

    /**
     * Reads the whole body into memory in 1024-byte chunks and decodes it with the platform
     * default charset; returns null if reading throws an IOException.
     */
    public static String readResponse(HttpURLConnection connection) {
        InputStream is = null;
        ByteArrayOutputStream stream = null;
        try {
            is = connection.getInputStream();
            stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                stream.write(buffer, 0, len);
            }
            is.close();
            return stream.toString();
        } catch (IOException e) {
            LogUtils.logErrorThrowable(TAG, "readData error ", e);
        } finally {
            // Both streams are closed quietly on every path, including success, where the input
            // stream was already closed above.
            CursorUtils.closeQuietly(is);
            CursorUtils.closeQuietly(stream);
        }
        return null;
    }

    public static void sendGet(String url, StringCallback callback) {
        LogUtils.logInfo(TAG, "send http get:" + url);
        String result = null;
        // A null or empty URL is reported as 1829002 without any network access; the same code is
        // used below when no connection can be created.
        if (TextUtils.isEmpty(url)) {
            if (null != callback) {
                callback.onError(1829002);
            }
            return;
        }
        HttpURLConnection conn = createConnection(HttpUtils2.toUrl(url));
        if (null == conn) {
            LogUtils.logError(TAG, "createConnection failed!");
            if (null != callback) {
                callback.onError(1829002);
            }
            return;
        }
        int httpStatus;
        try {
            conn.setRequestMethod("GET");
            conn.connect();
            httpStatus = conn.getResponseCode();
            // Only status 200 counts as success; any other status is passed to onError as the code
            // itself, so a 404 reply gives onError(404).
            if (httpStatus == HttpURLConnection.HTTP_OK) {
                InputStream in = null;
                try {
                    in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int count;
                    // Reads until read returns a non-positive count, then decodes the collected
                    // bytes as UTF-8.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    out.flush();
                    result = out.toString("utf-8");
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                } catch (IOException e) {
                    // This inner catch handles only IOExceptions while reading the body. Failures
                    // while connecting or getting the status, and non-IO throwables such as a
                    // runtime exception from callback.onSuccess, reach the outer catch instead.
                    LogUtils.logErrorThrowable(TAG, "read", e);
                    int err;
                    if (isNoNetwork()) {
                        // 无网络
                        err = 1810004;
                    } else {
                        err = ErrorCodeMapper.toErrorCode(e);
                    }

                    if (null != callback) {
                        callback.onError(err);
                    }
                } finally {
                    CursorUtils.closeQuietly(in);
                }
            } else {
                String logInfo = "http get url:" + url + " http code:" + httpStatus;
                LogUtils.logWarn(TAG, logInfo);
                if (null != callback) {
                    callback.onError(httpStatus);
                }
            }
        } catch (Throwable e) {
            LogUtils.logErrorThrowable(TAG, "get error ", e);
            // 1810014 is kept for non-IO throwables while the network is up.
            int res = 1810014;
            if (isNoNetwork()) {
                // 无网络
                res = 1810004;
            } else if (e instanceof IOException) {
                res = ErrorCodeMapper.toErrorCode((IOException) e);
            }
            if (null != callback) {
                callback.onError(res);
            }
        } finally {
            // Runs on every path once a connection exists, including the error paths.
            HttpUtils2.disconnectQuietly(conn);
        }
    }

    public static String sendPost(String url, String data, Map<String, String> map, boolean type) {

        // Returns null for an empty URL, a failed connection, a non-200 status or any exception,
        // so the caller cannot tell these cases apart from the return value.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        DataOutputStream dos = null;

        conn = createConnection(HttpUtils2.toUrl(url));
        if (null == conn) {
            LogUtils.logError(TAG, "createConnection failed!");
            return null;
        }
        try {
            // 设置请求的method为post
            conn.setRequestMethod("POST");
            // 允许输出
            conn.setDoOutput(true);
            // 不使用Cache
            conn.setUseCaches(false);
            // 设定是否支持重定向
            conn.setInstanceFollowRedirects(true);
            // 设置读取数据超时
            conn.setReadTimeout(30000);
            // 设置连接超时
            conn.setConnectTimeout(5000);

            conn.setRequestProperty("Connection", "Keep-Alive");
            // type true declares a JSON body and false a form-encoded one; the bytes written below
            // are the same either way.
            if (type) {
                conn.setRequestProperty("Content-Type", "application/json");
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("charset", "UTF-8");
            conn.setRequestProperty("Cookie", CookieHelper.getCookieString());
            // Entries from map are applied after the default headers, and setRequestProperty
            // replaces a value with the same key, so an entry can override a default such as
            // Cookie.
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // A null data throws inside the try and lands in the catch, so the method then returns
            // null; a non-null body is always encoded as UTF-8.
            dos = new DataOutputStream(conn.getOutputStream());
            dos.write(data.getBytes("UTF-8"));
            dos.flush();
            int httpCode = conn.getResponseCode();
            boolean bSuccess = httpCode == HttpURLConnection.HTTP_OK;
            // If the X-Trace-Id header is absent, the trace id is logged as null.
            LogUtils.logDebug(TAG, "sendPost, url:" + url + " traceId:" + String.valueOf(conn.getHeaderFields().get("X-Trace-Id")));

            if (bSuccess) {
                return readResponse(conn);
            } else {
                LogUtils.logError(TAG, "sendPost failed, url:" + url + " httpStatus:" + httpCode);
            }

        } catch (Throwable e) {
            // Same code choice as in sendGet, but here the code is only logged, never returned.
            int errorCode = 1810014;
            if (isNoNetwork()) {
                // 无网络
                errorCode = 1810004;
            } else if (e instanceof IOException) {
                errorCode = ErrorCodeMapper.toErrorCode((IOException) e);
            }
            LogUtils.logErrorThrowable(TAG, "sendPost error, errorCode:" + errorCode + " error:" + e, e);
        } finally {
            HttpUtils2.disconnectQuietly(conn);
            CursorUtils.closeQuietly(dos);
        }
        return null;
    }

}
