package com.qq.qcloud.plugin.albumbackup.activity;

/**
 * What the album backup screen shows: the slogan on a first visit, scanning, running, paused by
 * the user or by wifi and battery, disabled, out of cloud space, finished, the summary of the
 * last backup, or a chosen album that no longer exists.
 */
public enum BackupState {
    first_enter,
    backupScanning,
    backupRunning,
    backupManualPaused,
    backupErrorPaused,
    backupDisabled,
    notEnoughSpace,
    backupFinished,
    init,
    chosenAlbumError
}
