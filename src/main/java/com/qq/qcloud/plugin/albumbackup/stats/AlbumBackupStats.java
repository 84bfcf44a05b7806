package com.qq.qcloud.plugin.albumbackup.stats;

import com.qq.qcloud.plugin.backup.provider.BackupProcessInfo;

/**
 * The album backup run in numbers: its state (4 while backing up) and how many items it holds,
 * has backed up and has failed, as the backup service reports them (BackupProcessInfo).
 */
public class AlbumBackupStats {
    private final int state;
    private final BackupProcessInfo info;

    public AlbumBackupStats(int state, BackupProcessInfo info) {
        this.state = state;
        this.info = info;
    }

    public int getState() {
        return state;
    }

    /** Items of the run: backed up, failed and still left. */
    public int getTotalCount() {
        return info == null ? 0 : info.finishCount + info.failedCount + info.remainCount;
    }

    public int getSuccessCount() {
        return info == null ? 0 : info.finishCount;
    }

    public int getFailCount() {
        return info == null ? 0 : info.failedCount;
    }
}
