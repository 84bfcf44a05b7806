package com.qq.qcloud.plugin.albumbackup.config;

import com.qq.qcloud.plugin.albumbackup.AlbumBackupTask;
import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;

/**
 * Checks whether the album backup has photos waiting: left to back up or failed in its run.
 */
public class BackupQueueChecker {
    private final AlbumBackupTask task;

    public BackupQueueChecker(AlbumBackupTask task) {
        this.task = task;
    }

    public boolean isQueueEmpty() {
        BackupProcessInfo info = task.facade.getProcessInfo();
        return info == null || info.remainCount + info.failedCount == 0;
    }
}
