/*
 * Only a namespace for the listener interface; the private constructor prevents instances.
 */
package upload;

/**
 * 上传队列对外的事件
 */
public final class UploadEvents {

    private UploadEvents() {
    }

    /**
     * 上传任务加入队列与状态、进度变化的通知；key 为任务加入队列时的分组 key
     */
    public interface UploadListener2 {
        void onUploadJobAdded(String key, long taskId, ProgressStatistics.ProgressInfo info);

        void onUploadStatusChanged(String key, long taskId, ProgressStatistics.ProgressInfo info, boolean statusChanged);
    }
}
