package com.qq.qcloud.plugin.albumbackup.monitor;

/**
 * Told when the album backup changes state: 1 and 3 idle, 2 scanning, 4 uploading, 5 paused by
 * the user, 6 paused by an error, 7 finished.
 */
public interface BackupStateListener {
    void onStateChange(int state);
}
