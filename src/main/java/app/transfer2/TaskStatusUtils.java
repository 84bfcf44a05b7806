/*
 * Each method tests one status value, and some tests share a value: isFinished and isSuccess both
 * match 5. isSpecialStatus delegates to isFinished and isSecondaryStatus to isFailed. Values such
 * as 2, 3 and 7 match no method here.
 */
package app.transfer2;

/**
 * 任务列表 cursor 中 status 列的取值（由 TransferCursorBuilder 从上传、下载各自的状态换算而来）：
 * 0 等待，1 排队，4 传输中，5 成功，6 失败，8 暂停。
 */
public final class TaskStatusUtils {

    private TaskStatusUtils() {
    }

    public static boolean isWaiting(int status) {
        return status == 0;
    }

    public static boolean isScheduled(int status) {
        return status == 1;
    }

    public static boolean isRunning(int status) {
        return status == 4;
    }

    /**
     * 排队或传输中
     */
    public static boolean isTransferring(int status) {
        // For example, 1 and 4 give true, while 0 (waiting) and 8 (paused) give false.
        return status == 1 || status == 4;
    }

    public static boolean isPaused(int status) {
        return status == 8;
    }

    public static boolean isFinished(int status) {
        return status == 5;
    }

    public static boolean isSuccess(int status) {
        return status == 5;
    }

    public static boolean isFailed(int status) {
        return status == 6;
    }

    /**
     * 已完成的记录单独计数
     */
    public static boolean isSpecialStatus(int status) {
        return isFinished(status);
    }

    /**
     * 未完成记录中失败的那些
     */
    public static boolean isSecondaryStatus(int status) {
        return isFailed(status);
    }

    /**
     * status internal 列：只有正在上传数据的上传任务为 1
     */
    public static boolean isAllowed(int statusInternal) {
        // Takes the status internal column, not status; only 1 passes.
        return statusInternal == 1;
    }
}
