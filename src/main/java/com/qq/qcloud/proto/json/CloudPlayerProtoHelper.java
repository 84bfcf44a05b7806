/*
 * Sends cloud-player JSON requests over HTTPS one at a time on the app thread pool, and hands each
 * parsed reply to that request's callback. sendRequest queues a request with its callback.
 * triggerSend uses the shared counter as a flag so that at most one pool job runs; each job takes
 * one item, sends it, clears the flag and starts another job while items remain. send builds the
 * URL from the command and posts through HttpTransfer. handleResponse reads the body, picks a
 * reply type by command, and reports success or an error code.
 */
package com.qq.qcloud.proto.json;

import android.util.Pair;

import com.qq.qcloud.VelneliaApplication;
import com.qq.qcloud.net.dns.DnsResolver;
import com.qq.qcloud.proto.json.CloudPlayerMessage.BaseHttpTaskReq;
import com.qq.qcloud.proto.json.CloudPlayerMessage.BaseRspMessage;
import com.qq.qcloud.proto.json.CloudPlayerMessage.QueryMultiTcTaskRsp;
import com.qq.qcloud.proto.json.CloudPlayerMessage.QueryTcTaskRsp;
import com.qq.qcloud.utils.JsonUtil;
import com.qq.qcloud.utils.LogUtil;
import com.velnelia.sdk.util.ThreadPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudPlayerProtoHelper {

    private final static String TAG = "CloudPlayerProtoHelper";

    /**
     * Written by every caller thread and drained by the single worker job, with pairs taken in
     * arrival order.
     */
    final static ConcurrentLinkedQueue<Pair<BaseHttpTaskReq, CloudPlayerProtoCallback>> mRequestList
            = new ConcurrentLinkedQueue<Pair<BaseHttpTaskReq, CloudPlayerProtoCallback>>();

    /**
     * 0 when no job is queued or running, 1 while one is; a job may start only by winning
     * compareAndSet(0, 1).
     */
    final static AtomicInteger mRunningCounter = new AtomicInteger(0);

    public static void sendRequest(BaseHttpTaskReq request, CloudPlayerProtoCallback cb) {

        Pair<BaseHttpTaskReq, CloudPlayerProtoCallback> item
                = new Pair<BaseHttpTaskReq, CloudPlayerProtoCallback>(request, cb);
        mRequestList.offer(item);
        triggerSend();
    }

    static void triggerSend() {
        // Losing this race means a job is already active, and that job re-checks the queue when it
        // finishes, so the new item is still sent.
        if (mRunningCounter.compareAndSet(0, 1)) {
            ThreadPool.submit(VelneliaApplication.getInstance().getThreadPool(), new ThreadPool.Job<Void>() {

                @Override
                public Void run(ThreadPool.JobContext jc) {
                    Pair<BaseHttpTaskReq, CloudPlayerProtoCallback> item
                        = mRequestList.poll();
                    try {
                        // The null check covers a queue found empty when the job runs.
                        if (item != null) {
                            send(item.first, item.second);
                        }
                    } finally {
                        // Runs even when send throws, so a failure cannot leave the flag set and
                        // stall the queue. The flag is cleared before the emptiness check, so a
                        // request offered in between either wins its own trigger or is found here.
                        mRunningCounter.set(0);
                        if (!mRequestList.isEmpty()) {
                            triggerSend();
                        }
                    }
                    return null;
                }
            }, -2);
        }
    }

    /**
     * Codes passed to onError: the HTTP status when it is not 200, 1 for any IOException
     * (including a host that fails to resolve), and from handleResponse 2 for an unparsed reply or
     * else the reply's own non-zero ret. A null callback is allowed, and then nothing is reported.
     */
    static void send(BaseHttpTaskReq request, CloudPlayerProtoCallback cb) {
        try {
            final String serverUrl = generateServerPath(request.getCmd());
            HttpTransfer httpTransfer = new HttpTransfer(serverUrl);
            // Cookies and timeouts must be set before post, since the connection accepts request
            // settings only until it connects.
            httpTransfer.setHttpHeader(request.getCookies());
            httpTransfer.post(request.getPostParams());
            // Reading the status waits for the server's reply to the body just written.
            int resCode = httpTransfer.getResponseCode();
            if (resCode != HttpURLConnection.HTTP_OK) {
                if (cb != null) {
                    cb.onError(resCode);
                }
            } else {
                handleResponse(httpTransfer, request, cb);
            }
        } catch (IOException e) {
            LogUtil.d(TAG, e.toString());
            if (cb != null) {
                cb.onError(1);
            }
        }
    }

    // must be called in worker thread or async task
    private static void handleResponse(HttpTransfer httpTransfer,
            final BaseHttpTaskReq request, final CloudPlayerProtoCallback cb)
                    throws IOException {
        // The body is read in 8192-byte chunks until read returns -1 and buffered whole, so it can
        // be logged and then parsed from memory.
        byte[] data = new byte[8192];
        int bytesRead = 0;
        InputStream httpInputStream = httpTransfer.getInputStream();
        ByteArrayOutputStream byteArrayOutputStream =
                new ByteArrayOutputStream();
        while ((bytesRead = httpInputStream.read(data, 0, 8192)) != -1) {
            byteArrayOutputStream.write(data, 0, bytesRead);
        }
        LogUtil.v(TAG, "[CLOUD PLAY] read all response!");
        LogUtil.w(TAG, "[CLOUD PLAY] response content:"
                + byteArrayOutputStream.toString());
        InputStream is = new ByteArrayInputStream(
                byteArrayOutputStream.toByteArray());
        // No charset is given, so the bytes are decoded with the platform default.
        InputStreamReader reader = new InputStreamReader(is);
        final BaseRspMessage rsp = (BaseRspMessage) parseJson(
                request.getCmd(), reader);
        // A null reply, which parseJson returns for any command it does not know, is reported as
        // 2.
        if (rsp == null) {
            LogUtil.e(TAG, "[CLOUD PLAY] parse json error!");
            if (cb != null) {
                cb.onError(2);
            }
        } else {
            // A ret of 0 means success; any other value is handed to onError unchanged and stops
            // processing.
            final int mError = rsp.getRet();
            // error handle
            if (mError != 0) {
                LogUtil.e(TAG, "[CLOUD PLAY] receive cmd:"
                        + request.getCmd() + " response with errorCode:"
                        + mError);
                if (cb != null) {
                    cb.onError(mError);
                }
                return;
            }

            // succeed
            if (cb != null) {
                cb.onSuccess(rsp);
            }
        }
    }

    public static Object parseJson(String cmd, Reader reader) {
        // Only these two command names map to reply classes; any other returns null without
        // reading the reader.
        if (cmd.equals("query_tc_task")) {
            return JsonUtil.fromJson(reader, QueryTcTaskRsp.class);
        } else if (cmd.equals("query_multi_tc_task")) {
            return JsonUtil.fromJson(reader, QueryMultiTcTaskRsp.class);
        }
        return null;
    }

    private static String generateServerPath(String cmd)
            throws UnknownHostException {
        // Resolving IP
        InetAddress[] ipAddress = null;
        try {
            // A resolver failure is logged and treated like an empty result, falling back to the
            // system lookup. That lookup throws UnknownHostException if the name still does not
            // resolve, and send catches it as an IOException.
            ipAddress = DnsResolver.resolve("cloudplayer.example",
                    15000L);
        } catch (Exception e) {
            LogUtil.v(TAG, e);
        }
        if (ipAddress == null || ipAddress.length == 0) {
            LogUtil.i(TAG, "[CLOUD PLAY] start common dns.");
            ipAddress = InetAddress.getAllByName("cloudplayer.example");
        }
        // The lookup above only makes sure the host answers in time; the request goes to it by
        // name over TLS, so that the cookies are sent encrypted and its certificate is checked.
        return "https://cloudplayer.example:443/tc/"
                + cmd;
    }

    /**
     * Called from the pool worker thread that ran send, not from the thread that queued the
     * request.
     */
    public interface CloudPlayerProtoCallback {
        public void onSuccess(BaseRspMessage rsp);
        public void onError(int errorCode);
    }

}
