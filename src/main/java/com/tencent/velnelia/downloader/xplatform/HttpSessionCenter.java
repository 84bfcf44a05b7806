/*
 * Runs HTTP GET and POST requests for native code and reports body bytes, progress and a numeric
 * result code back through native callbacks, where 0 means success. GET runs on the caller's
 * thread through getDataInner, while POST is wrapped in a PostData message and executed on a
 * dedicated HandlerThread through handleMessage and postDataInner. Both paths register their
 * connection in mConnMaps under the request id, so closeRequest can remove and disconnect it from
 * another thread. isCancelled later notices that removal and reports the canceled code instead of
 * a network or HTTP error. Downloaded bytes are staged in buffers borrowed from a static pool
 * shared by all instances.
 */
package com.tencent.velnelia.downloader.xplatform;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import http.HttpsUtils;

import log.Logger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertPathValidatorException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.provider.ConnectionFactory;

import app.collect.BytePool;
import app.collect.CursorUtils;
import app.collect.NetworkChecker;

import http.HttpUtils2;

public final class HttpSessionCenter implements Handler.Callback {

    private static final String TAG = "HttpSessionCenter:";
    private static final int MSG_POST = 0;
    /**
     * Reported whenever the map entry for a request no longer holds the connection that failed,
     * which is what closeRequest leaves behind.
     */
    private static final int ERROR_CODE_HTTP_CANCELED = -999;

    private final Context mContext;
    private final Handler mPostHandler;
    /**
     * Maps each request id to its live connection and is guarded by synchronizing on the map
     * itself. A new request reusing an id replaces the old entry and disconnects the old
     * connection.
     */
    private final Map<Integer, HttpURLConnection> mConnMaps;

    private static final int BYTES_BUFFER_POOL_SIZE = 6;
    private static final int BYTES_BUFFER_SIZE = 512 * 1024;
    /**
     * Static, so every instance borrows from the same pool. The read loop uses BYTES_BUFFER_SIZE
     * as the capacity of each acquired buffer, so the pool's buffer size must stay equal to it.
     */
    private final static BytePool sBytesBufferPool = new BytePool(BYTES_BUFFER_POOL_SIZE, BYTES_BUFFER_SIZE);

    public HttpSessionCenter(Context context) {
        mContext = context;
        mConnMaps = new HashMap<Integer, HttpURLConnection>();
        HandlerThread postThread = new HandlerThread("HttpSessionCenter_Post");

        postThread.start();

        // The handler uses this object as its callback on the thread's looper, so queued POST
        // messages run one after another, in order, on that thread.
        mPostHandler = new Handler(postThread.getLooper(), this);
    }

    public void addSession(int sessionId) {
    }

    /**
     * Removing the entry first makes the running request's isCancelled check return true; the
     * disconnect then makes its blocking I/O fail. Returns 0 whether or not a connection was
     * registered.
     */
    public int closeRequest(int requestId) {

        Logger.debug(TAG + "closeRequest requestId=" + requestId);

        HttpURLConnection connection;

        synchronized (mConnMaps) {
            connection = mConnMaps.remove(requestId);
        }

        HttpUtils2.disconnectQuietly(connection);

        return 0;
    }

    /**
     * Blocks the calling thread for the whole download. The timeout is given in seconds: 10
     * becomes 10000 ms, which createConnection splits into a 5000 ms connect timeout and a 10000
     * ms read timeout. A true result also covers HTTP errors and read failures that were already
     * reported. Only a failed connection setup, a response code of -1 or an exception caught by
     * the outer handler yields -1.
     */
    public int getData(int sessionId, final int requestId, final String urlString, final String[] headerKeys,
            final String[] headerValues, final int timeout) {

        Logger.debug(TAG + "url=" + urlString + ", requestId=" + requestId + ", headersKey="
                + Arrays.toString(headerKeys) + ", headersValue=" + Arrays.toString(headerValues));

        URL url = HttpUtils2.toUrl(urlString);

        Map<String, String> headers = mergeHeaders(headerKeys, headerValues);

        // try to get data
        boolean success = getDataInner(requestId, url, headers, timeout * 1000);

        return success ? 0 : -1;
    }

