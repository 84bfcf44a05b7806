package com.qq.qcloud.disk;

/**
 * Shows the file a batch offline download has started on, and its place in the batch.
 */
final class FileStartTask implements Runnable {
    private final BatchOfflineActivity activity;
    private final String fileName;
    private final String key;

    FileStartTask(BatchOfflineActivity activity, String fileName, String key) {
        this.activity = activity;
        this.fileName = fileName;
        this.key = key;
    }

    @Override
    public void run() {
        activity.fileNameView.setText(fileName);
        Integer index = activity.fileIndexes.get(key);
        if (index != null) {
            activity.filePosView.setText(BatchOfflineActivity.getFilePosText(index + 1, activity.fileList.size()));
        }
        activity.percentView.setText(activity.getPercentText());
    }
}
