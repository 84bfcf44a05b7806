/*
 * Wraps one HttpURLConnection for a single POST. The constructor opens it, setHttpHeader sets
 * timeouts, method and headers, post writes the body, and the status and body stream are then read
 * from the same connection. The calls must come in that order, because request settings are
 * accepted only before the connection is established.
 */
package com.qq.qcloud.proto.json;

import com.qq.qcloud.utils.LogUtil;
import com.velnelia.sdk.util.NetworkUtils;
import com.velnelia.sdk.util.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class HttpTransfer {

    public static final String TAG = "HttpTransfer";

    private String mServerUrl = null;
    private HttpURLConnection mHttpUrlConnection = null;

    public HttpTransfer(String serverUrl) throws IOException {
        LogUtil.v(TAG, "serverUrl:" + serverUrl);
        mServerUrl = serverUrl;
        getHttpUrlConnection();
    }

    /**
     * Creates the connection once and caches it. openConnection does not contact the server; that
     * happens when the body is written or the response is read. doOutput is needed to send a body.
     */
    private HttpURLConnection getHttpUrlConnection() throws IOException {
        if (mHttpUrlConnection != null) {
            return mHttpUrlConnection;
        }

        URL url = Utils.getURL(mServerUrl);
        mHttpUrlConnection = (HttpURLConnection) url.openConnection();
        mHttpUrlConnection.setDoInput(true);
        mHttpUrlConnection.setDoOutput(true);
        mHttpUrlConnection.setUseCaches(false);

        return mHttpUrlConnection;
    }

    public void setHttpHeader(String cookie) throws ProtocolException {
        // Off Wi-Fi the connect timeout is 45000 ms and on Wi-Fi it is 30000 ms; the read timeout
        // is 45000 ms in both cases.
        if (!NetworkUtils.isWIFI(null)) { // mobile
            mHttpUrlConnection
                    .setConnectTimeout(45000);
            mHttpUrlConnection
                    .setReadTimeout(45000);
        } else { // wifi
            mHttpUrlConnection
                    .setConnectTimeout(30000);
            mHttpUrlConnection
                    .setReadTimeout(45000);
        }

        mHttpUrlConnection.setRequestMethod("POST"); // 设置请求方法
        mHttpUrlConnection.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
        mHttpUrlConnection.setRequestProperty("Charset", "UTF-8");

        mHttpUrlConnection.setRequestProperty("Cookie", cookie);
        // The cookie value itself is masked in the log; only whether it was null shows.
        LogUtil.v(TAG, "cookie:" + (cookie != null ? "***" : "null"));
    }

    public void post(String postContent) throws IOException {
        LogUtil.v(TAG, "post content:" + postContent);
        DataOutputStream out = null;
        OutputStream os = mHttpUrlConnection.getOutputStream();
        out = new DataOutputStream(os);
        // The string is sent as UTF-8 bytes, and closing the stream ends the body so the response
        // can be read.
        out.write(postContent.getBytes("UTF-8"));
        out.flush();
        out.close(); // flush and close
    }

    public int getResponseCode() throws IOException {
        // Blocks until the server's status line arrives, bounded by the read timeout set in
        // setHttpHeader.
        return mHttpUrlConnection.getResponseCode();
    }

    public InputStream getInputStream() throws IOException {
        return mHttpUrlConnection.getInputStream();
    }

}
