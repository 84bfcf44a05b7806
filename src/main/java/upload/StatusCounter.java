/*
 * Keeps running counts per status by moving one task at a time from its old bucket to its new one.
 * Both methods are synchronized on this object, which UploadStats.of also locks to read a
 * consistent set.
 */
package upload;

/**
 * 上传任务按状态的计数。排队（1）的任务按错误码分为正常等待执行（inProgress）与等条件（pending）；
 * 2 上传中，3 暂停，5 成功，6 失败。管理器在每次状态变化时调用 onStatusChanged，子类可另做统计。
 */
public class StatusCounter {
    public int pendingCount;
    public int inProgressCount;
    public int runningCount;
    public int pausedCount;
    public int finishedCount;
    public int failedCount;

    /**
     * @param errorCode 旧状态时的错误码
     */
    public synchronized StatusCounter onStatusChanged(ProgressStatistics statistics, int oldStatus, int newStatus, int errorCode) {
        ProgressStatistics.ProgressInfo state = statistics.getState();
        // Nothing moves when neither the status nor the error code has changed.
        if (oldStatus == newStatus && state.errorCode == errorCode) {
            return this;
        }
        // The old bucket is chosen with the old error code passed in, the new one with the code
        // already in the state, so the state must be updated before this call. Example: a task
        // going from status 1 with code 0 to status 2 lowers inProgressCount by one and raises
        // runningCount by one.
        add(oldStatus, state.isActiveCode(errorCode), -1);
        add(newStatus, state.isActiveCode(state.errorCode), 1);
        return this;
    }

    private void add(int status, boolean active, int delta) {
        switch (status) {
            case 1:
                if (active) {
                    inProgressCount += delta;
                } else {
                    pendingCount += delta;
                }
                break;
            case 2:
                runningCount += delta;
                break;
            case 3:
                pausedCount += delta;
                break;
            case 5:
                finishedCount += delta;
                break;
            case 6:
                failedCount += delta;
                break;
            // Status 0 and any other unlisted value are not counted.
            default:
                break;
        }
    }

    public synchronized void reset() {
        pendingCount = 0;
        inProgressCount = 0;
        runningCount = 0;
        pausedCount = 0;
        finishedCount = 0;
        failedCount = 0;
    }
}
