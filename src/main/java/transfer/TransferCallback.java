package transfer;

/**
 * Listener of one TransferTask: progress while the file is sent, onUploadFinished once with the
 * outcome, and onTaskReleased when the task leaves the queue (after it finished or was cancelled).
 */
public interface TransferCallback {
    void onProgress(TransferTask task, long uploadedBytes, float speed, long totalTime, long expectSize, long fileSize, int retCode);

    void onUploadFinished(TransferTask task, boolean success, TransferError error);

    void onTaskReleased(TransferTask task);
}
