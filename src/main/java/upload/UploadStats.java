/*
 * Copies a StatusCounter's six counts into a plain object that callers can read without locking.
 */
package upload;

/**
 * 上传队列计数的快照：排队中正常等待执行的（waiting）与等条件的（pending）、上传中、暂停、成功、失败。
 */
public class UploadStats {
    public int waitingCount;
    public int pendingCount;
    public int runningCount;
    public int pausedCount;
    public int finishedCount;
    public int failedCount;

    public static UploadStats of(StatusCounter counter) {
        UploadStats stats = new UploadStats();
        // Locks the counter just as its synchronized methods do, so all six values come from one
        // moment; inProgressCount becomes waitingCount.
        synchronized (counter) {
            stats.waitingCount = counter.inProgressCount;
            stats.pendingCount = counter.pendingCount;
            stats.runningCount = counter.runningCount;
            stats.pausedCount = counter.pausedCount;
            stats.finishedCount = counter.finishedCount;
            stats.failedCount = counter.failedCount;
        }
        return stats;
    }
}