    /**
     * Returns 0 as soon as the message is queued. The real outcome arrives later through
     * onNativeSessionResult on the post thread.
     */
    public int postData(int sessionId, final int requestId, final String urlString, final String[] headerKeys,
            final String[] headerValues, final String data) {

        Logger.debug(TAG + "url=" + urlString + ", headersKey=" + Arrays.toString(headerKeys) + ", headersValue="
                + Arrays.toString(headerValues));

        PostData postData = new PostData(sessionId, requestId, urlString, headerKeys, headerValues, data);

        // post message to handler
        Message.obtain(mPostHandler, MSG_POST, postData).sendToTarget();

        return 0;
    }

    public void removeSession(int sessionId) {
    }

    /**
     * Holds the raw arguments unchanged; URL parsing and header merging happen later on the post
     * thread.
     */
    public class PostData {
        int sessionId;
        int requestId;
        String url;
        String[] headersKey;
        String[] headersValue;
        String data;

        public PostData(int sessionId, int requestId, String url, String[] headersKey, String[] headersValue,
                String data) {
            this.sessionId = sessionId;
            this.requestId = requestId;
            this.url = url;
            this.headersKey = headersKey;
            this.headersValue = headersValue;
            this.data = data;
        }
    }

    /**
     * Returns null when the URL is null or the connection cannot be opened; both callers then
     * report 1829002.
     */
    private HttpURLConnection createConnection(URL url, Map<String, String> headers, int timeout) {

        if (null == url) {
            return null;
        }

        HttpURLConnection connection;

        try {
            connection = (HttpURLConnection) ConnectionFactory.open(url);
        } catch (IOException e) {
            Logger.error(TAG + "createConnection", e);
            return null;
        }

        // set common params
        HttpUtils2.configure(connection);

        // tell the TLS setup whether the host is a domain name rather than an IP address
        boolean isIp = HttpUtils2.isIpAddress(url.getHost());
        // The second argument is true only when the host is not a numeric IP address.
        HttpsUtils.applyTls(connection, !isIp);

        // add timeout if timeout > 0
        if (timeout > 0) {
            // Only a positive timeout is applied. With a timeout of 0, as postDataInner passes,
            // the connection keeps whatever timeouts configure left on it.
            connection.setConnectTimeout(timeout / 2);
            connection.setReadTimeout(timeout);
        }

        // add headers
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // mergeHeaders already drops empty keys and values, and this check also guards against
            // nulls.
            if (entry.getKey() != null && entry.getValue() != null) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        return connection;
    }

