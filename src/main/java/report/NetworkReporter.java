/*
 * Runs each download request as a Call on a cached thread pool, with a semaphore capping how many
 * transfer at once. addRecord registers the Call under its request; the remove methods flag it
 * canceled and disconnect its connection. run fetches the URL, streams the body to the request's
 * output stream or to a .tmp file renamed onto the target path, throttles to speedLimit and sends
 * progress to the request's listener. finish runs last for every Call that got a permit.
 */
package report;

import android.content.Context;
import android.text.TextUtils;

import com.qq.qcloud.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import app.download.DownloadRequest;
import app.download.DownloadResponse;
import transferreport.DownloadConfigInfo;
import transferreport.TransferResult;

/**
 * 下载通道：把请求按 HTTP GET 拉到本地路径，进度与结果回给请求的监听者，
 * 每次结束时把传输结果交给上报监听者。
 */
public class NetworkReporter {
    private static final String TAG = "NetworkReporter";

    /** 网络层失败（连接、读写），可以重新排队 */
    private static final int ERROR_NETWORK = 1810003;
    /** 本地文件写不进去 */
    private static final int ERROR_LOCAL_IO = 1810031;

    private final Context context;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Keyed by request, so its equals and hashCode decide what counts as a duplicate; an entry
     * lives from addRecord until finish or a remove call.
     */
    private final Map<DownloadRequest, Call> calls = new ConcurrentHashMap<>();
    private volatile Semaphore channels = new Semaphore(6);
    private volatile int accessMode;
    private volatile boolean enabled;
    private volatile int speedLimit;
    private volatile DownloadConfigInfo configInfo;
    private final Map<String, Map<String, Object>> extraParams = new HashMap<>();

    public NetworkReporter(Context context) {
        this.context = context;
    }

