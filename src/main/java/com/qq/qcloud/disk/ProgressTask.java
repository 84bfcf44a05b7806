package com.qq.qcloud.disk;

/**
 * Records the bytes one file of the batch has received and shows them, with the batch's percent.
 */
final class ProgressTask implements Runnable {
    private final BatchOfflineActivity activity;
    private final long totalSize;
    private final String key;
    private final long size;

    ProgressTask(BatchOfflineActivity activity, long totalSize, String key, long size) {
        this.activity = activity;
        this.totalSize = totalSize;
        this.key = key;
        this.size = size;
    }

    @Override
    public void run() {
        FileState state = activity.fileStates.get(key);
        if (state != null) {
            state.downloadedSize = size;
        }
        activity.updateBytesView(size, totalSize);
        activity.percentView.setText(activity.getPercentText());
        activity.progressBar.setProgress(activity.getPercent());
    }
}
