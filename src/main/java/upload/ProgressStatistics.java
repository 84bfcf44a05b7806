/*
 * Pairs an UploadTask2 with one mutable ProgressInfo, which the constructor seeds from the task
 * and links back to this object. getState() hands out the live record and getStateSnapshot() a
 * shallow copy. The canceled, wifiOnly and autoResume flags are volatile, so they can be set and
 * read from different threads without locking.
 */
package upload;

/**
 * 一个上传任务的运行实体：任务描述与它的进度状态。
 * 状态值：0 初始，1 排队，2 上传中，3 暂停，5 成功，6 失败。
 */
public class ProgressStatistics {
    private final long id;
    private final UploadTask2 task;
    private final ProgressInfo state;
    private volatile boolean canceled;
    private volatile boolean wifiOnly;
    private volatile boolean autoResume;

    public ProgressStatistics(long id, UploadTask2 task) {
        this.id = id;
        this.task = task;
        this.state = new ProgressInfo();
        state.job = this;
        state.cmdType = task.cmdType;
        state.localPath = task.localPath;
        state.fileName = task.fileName;
        // totalSize starts as the size read when the task was built; doneSize, speed and status
        // start at zero.
        state.totalSize = task.fileSize;
    }

    public long getId() {
        return id;
    }

    public UploadTask2 getTask() {
        return task;
    }

    /**
     * 任务要上传的文件的描述
     */
    public UploadTask2 getFileInfo() {
        return task;
    }

    public ProgressInfo getState() {
        return state;
    }

    public ProgressInfo getStateSnapshot() {
        // clone() is shallow: primitives are copied while strings and the job link are shared, so
        // a snapshot keeps its numbers while the live state goes on changing.
        return state.clone();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public static class ProgressInfo implements Cloneable {
        public int status;
        public int errorCode;
        public String errorMsg;
        public int cmdType;
        public String localPath;
        public String fileName;
        public String fileId;
        public long totalSize;
        public long doneSize;
        public long speed;
        public long accelerateSpeed;
        public long leftTime;
        /**
         * 任务已交给上传队列、还没有收到它的事件
         */
        public boolean pending;
        /**
         * 静默加入的任务，不在通知栏显示进度
         */
        public boolean hidden;
        /**
         * 所属的任务；完成或删除后管理器中已没有它，监听者由此拿到任务
         */
        public ProgressStatistics job;

        /**
         * 排队中的任务是否在正常等待执行（错误码为 0），而不是在等网络等条件
         */
        public boolean isActiveCode(int code) {
            // Only code 0 counts as active; any non-zero code means the queued task waits on a
            // condition. StatusCounter uses this to split queued tasks.
            return code == 0;
        }

        public boolean isActive() {
            // Status 1 with error code 0 is active; status 1 with any other code, or any other
            // status, is not.
            return status == 1 && isActiveCode(errorCode);
        }

        public boolean isRunning() {
            return status == 2;
        }

        public boolean hasFailed() {
            return status == 6;
        }

        public boolean isFinished() {
            return status == 5;
        }

        @Override
        public ProgressInfo clone() {
            try {
                // This cannot fail because ProgressInfo implements Cloneable; the AssertionError
                // only satisfies the checked exception.
                return (ProgressInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