    /**
     * Returns false only for setup failures, a -1 response code, or an exception caught by the
     * outer handler. Every other outcome, including HTTP errors, is reported through
     * onSessionResult and returns true.
     */
    private boolean getDataInner(int requestId, URL url, Map<String, String> headers, int timeout) {

        HttpURLConnection connection = createConnection(url, headers, timeout);

        if (connection == null) {
            Logger.warn(TAG + "createConnection failed!");
            onSessionResult(requestId, 1829002);
            return false;
        }

        HttpURLConnection oldConnection;

        // The connection is registered before connecting so that closeRequest can cancel the
        // request from its very first step.
        synchronized (mConnMaps) {
            // keep the new connection
            oldConnection = mConnMaps.put(requestId, connection);
        }

        // disconnect the old connection if exists
        HttpUtils2.disconnectQuietly(oldConnection);

        boolean success = false;

        try {
            connection.setRequestMethod("GET");
            connection.connect();

            // get response code
            int responseCode = connection.getResponseCode();

            // HttpURLConnection gives -1 when the response is not valid HTTP. The cause is
            // classified in the same order used in every failure path: cancellation first, then
            // loss of network, then a generic code.
            if (responseCode == -1) {
                Logger.warn(TAG + "connect failed! " + url.toString());

                if (isCancelled(requestId, connection)) {
                    onSessionResult(requestId, ERROR_CODE_HTTP_CANCELED);
                } else if (checkNoNetwork()) {
                    onSessionResult(requestId, 1810004);
                } else {
                    onSessionResult(requestId, 1829008);
                }
                return false;
            }

            // get response headers
            Map<String, String> responseHeaders = HttpUtils2.getHeaders(connection);

            // check responseCode
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {

                // check cancel state
                if (isCancelled(requestId, connection)) {
                    onSessionResult(requestId, ERROR_CODE_HTTP_CANCELED);
                } else if (checkNoNetwork()) {
                    onSessionResult(requestId, 1810004);
                } else {
                    // check fail reason
                    String userReturnCodeStr = responseHeaders.get("User-ReturnCode");
                    // The error code is chosen in priority order: a User-ReturnCode header, then
                    // an X-ErrNo header, then 1829000 plus the status. For example, a 404 without
                    // either header gives 1829404. A non-numeric header makes parseInt throw,
                    // which the outer catch reports as 1810014 unless the request was cancelled or
                    // the network is down.
                    String xErrNoStr = responseHeaders.get("X-ErrNo");

                    int errorCode;

                    if (userReturnCodeStr != null) {
                        // get errno from "User-ReturnCode" header
                        errorCode = Integer.parseInt(userReturnCodeStr);
                        Logger.debug(TAG + "user return code=" + errorCode + ", " + url.toString());
                    } else if (xErrNoStr != null) {
                        // get errno from "X-ErrNo" header
                        errorCode = Integer.parseInt(xErrNoStr);
                        Logger.debug(TAG + "X-ErrNo code=" + errorCode + ", " + url.toString());
                    } else {
                        // return http responseCode error
                        errorCode = 1829000 + responseCode;
                        Logger.info(TAG + "downloader http fail, http statue code=" + responseCode + ", " + url.toString());
                    }

                    onSessionResult(requestId, errorCode);
                }

                // the failure has already been reported through onSessionResult()
                return true;
            }

            // get file length from "Content-Length" header
            String contentLengthStr = responseHeaders != null ? responseHeaders.get("Content-Length") : null;
            // A missing or empty Content-Length gives 0, and every progress callback then reports
            // a total of 0. A value that is not a number throws and goes to the outer catch.
            long contentLength = responseHeaders != null && !TextUtils.isEmpty(contentLengthStr) ? Long
                    .parseLong(contentLengthStr.trim()) : 0;

            // acquire buffer
            BytePool.Buffer2 buffer = sBytesBufferPool.acquire();

            InputStream in = null;

            try {
                in = connection.getInputStream();

                long totalReadSize = 0;
                int bufferedSize = 0;

                // read...
                while (true) {

                    // Each read fills only the space left in the buffer, so data is delivered in
                    // full 512 KiB blocks, with a shorter block at the end. For example, a
                    // 1,300,000 byte body arrives as two 524,288 byte blocks and then 251,424
                    // bytes once read returns -1.
                    int readSize = in.read(buffer.data, bufferedSize, BYTES_BUFFER_SIZE - bufferedSize);

                    if (readSize <= 0) {
                        if (bufferedSize > 0) {
                            onNativeSessionData(requestId, buffer.data, bufferedSize);
                        }
                        break;
                    }

                    // bytes currently held in the buffer
                    bufferedSize += readSize;

                    // send the buffer once it is full
                    if (BYTES_BUFFER_SIZE == bufferedSize) {
                        onNativeSessionData(requestId, buffer.data, BYTES_BUFFER_SIZE);
                        bufferedSize = 0;
                    }

                    // send total read size and contentLength
                    totalReadSize += readSize;
                    // Progress is sent after every read, not only when a block is delivered.
                    onNativeSessionProgress(requestId, totalReadSize, contentLength);
                }

                // send everything went well
                onNativeSessionProgress(requestId, totalReadSize, contentLength);

                // Success is reported only after the whole stream has been read and the final
                // progress has been sent.
                onSessionResult(requestId, 0);
            } catch (IOException e) {
                Logger.error(TAG + "read", e);

                // check cancel state
                if (isCancelled(requestId, connection)) {
                    // An IOException while reading is reported here and then ends the inner try.
                    // Execution still reaches success = true, so the method returns true.
                    onSessionResult(requestId, ERROR_CODE_HTTP_CANCELED);
                } else if (checkNoNetwork()) {
                    onSessionResult(requestId, 1810004);
                } else {
                    int errorCode = 0;
                    errorCode = DownloadError.getErrorCode4IOException(e);
                    onSessionResult(requestId, errorCode);
                }
            } finally {
                // The array passed to onNativeSessionData goes back to the pool here and can be
                // handed to another download. The native side therefore must not keep it after the
                // callback returns.
                sBytesBufferPool.release(buffer);

                CursorUtils.closeQuietly(in);
            }

            success = true;
        } catch (Throwable e) {
            // Certificate path failures map to 1840005, other IOExceptions go through
            // DownloadError, and anything else maps to 1810014.
            Logger.error(TAG + "getDataInner, " + url.toString(), e);

            // 可能用户调用closeRequest方法使连接断开,认为是主动断开
            // 可能是网络断开连接 (检测网络状态)
            // 可能是其他异常
            if (isCancelled(requestId, connection)) {
                onSessionResult(requestId, ERROR_CODE_HTTP_CANCELED);
            } else if (checkNoNetwork()) {
                onSessionResult(requestId, 1810004);
            } else {
                int errorCode = 0;
                errorCode = e instanceof IOException ? DownloadError.getErrorCode4IOException((IOException) e)
                        : e instanceof CertPathValidatorException ? 1840005
                                : 1810014;

                onSessionResult(requestId, errorCode);
            }
        } finally {
            synchronized (mConnMaps) {
                // Clearing the entry after the request ends means a later closeRequest for this id
                // finds nothing to disconnect.
                mConnMaps.remove(requestId);
            }

            HttpUtils2.disconnectQuietly(connection);
        }

        return success;
    }

