package com.qq.qcloud.plugin.albumbackup.monitor;

/**
 * Told of the album backup's upload progress: the file being backed up and the counts of the run
 * (backed up, failed, all items).
 */
public interface BackupProgressListener {
    void onProgressStart2(String filePath, int successCount, int failedCount, int albumCount);

    void onProgressChange2(String filePath, int successCount, int failedCount, int albumCount);
}