    public void setAccessMode(int accessMode) {
        this.accessMode = accessMode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 每秒最多字节数，0 表示不限
     */
    public void setSpeedLimit(int maxBps) {
        this.speedLimit = maxBps;
    }

    public void updateConfig(DownloadConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    /**
     * 各类通道的并发数，取其中最大者作为同时下载的个数
     */
    public void updateChannelCounts(HashMap<Integer, Integer> counts) {
        // Example: counts {1:3, 2:6, 3:null} give max 6 and a new six-permit semaphore; null,
        // empty or all-zero counts keep the current limit.
        int max = 0;
        if (counts != null) {
            for (Integer count : counts.values()) {
                if (count != null && count > max) {
                    max = count;
                }
            }
        }
        if (max > 0) {
            channels = new Semaphore(max);
        }
    }

    public void setExtraParams(Map<String, Map<String, Object>> params) {
        synchronized (extraParams) {
            extraParams.clear();
            if (params != null) {
                extraParams.putAll(params);
            }
        }
    }

    /**
     * 开始下载；同一个请求已在下载时不再重复添加
     */
    public boolean addRecord(DownloadRequest request) {
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            return false;
        }
        Call call = new Call(request);
        // putIfAbsent checks and registers in one atomic step, so two threads adding the same
        // request start only one Call.
        if (calls.putIfAbsent(request, call) != null) {
            return false;
        }
        executor.execute(call);
        return true;
    }

    public void removeRecord(DownloadRequest request) {
        if (request == null) {
            return;
        }
        Call call = calls.remove(request);
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * 取消某个文件的全部请求（请求 key 以文件 id 开头）
     */
    public void removeRecordByUid(String fileId) {
        if (fileId == null) {
            return;
        }
        Iterator<Map.Entry<DownloadRequest, Call>> it = calls.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<DownloadRequest, Call> entry = it.next();
            String key = entry.getKey().getRequestKey();
            if (key != null && key.startsWith(fileId)) {
                it.remove();
                entry.getValue().cancel();
            }
        }
    }

    /**
     * 清掉正在进行的全部下载
     */
    public void resetState() {
        // Only flags and disconnects; each entry leaves calls when its Call reaches finish, which
        // then reports it as removed.
        for (Call call : calls.values()) {
            call.cancel();
        }
    }

    public void clearPending() {
        // Forgets the Calls without canceling them; they keep running, and finish's two-argument
        // remove leaves any newer Call for the same request alone.
        calls.clear();
    }

    public void reportFailure(String flowKey, String fileExt, String appVersion, int errorCode) {
        if (enabled) {
            LogUtils.w(TAG, "download failed: flow=" + flowKey + ", ext=" + fileExt + ", version=" + appVersion + ", code=" + errorCode);
        }
    }

    public void flush() {
        // 结果在每次下载结束时已交给上报监听者，这里没有积压
    }

    private void report(DownloadRequest request, int errorCode, long startTime, long size) {
        // With no DownloadConfigInfo set, results are not reported, though the listener still gets
        // onFinish.
        DownloadConfigInfo listener = configInfo;
        if (listener == null) {
            return;
        }
        TransferResult result = new TransferResult();
        result.errorCode = errorCode;
        result.url = request.getUrl();
        result.serverIp = request.getIp();
        result.subject = request.getName();
        result.startTime = startTime;
        result.elapsed = System.currentTimeMillis() - startTime;
        result.dataSize = size;
        listener.reportTransfer(true, false, result);
    }

    private final class Call implements Runnable {
        private final DownloadRequest request;
        private volatile boolean canceled;
        private volatile HttpURLConnection connection;

        Call(DownloadRequest request) {
            this.request = request;
        }

        void cancel() {
            canceled = true;
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }

        @Override
        public void run() {
            // Captured before acquire so the finally releases this same semaphore even if
            // updateChannelCounts replaces channels meanwhile.
            Semaphore slots = channels;
            try {
                // Interrupted before a permit is taken, it returns ahead of the try, so nothing is
                // released and finish does not run.
                slots.acquire();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            long startTime = System.currentTimeMillis();
            long done = 0;
            int code = 0;
            // Only the first path is used; a null path ends in the local-IO error below unless the
            // request supplies its own output stream.
            String path = request.getPaths() != null && request.getPaths().length > 0 ? request.getPaths()[0] : null;
            try {
                if (canceled) {
                    return;
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                // Published to the volatile field so cancel on another thread can disconnect it;
                // the IOException that follows still ends in onRemoved because finish checks
                // canceled first.
                connection = conn;
                // timeout is cut to int milliseconds; zero or less keeps HttpURLConnection's
                // default timeouts.
                if (request.timeout > 0) {
                    conn.setConnectTimeout((int) request.timeout);
                    conn.setReadTimeout((int) request.timeout);
                }
                if (request.getHeaders() != null) {
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                long firstPacketStart = System.currentTimeMillis();
                int status = conn.getResponseCode();
                // Any status but 200, 206 included, becomes the error code itself, e.g. a 404 is
                // reported as code 404.
                if (status != HttpURLConnection.HTTP_OK) {
                    code = status;
                    return;
                }
                // -1 when the server sends no length; progress then uses the bytes read so far as
                // the size.
                long total = conn.getContentLengthLong();
                long firstPacketCost = System.currentTimeMillis() - firstPacketStart;
                OutputStream out = request.outputStream;
                File tmp = null;
                if (out == null) {
                    if (path == null) {
                        code = ERROR_LOCAL_IO;
                        return;
                    }
                    // Writing to path + ".tmp" and renaming at the end keeps a partial file from
                    // appearing at the target path.
                    tmp = new File(path + ".tmp");
                    File parent = tmp.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    out = new FileOutputStream(tmp);
                }
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[16 * 1024];
                    long lastNotify = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (canceled) {
                            return;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
                        int limit = speedLimit;
                        if (limit > 0) {
                            // Example: limit 100000 B/s and done 300000 bytes give expected 3000
                            // ms; if only 2000 ms have passed the thread sleeps 1000 ms, holding
                            // the average rate at the limit.
                            long expected = done * 1000L / limit;
                            if (expected > elapsed) {
                                Thread.sleep(expected - elapsed);
                                elapsed = expected;
                            }
                        }
                        long now = System.currentTimeMillis();
                        // At most one progress call per 200 ms; the first chunk always notifies
                        // because lastNotify starts at 0.
                        if (request.getListener() != null && now - lastNotify >= 200) {
                            lastNotify = now;
                            long size = total > 0 ? total : done;
                            // Speed is bytes per second, done * 1000 / elapsed, with elapsed
                            // floored at 1 ms: 500000 bytes over 2000 ms give 250000.
                            request.getListener().onProgress(request, size, (float) done / size, done * 1000L / elapsed,
                                    0, firstPacketCost);
                        }
                    }
                } finally {
                    // Only the file stream opened here is closed; a caller-supplied output stream
                    // stays open for its owner.
                    if (tmp != null) {
                        out.close();
                    }
                }
                if (tmp != null) {
                    File dst = new File(path);
                    if (dst.exists()) {
                        dst.delete();
                    }
                    if (!tmp.renameTo(dst)) {
                        code = ERROR_LOCAL_IO;
                        return;
                    }
                }
                if (request.getListener() != null) {
                    long size = total > 0 ? total : done;
                    request.getListener().onProgress(request, size, 1f, done * 1000L / Math.max(1, System.currentTimeMillis() - startTime), 0, firstPacketCost);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt during the throttling sleep counts as a cancel, so finish reports
                // removal rather than a result.
                canceled = true;
            } catch (IOException e) {
                LogUtils.w(TAG, "download io error: " + e);
                code = ERROR_NETWORK;
            } finally {
                // Frees the slot, drops the connection and finishes exactly once per Call that
                // took a permit.
                slots.release();
                HttpURLConnection conn = connection;
                if (conn != null) {
                    conn.disconnect();
                }
                finish(this, code, startTime, done, path);
            }
        }
    }

    private void finish(Call call, int code, long startTime, long size, String path) {
        DownloadRequest request = call.request;
        calls.remove(request, call);
        // Canceled Calls skip reporting and onFinish; the listener only hears onRemoved.
        if (call.canceled) {
            if (request.getListener() != null) {
                request.getListener().onRemoved(request);
            }
            return;
        }
        // code 0 means success; otherwise it holds an HTTP status or one of the two error
        // constants.
        report(request, code, startTime, size);
        if (request.getListener() != null) {
            DownloadResponse response = new DownloadResponse.ResponseBuilder()
                    .setRequest(request)
                    .setCode(code)
                    .setPath(path)
                    .build();
            request.getListener().onFinish(request, code == 0, response);
        }
    }
}
