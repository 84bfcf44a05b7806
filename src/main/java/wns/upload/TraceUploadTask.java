/*
 * Takes a request to upload the trace log for one user and time window, and runs it on the shared
 * WNS thread pool. Both static helpers build a task and call submit, which queues run. run asks
 * LogFileUtil for the log file matching the window. If that file exists and is non-empty, run
 * hands it, with the feedback fields, to WnsUploader.uploadFile. Both constructors end with
 * normalizeTimeRange, so run always sees startTime no later than endTime and a positive endTime.
 * The optional callback fires once from the pool thread, with the upload result or with false when
 * no usable file is found.
 */
package wns.upload;

import com.tencent.base.os.WnsThreadPool;

import java.io.File;

import logging.Log2;
import logging.LogFileUtil;

public class TraceUploadTask implements Runnable {

    public long uin;                       // 用户的UIN地址
    public String server;                  // 发送的服务器
    public String backupServer;           // 备用服务器
    public long startTime;                 // 开始时间
    public long endTime;                   // 结束时间
    public int uploadType;                 // 日志类型
    public String feedbackTitle;           // 反馈标题
    public String feedback;                // 反馈内容
    public UploadCallback callback;         // 回调
    public String category;                // 反馈分类
    public long batchId;                   // 批量任务ID
    public String attachInfo;              // 附加信息

    /**
     * Fire-and-forget variant with no feedback text, category or callback, so the caller never
     * learns whether the upload worked.
     */
    public static void sendTrace(long uin, String server, String serverBackup, long startTime, long endTime, int uploadType, long batchId, String attachInfo) {
        TraceUploadTask task = new TraceUploadTask(uin, server, serverBackup, startTime, endTime, uploadType, batchId, attachInfo);
        task.submit();
    }

    /**
     * Same as sendTrace, but carries the feedback title, text and category, plus a callback that
     * receives the result.
     */
    public static void sendTraceWithCallback(long uin, String server, String server2, long startTime, long endTime, int uploadType,
                                             String feedbackTitle, String feedback, int logFlag, String category, long batchId, String attachInfo, UploadCallback callback){
        TraceUploadTask task = new TraceUploadTask(uin, server, server2, startTime, endTime, uploadType, feedbackTitle, feedback, logFlag, category, batchId, attachInfo, callback);
        task.submit();
    }
    public TraceUploadTask(long uin, String server, String backupServer, long startTime, long endTime, int type, long batchId, String attachInfo) {
        this.uin = uin;
        this.server = server;
        this.backupServer = backupServer;
        this.startTime = startTime;
        this.endTime = endTime;
        this.uploadType = type;
        this.batchId = batchId;
        this.attachInfo = attachInfo;
        // Called last so that the raw arguments are already stored before they are reordered or
        // defaulted.
        normalizeTimeRange();
    }

    public TraceUploadTask(long uin, String server, String server2, long startTime, long endTime, int type,
                            String feedbackTitle, String feedback, int mode, String category,  long batchId,
                            String attachInfo, UploadCallback callback){
        this.uin = uin;
        this.server = server;
        this.backupServer = server2;
        this.startTime = startTime;
        this.endTime = endTime;
        this.uploadType = type;
        this.feedbackTitle = feedbackTitle;
        this.feedback = feedback;
        this.callback = callback;
        this.category = category;
        this.batchId = batchId;
        this.attachInfo = attachInfo;
        normalizeTimeRange();
    }

    /**
     * Swaps reversed bounds first, then replaces a non-positive end with the current time and a
     * non-positive start with 24 hours before the end. Example: start 5000 and end 1000 become
     * start 1000 and end 5000; start 0 and end 0 become end = now and start = now - 86,400,000.
     */
    public final void normalizeTimeRange() {

        if (startTime > endTime) {
            long temp = startTime;
            startTime = endTime;
            endTime = temp;
        }

        System.currentTimeMillis();
        if (endTime <= 0) {
            endTime = System.currentTimeMillis();
        }
        if (startTime <= 0) {
            // 1000 * 3600 * 24 is 86,400,000, which fits in an int before it is widened to long
            // for the subtraction.
            startTime = endTime - 1000 * 3600 * 24;   // 默认取前24小时的日志
        }
    }

    public String getAttachInfo() {
        return attachInfo;
    }

    public String getBackupServer() {
        return backupServer;
    }

    public long getBatchId() {
        return batchId;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getServer() {
        return server;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getUin() {
        return uin;
    }

    /**
     * Only queues the task, and run executes later on a pool thread, so the upload is not done
     * when this returns.
     */
    public void submit() {
        WnsThreadPool.getInstance().execute(this);
    }

    @Override
    public void run() {
        Log2.info("TraceSender", "BEGIN TraceUpload of " + getUin() + " with SERVER = " + server);
        // The file is chosen by the window's end time and its length in milliseconds; abs keeps
        // the duration non-negative.
        File logFile = LogFileUtil.getLogFile(getEndTime(), Math.abs(getEndTime() - getStartTime()));
        Log2.info("TraceSender",
                String.format("Upload LogTime from [%s] to [%s]",
                        LogFileUtil.formatTime(this.getEndTime()),
                        LogFileUtil.formatTime(this.getStartTime())));

        // A missing or empty file skips WnsUploader.uploadFile entirely, and the callback still
        // fires with false below.
        if (logFile != null && logFile.exists() && logFile.length() != 0) {
            // Blocks this pool thread for the whole chunked upload, including every retry to the
            // backup server.
            boolean isUpSuccess = WnsUploader.uploadFile(uin, getServer(), logFile, feedbackTitle, feedback, category, getBackupServer(), getBatchId(), getAttachInfo());
            if (callback != null)
                callback.onComplete(isUpSuccess);
            return;
        }
        Log2.w("TraceSender", "END TraceUpload of " + getUin() + " With File Error : " + logFile);
        if (callback != null)
            callback.onComplete(false);
    }

}
