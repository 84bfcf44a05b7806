package com.qq.qcloud.plugin;

/**
 * Hears of the album backup plugin as the More tab shows it: its "new" mark and the line that
 * sums up the backup.
 */
public interface BackupListener {

    /** newState: there are newly backed-up files the user has not looked at. */
    void onNewStateChanged(boolean newState);

    /** The backup's summary line changed (see BackupModule.getStorageInfo()). */
    void onStorageInfoChanged(String storageInfo);
}