    /**
     * No timeout is applied here, because 0 is passed to createConnection. Any status outside
     * 200–299 is reported as 1829000 plus the code, so 500 gives 1829500, and a 2xx status gives
     * 0. The response body is never read, and handleMessage ignores the return value.
     */
    private boolean postDataInner(int requestId, URL url, Map<String, String> headers, String body) {

        HttpURLConnection connection = createConnection(url, headers, 0);

        if (null == connection) {
            Logger.warn(TAG + "createConnection failed!");
            onSessionResult(requestId, 1829002);
            return false;
        }

        HttpURLConnection oldConnection;

        synchronized (mConnMaps) {
            // keep the new connection
            oldConnection = mConnMaps.put(requestId, connection);
        }

        // disconnect the old connection if exists
        HttpUtils2.disconnectQuietly(oldConnection);

        boolean success = false;

        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);

            BufferedWriter out = null;
            OutputStream os = null;

            // write body data
            try {
                os = connection.getOutputStream();
                // OutputStreamWriter without an explicit charset encodes the body with the
                // platform default charset.
                out = new BufferedWriter(new OutputStreamWriter(os));
                out.write(body);
                out.flush();

                // get response code
                int responseCode = connection.getResponseCode();

                int errno = 0;

                if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= 300) { // check
                                                                                      // fail
                                                                                      // reason.
                    errno = 1829000 + responseCode;
                }

                onSessionResult(requestId, errno);

