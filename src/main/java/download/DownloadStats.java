/*
 * Keeps one counter per job status, moved by update when a job changes status. reset, clone and
 * update share the object's lock, so a clone sees the five counts from a single moment.
 */
package download;

/**
 * 下载任务按状态的计数：1 排队，2 下载中，3 暂停，4 完成，5 失败。
 * 管理器在每次状态变化时调用 update，子类可以在其中另做统计。
 */
public class DownloadStats implements Cloneable {
    public int pendingCount;
    public int runningCount;
    public int waitingCount;
    public int completedCount;
    public int failedCount;

    /**
     * 把任务从旧状态的计数移到新状态的计数，返回自身
     */
    public synchronized DownloadStats update(DownloadJob job, int oldStatus, int newStatus, int errCode) {
        if (oldStatus != newStatus) {
            add(oldStatus, -1);
            add(newStatus, 1);
        }
        return this;
    }

    private void add(int status, int delta) {
        switch (status) {
            case 1:
                pendingCount += delta;
                break;
            case 2:
                runningCount += delta;
                break;
            case 3:
                waitingCount += delta;
                break;
            case 4:
                completedCount += delta;
                break;
            case 5:
                failedCount += delta;
                break;
            default:
                break;
        }
    }

    public synchronized void reset() {
        pendingCount = 0;
        runningCount = 0;
        waitingCount = 0;
        completedCount = 0;
        failedCount = 0;
    }

    @Override
    public synchronized DownloadStats clone() {
        DownloadStats copy = new DownloadStats();
        copy.pendingCount = pendingCount;
        copy.runningCount = runningCount;
        copy.waitingCount = waitingCount;
        copy.completedCount = completedCount;
        copy.failedCount = failedCount;
        return copy;
    }
}
