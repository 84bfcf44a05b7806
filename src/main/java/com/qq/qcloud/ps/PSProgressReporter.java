package com.qq.qcloud.ps;

/**
 * Keeps the progress of the photo now uploading to the photo space, as the floating window last
 * showed it; the photo list clears it when it stops showing uploads.
 */
public final class PSProgressReporter {

    private static final PSProgressReporter INSTANCE = new PSProgressReporter();

    private long currentId = -1L;
    private long uploadedSize;
    private long totalSize;

    private PSProgressReporter() {
    }

    public static PSProgressReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void setCurrentId(long taskId) {
        if (taskId != currentId) {
            currentId = taskId;
            uploadedSize = 0;
            totalSize = 0;
        }
    }

    public synchronized void updateProgress(long taskId, long uploaded, long total) {
        currentId = taskId;
        uploadedSize = uploaded;
        totalSize = total;
    }

    public synchronized void release() {
        currentId = -1L;
        uploadedSize = 0;
        totalSize = 0;
    }
}