                success = true;
            } catch (IOException e) {
                Logger.error(TAG + "write body failed.", e);

                if (isCancelled(requestId, connection)) {
                    onSessionResult(requestId, ERROR_CODE_HTTP_CANCELED);
                } else if (checkNoNetwork()) {
                    onSessionResult(requestId, 1810004);
                } else {
                    int errorCode = 0;
                    errorCode = DownloadError.getErrorCode4IOException(e);

                    onSessionResult(requestId, errorCode);
                }
            } finally {
                try {
                    if (os != null) {
                        os.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    // a failed close counts as a failed request
                    success = false;
                }
            }
        } catch (Throwable t) {
            // This catches failures outside the inner try, such as setRequestMethod rejecting the
            // method, as well as exceptions that are not IOExceptions and escape the inner block.
            Logger.error(TAG + "postDataInner", t);

            // 可能用户调用closeRequest方法使连接断开,认为是主动断开
            // 可能是网络断开连接 (检测网络状态)
            // 可能是其他异常
            if (isCancelled(requestId, connection)) {
                onSessionResult(requestId, ERROR_CODE_HTTP_CANCELED);
            } else if (checkNoNetwork()) {
                onSessionResult(requestId, 1810004);
            } else {
                int errorCode = 0;
                errorCode = t instanceof IOException ? DownloadError.getErrorCode4IOException((IOException) t)
                        : 1810014;

                onSessionResult(requestId, errorCode);
            }
        } finally {
            // remove connection
            synchronized (mConnMaps) {
                mConnMaps.remove(requestId);
            }

            // disconnect
            HttpUtils2.disconnectQuietly(connection);
        }

        return success;
    }

    /**
     * Returns an empty map when either array is null or the two lengths differ; for example, keys
     * [A, B] with values [x] produce no headers at all. Pairs with an empty key or value are
     * skipped, and for a repeated key the later pair wins.
     */
    private Map<String, String> mergeHeaders(String[] headerKeys, String[] headerValues) {

        int headerLen = headerKeys == null ? 0 : headerKeys.length;

        if (headerLen != (headerValues == null ? 0 : headerValues.length)) {
            headerLen = 0;
        }

        Map<String, String> headers = new HashMap<String, String>(headerLen);

        if (headerLen > 0) {
            for (int i = 0; i < headerLen; i++) {
                String key = headerKeys[i];
                String value = headerValues[i];

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    headers.put(key, value);
                }
            }
        }
        return headers;
    }

    /**
     * Also returns true when there is no entry, which is the state closeRequest leaves behind. An
     * entry that now holds a different connection means a newer request with the same id replaced
     * this one.
     */
    private boolean isCancelled(int requestId, HttpURLConnection conn) {

        HttpURLConnection curConn;

        synchronized (mConnMaps) {
            // curConn maybe null
            curConn = mConnMaps.get(requestId);
        }

        // if curConn equals conn,the connection was not be closed by
        // closeRequest() method.
        // if curConn not equals conn,the connection was be closed by
        // closeRequest() method.
        return curConn == null || !curConn.equals(conn);
    }

    private boolean checkNoNetwork() {
        return !NetworkChecker.isNetworkAvailable(mContext);
    }

    /**
     * Sends empty result and error-message strings, so the native side receives only the request
     * id and the code.
     */
    private void onSessionResult(int requestId, int errno) {
        onNativeSessionResult(requestId, errno, "", "");
    }

    private native void onNativeSessionData(int requestId, byte[] data, int len);

    /**
     * For downloads, uploadedSize carries the number of bytes read so far and totalSize carries
     * the Content-Length value, or 0 when that header is absent.
     */
    private native void onNativeSessionProgress(int requestId, long uploadedSize, long totalSize);

    private native void onNativeSessionResult(int requestId, int errno, String result, String errorMsg);

    /**
     * Returning true tells the Handler the message is fully handled. Objects that are not PostData
     * are ignored.
     */
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_POST :
                if (msg.obj instanceof PostData) {

                    PostData postData = (PostData) msg.obj;

                    URL url = HttpUtils2.toUrl(postData.url);

                    Map<String, String> headers = mergeHeaders(postData.headersKey, postData.headersValue);

                    postDataInner(postData.requestId, url, headers, postData.data);
                }
                break;
        }

        return true;
    }

}
